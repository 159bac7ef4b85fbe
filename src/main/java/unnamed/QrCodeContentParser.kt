package unnamed

import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRRequestDeviceShare
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRResetPassword

/**
 * 二维码内容解析. The app's own codes are a keyword, '?', then name=value pairs joined by '&':
 * - reset password: `resetpwd?serial=<device serial>&code=<reset code>` (both required);
 * - device share request: `deviceshare?id=<request id>[&account=<requester>]` (id required).
 */
object QrCodeContentParser {

    fun parseResetPassword(s: String?): QRResetPassword? {
        val values = parse(s, "resetpwd") ?: return null
        val serial = values["serial"]
        val code = values["code"]
        if (serial.isNullOrEmpty() || code.isNullOrEmpty()) {
            return null
        }
        return QRResetPassword(serial, code)
    }

    fun parseDeviceShare(s: String?): QRRequestDeviceShare? {
        val values = parse(s, "deviceshare") ?: return null
        val id = values["id"]
        if (id.isNullOrEmpty()) {
            return null
        }
        return QRRequestDeviceShare(id, values["account"])
    }

    private fun parse(s: String?, keyword: String): Map<String, String>? {
        if (s == null || !s.startsWith("$keyword?")) {
            return null
        }
        return s.substring(keyword.length + 1).split('&')
            .filter { it.contains('=') }
            .associate { it.substringBefore('=') to it.substringAfter('=') }
    }
}
