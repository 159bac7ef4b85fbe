/*
 * Starts the scan page and the reset-password page through ARouter, passing the scan tag, the
 * return-after-success flag and the reset request as extras.
 */
package com.hikvision.hikconnect.sdk.arouter.impl

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeService
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRResetPassword

/**
 * 扫码模块的服务: 打开扫码页, 打开按二维码重置设备密码的页面
 */
class QrCodeServiceImpl : QrCodeService {

    override fun startQrCodeScan(tag: String, finishWhenSuccess: Boolean) {
        // Started without a caller context; tag and finishWhenSuccess reach the scan page as
        // extras.
        ARouter.getInstance().build("/device/add/qrCodeCaptureActivity").withString("tag", tag)
            .withBoolean("com.hikvision.hikconnectEXTRA_RETURN_AFTER_SUCCESS", finishWhenSuccess).navigation()
    }

    override fun resetPasswordByQrCode(activity: BaseActivity, request: QRResetPassword) {
        // The request is Serializable, so it travels whole as one extra, and the page is started
        // from the given activity.
        ARouter.getInstance().build(RESET_PASSWORD).withSerializable(EXTRA_RESET_PASSWORD, request).navigation(activity)
    }

    companion object {
        const val RESET_PASSWORD = "/device/resetPassword"
        const val EXTRA_RESET_PASSWORD = "com.hikvision.hikconnect.EXTRA_RESET_PASSWORD"
    }
}
