/*
 * Listens for the local broadcast carrying a parceled Event and passes each one to the listener.
 * It stays registered from construction until the "on-stop" common event arrives.
 */
package com.sdk.getidlib.app.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sdk.getidlib.app.common.receivers.event.Event
import com.sdk.getidlib.app.common.receivers.event.EventType
import com.sdk.getidlib.model.data.repository.events.EventsRepositoryImpl

/**
 * Hands the flow's events to the listener until the flow stops ("on-stop"), then unregisters, so
 * a later flow's events reach only that flow's listener.
 */
class BroadcastReceiverManager(context: Context, private val listener: BroadcastReceiverListener) {

    private val localBroadcast = LocalBroadcastManager.getInstance(context)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Broadcasts without an Event under DATA are dropped without reaching the listener.
            val event = intent.getParcelableExtra<Event>(EventsRepositoryImpl.DATA) ?: return
            listener.onReceive(event)
            // The listener gets the on-stop event too, because it is called before unregistering.
            if (event.eventType == EventType.EVENT_COMMON && event.eventCommon?.event == "on-stop") {
                localBroadcast.unregisterReceiver(this)
            }
        }
    }

    init {
        // Registering in init means that constructing the manager starts delivery at once.
        localBroadcast.registerReceiver(receiver, IntentFilter(EventsRepositoryImpl.EVENT_DATA))
    }
}
