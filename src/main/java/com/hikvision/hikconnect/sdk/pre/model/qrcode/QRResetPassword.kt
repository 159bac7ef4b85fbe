package com.hikvision.hikconnect.sdk.pre.model.qrcode

import java.io.Serializable

/**
 * 重置设备密码二维码: 设备序列号和设备给出的重置码
 */
class QRResetPassword(var deviceSerial: String? = null, var resetCode: String? = null) : Serializable
