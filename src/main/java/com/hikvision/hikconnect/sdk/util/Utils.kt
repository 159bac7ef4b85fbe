/*
 * Small static Android helpers for a short toast, dp-to-pixel conversion and a check for a
 * connected active network.
 */
package com.hikvision.hikconnect.sdk.util

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.widget.Toast

object Utils {

    /**
     * 显示提示
     */
    @JvmStatic
    fun showToast(context: Context, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * dp转px
     */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int {
        // With a null context, the system Resources supply the density.
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = dp2px(context, dp)

    /**
     * 当前有已连接的网络
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true
}
