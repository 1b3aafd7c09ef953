/*
 * Supplies the shared LocalBroadcastManager.
 */
package com.sdk.getidlib.app.di.service

import androidx.localbroadcastmanager.content.LocalBroadcastManager

interface ServiceComponent {

    fun getLocalBroadcast(): LocalBroadcastManager
}
