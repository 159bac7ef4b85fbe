package com.hikvision.hikconnect.sdk.scan.dispatch

import com.hikvision.hikconnect.sdk.app.BaseActivity

/**
 * 扫码内容的处理者, 由 DispatcherRepository 按内容给出
 */
interface ScanDispatcher {
    /** Whether the handling can run in the given LoginStateManager state. */
    fun isLoginStateMatched(state: Int): Boolean

    fun execute(activity: BaseActivity, returnAfterSuccess: Boolean)
}
