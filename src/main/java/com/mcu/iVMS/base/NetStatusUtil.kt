/*
 * Reports whether the active network is a connected Wi-Fi network, using the context that
 * LocalInfo holds.
 */
package com.mcu.iVMS.base

import android.net.ConnectivityManager
import unnamed.LocalInfo

object NetStatusUtil {

    /**
     * 当前网络是已连接的 Wi-Fi
     */
    @JvmStatic
    fun isWifiConnected(): Boolean {
        val info = LocalInfo.getInstance().getContext().getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
