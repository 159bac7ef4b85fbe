/*
 * Adds short toasts and one non-cancelable progress dialog to the root activity.
 */
package com.hikvision.hikconnect.sdk.app

import android.app.Dialog
import android.app.ProgressDialog
import android.widget.Toast
import com.hikvision.hikconnect.sdk.main.RootActivity

/**
 * 页面基类: toasts and the waiting dialog.
 */
open class BaseActivity : RootActivity() {

    private var waitingDialog: Dialog? = null

    open fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    fun showWaitingDialog() {
        // Made once and reused, so repeated calls show the same dialog; dismissing before the
        // first show does nothing.
        if (waitingDialog == null) {
            waitingDialog = ProgressDialog(this).apply { setCancelable(false) }
        }
        waitingDialog!!.show()
    }

    fun dismissWaitingDialog() {
        waitingDialog?.dismiss()
    }
}
