package com.hikvision.hikconnect.sdk.util

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

object Utils {

    /**
     * 显示提示
     */
    @JvmStatic
    fun b(context: Context, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context, resId: Int) = b(context, resId)

    /**
     * 当前有已连接的网络
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true
}
