package com.hikvision.hikconnect.sdk.app

import android.app.Activity
import android.widget.Toast

/**
 * 页面基类
 */
open class BaseActivity : Activity() {

    open fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }
}
