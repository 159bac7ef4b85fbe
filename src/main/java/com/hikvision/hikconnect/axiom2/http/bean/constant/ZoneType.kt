package com.hikvision.hikconnect.axiom2.http.bean.constant

/** The zone types; [value] is the host's name of the type. */
enum class ZoneType(val value: String) {
    INSTANT("Instant"),
    DELAY("Delay"),
    FOLLOW("Follow"),
    PERIMETER("Perimeter"),
    TWO_FOUR_NO_SOUND("24hSilent"),
    EMERGENCY("Emergency"),
    GAS("Gas"),
    MEDICAL("Medical"),
    TIMEOUT("Timeout"),
    FIRE("Fire");

    companion object {
        /** The host sets more of the zone's config with these types (the enter and exit delays), so it is read back. */
        @JvmStatic
        fun isNeedRefreshType(zoneType: String?) = zoneType == DELAY.value || zoneType == FOLLOW.value
    }
}
