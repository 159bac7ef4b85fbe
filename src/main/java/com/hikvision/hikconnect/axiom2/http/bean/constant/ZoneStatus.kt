package com.hikvision.hikconnect.axiom2.http.bean.constant

/** Zone states the host reports in a zone's status. */
enum class ZoneStatus(private val status: String) {
    TRIGGER("trigger"),
    BREAK_DOWN("breakDown");

    fun getStatus() = status
}
