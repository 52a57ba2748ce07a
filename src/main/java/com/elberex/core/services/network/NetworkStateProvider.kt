package com.elberex.core.services.network

import android.content.Context
import android.net.ConnectivityManager
import javax.inject.Inject

class NetworkStateProvider @Inject constructor(context: Context) {
    private val manager = context.getSystemService(ConnectivityManager::class.java)

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = manager.activeNetworkInfo?.isConnected == true
}
