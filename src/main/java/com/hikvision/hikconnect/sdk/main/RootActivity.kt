/*
 * A base activity that creates its wait dialog on first use and shows that same instance on every
 * later showWaitDialog call.
 */
package com.hikvision.hikconnect.sdk.main

import android.app.Activity
import unnamed.WaitDialog

/**
 * 所有页面的基类
 */
open class RootActivity : Activity() {

    private var waitDialog: WaitDialog? = null

    /**
     * 显示等待框
     */
    fun showWaitDialog() {
        (waitDialog ?: WaitDialog(this).also { waitDialog = it }).show()
    }
}
