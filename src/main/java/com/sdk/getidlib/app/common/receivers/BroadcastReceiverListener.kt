/*
 * Callback through which the host app receives the SDK's flow events.
 */
package com.sdk.getidlib.app.common.receivers

import com.sdk.getidlib.app.common.receivers.event.Event

interface BroadcastReceiverListener {
    fun onReceive(event: Event)
}
