/*
 * Answers whether a network is connected now, and reports default-network changes through a
 * callback that the caller must keep and pass to stop to end them.
 */
package com.elberex.core.services.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import javax.inject.Inject

class NetworkStateProvider @Inject constructor(context: Context) {
    /**
     * onAvailable maps to ONLINE, onLosing to CONNECTING, onLost to LOST.
     */
    enum class State { ONLINE, LOST, CONNECTING }

    private val manager = context.getSystemService(ConnectivityManager::class.java)

    /**
     * No active network gives false.
     */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = manager.activeNetworkInfo?.isConnected == true

    /** Tells the changes of the default network on the main thread until stopped. */
    fun listen(listener: (State) -> Unit): ConnectivityManager.NetworkCallback {
        // System callbacks come on another thread; posting moves the listener to the main thread,
        // and posts already queued still run after stop.
        val handler = Handler(Looper.getMainLooper())
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                handler.post { listener(State.ONLINE) }
            }

            override fun onLosing(network: Network, maxMsToLive: Int) {
                handler.post { listener(State.CONNECTING) }
            }

            override fun onLost(network: Network) {
                handler.post { listener(State.LOST) }
            }
        }
        manager.registerDefaultNetworkCallback(callback)
        return callback
    }

    fun stop(callback: ConnectivityManager.NetworkCallback) = manager.unregisterNetworkCallback(callback)
}
