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
}
