/*
 * Checks a device serial and throws an ExtraException whose code names the first rule broken:
 * empty, wrong characters, or wrong length.
 */
package com.hikvision.hikconnect.sdk.util

import com.hikvision.hikconnect.sdk.exception.ExtraException

/**
 * 本地校验. A device serial is 9 to 32 letters and digits.
 */
class LocalValidate {

    @Throws(ExtraException::class)
    fun validateSerialNo(serialNo: String?) {
        if (serialNo.isNullOrEmpty()) {
            throw ExtraException("serial is empty", SERIAL_NO_IS_NULL)
        }
        // Only ASCII letters and digits pass, and this runs before the length check, so "ab-c"
        // gets SERIAL_NO_IS_ILLEGAL although it is also too short.
        if (!serialNo.all { it in '0'..'9' || it in 'A'..'Z' || it in 'a'..'z' }) {
            throw ExtraException("serial has other characters than letters and digits", SERIAL_NO_IS_ILLEGAL)
        }
        if (serialNo.length !in 9..32) {
            throw ExtraException("serial length is not 9 to 32", SERIAL_NO_LENGTH_ERROR)
        }
    }

    companion object {
        const val SERIAL_NO_IS_NULL = 410026
        const val SERIAL_NO_LENGTH_ERROR = 410027
        const val SERIAL_NO_IS_ILLEGAL = 410030
    }
}
