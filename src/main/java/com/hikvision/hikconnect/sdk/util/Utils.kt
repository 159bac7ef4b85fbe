package com.hikvision.hikconnect.sdk.util

import android.content.Context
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
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
