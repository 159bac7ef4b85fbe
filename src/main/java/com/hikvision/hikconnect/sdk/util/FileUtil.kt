/*
 * Computes a file's MD5 by streaming the file in 8 KB chunks, so a large file is never loaded
 * whole.
 */
package com.hikvision.hikconnect.sdk.util

import java.io.File
import java.io.IOException
import java.security.MessageDigest

object FileUtil {

    /**
     * 文件内容的 MD5, 小写十六进制; 文件读不到时为 null
     */
    @JvmStatic
    fun getFileMd5(file: File): String? = try {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        // Each byte becomes two lowercase hex digits, giving 32 characters; a negative byte such
        // as -1 formats as ff, because %x on a Byte uses its unsigned value.
        digest.digest().joinToString("") { "%02x".format(it) }
    } catch (e: IOException) {
        null
    }
}
