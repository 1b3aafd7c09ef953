/*
 * Launches the verification activity and relays its events. setup first builds a DI held in the
 * companion object. It then starts GetIdActivity in a new task, passing the API key, URL and
 * optional configuration as extras. Last, it registers a BroadcastReceiverManager whose listener
 * hands each Event to the caller's listener. On a common "on-stop" event, that listener also calls
 * onDestroy, which cleans the shared DI and sets it to null.
 */
package com.sdk.getidlib.config

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverListener
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverManager
import com.sdk.getidlib.app.common.receivers.event.Event
import com.sdk.getidlib.app.common.receivers.event.EventType
import com.sdk.getidlib.app.di.DI
import com.sdk.getidlib.ui.activity.GetIdActivity

class GetIDFactory{

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as the application
     * context.
     */
    private fun startActivity(context: Context, apiKey: String, url:String, config: ConfigurationPreset?) {
        val intent = Intent(context, GetIdActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            putExtra("apiKey", apiKey)
            putExtra("url", url)
            putExtra("configuration", config)
        }
        context.startActivity(intent)
    }

    private fun initListeners(context: Context, eventListener: BroadcastReceiverListener?) {
        BroadcastReceiverManager(
            context,
            object : BroadcastReceiverListener {
                override fun onReceive(event: Event) {
                    eventListener?.onReceive(event)
                    if (isEventOnStop(event)) {
                        onDestroy()
                    }
                }
            })
    }

    private fun isEventOnStop(event: Event): Boolean {
        if (event.eventType == EventType.EVENT_COMMON) {
            // Treats eventCommon as non-null for every EVENT_COMMON event; a null one throws here.
            if (event.eventCommon!!.event == "on-stop") {
                return true
            }
            return false
        }
        return false
    }

    private fun initCrashlytics(){}

    fun setup(context: Context, apiKey: String, url: String, config: ConfigurationPreset? = null, eventListener: BroadcastReceiverListener? = null){
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        di = DI(context)

        startActivity(context,apiKey, url, config)

        initListeners(context, eventListener)
        initCrashlytics()
    }

    companion object {
        var di: DI? = null

        /**
         * Needs setup to have run since the last call; if di is already null, the !! throws.
         */
        fun onDestroy(){
            di!!.clean()
            di = null
        }
    }
}
