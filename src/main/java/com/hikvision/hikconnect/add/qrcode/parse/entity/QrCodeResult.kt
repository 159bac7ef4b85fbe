package com.hikvision.hikconnect.add.qrcode.parse.entity

/**
 * 设备二维码解析结果
 */
data class QrCodeResult(
    val serialNo: String? = null,
    val verifyCode: String? = null,
    val deviceModel: String? = null,
    val deviceType: String? = null,
    val deviceCategory: String? = null,
    val extraInfo: String? = null,
)
