/*
 * Turns each connectivity broadcast into a connected or disconnected call.
 */
package com.fenranex.indiandating.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Tells its listener whether the device is online each time connectivity changes.
 */
class NetworkStatusReceiver(private val listener: NetworkStatusListener) : BroadcastReceiver() {

    interface NetworkStatusListener {
        fun onNetworkConnected()
        fun onNetworkDisconnected()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The intent is not read: the Application's current view of the active network decides, so
        // repeated broadcasts can report the same state twice.
        if (Application.getInstance().isConnectedToInternet) {
            listener.onNetworkConnected()
        } else {
            listener.onNetworkDisconnected()
        }
    }
}
