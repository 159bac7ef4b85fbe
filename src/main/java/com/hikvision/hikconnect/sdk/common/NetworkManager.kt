/*
 * Reports whether the active network is connected. The value is read from the system
 * ConnectivityManager through the context held by LocalInfo, and callers reach it through one
 * shared instance.
 */
package com.hikvision.hikconnect.sdk.common

import android.content.Context
import android.net.ConnectivityManager
import unnamed.LocalInfo

/**
 * 网络状态
 */
class NetworkManager private constructor() {

    class NetworkInfo(val isConnected: Boolean)

    @Suppress("DEPRECATION")
    fun getNetworkInfo(): NetworkInfo {
        val manager = LocalInfo.getInstance().getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        /**
         * Having no active network gives null, which the == true test turns into false.
         */
        return NetworkInfo(manager.activeNetworkInfo?.isConnected == true)
    }

    companion object {
        private val instance = NetworkManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
