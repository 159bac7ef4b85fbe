/*
 * Serves as its presenter's loading view: short toasts from a resource or text, and at most one
 * non-cancellable progress dialog, which the waiting-dialog calls also open and close.
 */
package com.hikvision.hikconnect.axiom2.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast
import unnamed.BaseContract

/**
 * A page of the alarm-host screens: toasts and a loading dialog its presenter drives.
 */
open class BaseActivity : Activity(), BaseContract.LoadingView {

    private var loading: ProgressDialog? = null

    override fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    override fun showToastText(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    override fun showLoading() {
        // The null check makes repeated calls reuse one dialog; a finishing page opens none.
        if (loading == null && !isFinishing) {
            loading = ProgressDialog(this).apply { setCancelable(false); show() }
        }
    }

    override fun hideLoading() {
        loading?.dismiss()
        loading = null
    }

    override fun showWaitingDialog() = showLoading()

    override fun dismissWaitingDialog() = hideLoading()

    override fun getContext(): Context? = this

    override fun onDestroy() {
        // Dismissed first so the dialog does not outlive its window.
        hideLoading()
        super.onDestroy()
    }
}
