package com.hikvision.hikconnect.sdk.pre.model.qrcode

import java.io.Serializable

/**
 * 请求分享设备的二维码: 请求的编号和请求者账号
 */
class QRRequestDeviceShare(var qrCodeId: String? = null, var account: String? = null) : Serializable
