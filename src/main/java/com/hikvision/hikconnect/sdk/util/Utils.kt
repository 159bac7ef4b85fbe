package com.hikvision.hikconnect.sdk.util

import android.content.Context
import android.content.res.Resources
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
    fun dp2px(context: Context?, dp: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
