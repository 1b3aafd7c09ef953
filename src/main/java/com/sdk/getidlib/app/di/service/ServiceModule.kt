/*
 * Returns LocalBroadcastManager.getInstance for the context, the same single instance on every
 * call.
 */
package com.sdk.getidlib.app.di.service

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ServiceModule(private val context: Context) : ServiceComponent {

    override fun getLocalBroadcast(): LocalBroadcastManager = LocalBroadcastManager.getInstance(context)
}
