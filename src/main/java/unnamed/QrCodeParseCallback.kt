/*
 * Receives the result of parsing a device QR code.
 */
package unnamed

import com.hikvision.hikconnect.add.qrcode.parse.entity.QrCodeResult

interface QrCodeParseCallback {
    fun onResult(result: QrCodeResult)
}
