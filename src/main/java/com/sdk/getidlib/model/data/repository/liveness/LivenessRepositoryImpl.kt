/*
 * Simulates a liveness check by walking an ordered map of actions and marking each one done after
 * a timed delay. configLivenessState must run before init, which builds the map and then asks for
 * the first pending action. detect reports that action, waits two seconds on a background
 * coroutine, then on the main thread reports either faceGone or recognized. The caller moves on
 * with continueDetecting, with or without a one-second pause. lastDetected fires once no action is
 * left.
 */
package com.sdk.getidlib.model.data.repository.liveness

import com.sdk.getidlib.model.app.liveness.LivenessConfig
import com.sdk.getidlib.model.app.liveness.LivenessType
import com.sdk.getidlib.presentation.features.liveness.EventsListener
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LivenessRepositoryImpl : LivenessRepository {

    /**
     * Insertion order sets the order in which actions are asked for, and false means the action is
     * not yet recognized.
     */
    private val hashMapEvent = linkedMapOf<LivenessType, Boolean>()
    private lateinit var livenessConfig: LivenessConfig

    private var eventListener: EventsListener? = null
    private var detectingEvent: LivenessType? = null
    private var continueCoroutine: Job? = null
    private var detectCoroutine: Job? = null

    override fun configLivenessState(config: LivenessConfig) { livenessConfig = config }

    override fun init(listener: EventsListener) {
        eventListener = listener
        initEventHashMap()
        prepareToDetect()
    }

    override fun continueDetecting(isNeedToWaiting: Boolean) {
        if (isNeedToWaiting) {
            continueCoroutine = GlobalScope.launch(Dispatchers.IO) {
                delay(1000)
                launch(Dispatchers.Main) {
                    prepareToDetect()
                }
            }
        } else {
            prepareToDetect()
        }
    }

    override fun dispose() {
        eventListener = null
        // Cancelling both jobs stops any pending delay, so no later callback runs after disposal.
        continueCoroutine?.cancel()
        detectCoroutine?.cancel()
        hashMapEvent.clear()
    }

    private fun initEventHashMap() {
        if (livenessConfig.isSequenceRandomizerEnabled) {
            // With the randomizer on, only these two actions are used, in shuffled order, and the
            // configured list is ignored.
            listOf(LivenessType.SMILE, LivenessType.CLOSED_EYES).shuffled().forEach {
                hashMapEvent[it] = false
            }
        } else {
            livenessConfig.activeLivenessActions!!.forEach {
                hashMapEvent[it.valueType] = false
            }
        }
    }

    fun prepareToDetect() {
        initEvent()
        if (detectingEvent == null) {
            eventListener!!.lastDetected()
        } else {
            detect()
        }
    }

    private fun detect() {
        eventListener!!.detecting(detectingEvent!!)
        detectCoroutine = GlobalScope.launch(Dispatchers.IO) {
            delay(2000)
            launch(Dispatchers.Main) {
                handleDetect()
            }
        }
    }

    fun handleDetect() {
        if (isNeedToShowFaceGone()) {
            eventListener!!.faceGone()
        } else {
            recognized()
        }
    }

    private fun isNeedToShowFaceGone(): Boolean {
        // Seeded from the clock on each call, so about half of the checks report the face as gone
        // and leave the action pending for a retry.
        return Random(System.nanoTime()).nextBoolean()
    }

    private fun recognized() {
        hashMapEvent[detectingEvent!!] = true
        eventListener!!.recognized(detectingEvent!!)
    }

    private fun initEvent() {
        // The return exits initEvent at the first unrecognized entry, so the value stays null only
        // when every entry is true or the map is empty.
        detectingEvent = null
        hashMapEvent.forEach {
            if (!it.value) {
                detectingEvent = it.key
                return
            }
        }
    }
}
