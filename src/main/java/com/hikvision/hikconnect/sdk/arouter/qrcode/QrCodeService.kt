/*
 * Declares an ARouter provider that starts a QR scan identified by a tag and resets a password
 * from a QRResetPassword request. The reset call needs a BaseActivity rather than any Activity.
 */
package com.hikvision.hikconnect.sdk.arouter.qrcode

import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRResetPassword

interface QrCodeService : IProvider {
    fun startQrCodeScan(tag: String, finishWhenSuccess: Boolean)
    fun resetPasswordByQrCode(activity: BaseActivity, request: QRResetPassword)
}
