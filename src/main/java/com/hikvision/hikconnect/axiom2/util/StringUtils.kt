package com.hikvision.hikconnect.axiom2.util

/** Texts of the alarm-host pages. */
object StringUtils {

    /** A time of [seconds] as the pages show it: "45s", "5min", "1min 30s", "2h", "1h 5min". */
    @JvmStatic
    fun formatTimeInterval(seconds: Int): String {
        val parts = listOf(seconds / 3600 to "h", seconds % 3600 / 60 to "min", seconds % 60 to "s").filter { it.first > 0 }
        return if (parts.isEmpty()) "0s" else parts.joinToString(" ") { "${it.first}${it.second}" }
    }

    /** A setting's time as its row shows it: the same text as its option. */
    @JvmStatic
    fun getTimeFormat(seconds: Int) = formatTimeInterval(seconds)
}
