/*
 * Contract for a step-by-step liveness check: set its config, start it with a listener, advance it
 * after each step, then release it.
 */
package com.sdk.getidlib.model.data.repository.liveness

import com.sdk.getidlib.model.app.liveness.LivenessConfig
import com.sdk.getidlib.presentation.features.liveness.EventsListener

interface LivenessRepository {

    fun configLivenessState(config: LivenessConfig)

    fun init(listener: EventsListener)

    fun continueDetecting(isNeedToWaiting: Boolean)

    fun dispose()
}
