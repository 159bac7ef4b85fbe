/*
 * Handles scanned reset-password JSON. from parses and checks the content, isLoginStateMatched
 * requires the logged-in state, and execute hands the request to the QrCodeService that ARouter
 * finds.
 */
package com.hikvision.hikconnect.sdk.scan.dispatch

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeService
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRResetPassword
import com.hikvision.hikconnect.sdk.util.JsonUtils
import unnamed.LoginStateManager

/**
 * 重置设备密码: 需要已登录账号
 */
class ResetPasswordDispatcher(private val request: QRResetPassword) : ScanDispatcher {

    override fun isLoginStateMatched(state: Int) = state == LoginStateManager.LOGGED_IN

    override fun execute(activity: BaseActivity, returnAfterSuccess: Boolean) {
        ARouter.getInstance().navigation(QrCodeService::class.java).resetPasswordByQrCode(activity, request)
        // The activity finishes only after the reset page has been requested, and only when the
        // caller asked to return.
        if (returnAfterSuccess) {
            activity.finish()
        }
    }

    companion object {
        /** The dispatcher for the JSON of a QRResetPassword, else null. */
        fun from(content: String?): ResetPasswordDispatcher? {
            val request = JsonUtils.fromJson(content, QRResetPassword::class.java) ?: return null
            // Both fields must be non-empty, e.g. JSON with a deviceSerial but no resetCode gives
            // null, so dispatch finds no handler.
            if (request.deviceSerial.isNullOrEmpty() || request.resetCode.isNullOrEmpty()) {
                return null
            }
            return ResetPasswordDispatcher(request)
        }
    }
}
