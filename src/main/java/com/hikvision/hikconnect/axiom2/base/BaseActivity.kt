package com.hikvision.hikconnect.axiom2.base

import android.app.Activity
import android.widget.Toast

open class BaseActivity : Activity() {

    fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }
}
