package unnamed

import android.os.Handler
import android.os.Looper
import com.hikvision.hikconnect.add.qrcode.parse.entity.QrCodeResult

/**
 * 设备二维码解析. A device label's code holds its fields one a line: serial, verify code, model, then (optional)
 * type, category and extra info. Every code but a device-share code gets a result; the serial is the first line,
 * trimmed. Results are delivered on the main thread between initialize() and release().
 */
object QrCodeParseManager {
    private var handler: Handler? = null

    fun initialize() {
        handler = Handler(Looper.getMainLooper())
    }

    fun release() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    fun parse(content: String, callback: QrCodeParseCallback) {
        if (QrCodeContentParser.parseDeviceShare(content) != null) {
            return
        }
        val fields = content.split("\r\n", "\n", "\r")
        val result = QrCodeResult(
            serialNo = fields[0].trim(),
            verifyCode = fields.getOrNull(1)?.trim(),
            deviceModel = fields.getOrNull(2)?.trim(),
            deviceType = fields.getOrNull(3)?.trim(),
            deviceCategory = fields.getOrNull(4)?.trim(),
            extraInfo = fields.getOrNull(5)?.trim(),
        )
        handler?.post { callback.onResult(result) }
    }
}
