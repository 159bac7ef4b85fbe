/*
 * Holds the settings of the host's sirens: one SirenItem per siren wraps its SirenCfg, and that
 * nests the arm and disarm indicator settings in IndicatorCfg.
 */
package com.hikvision.hikconnect.axiom2.http.bean

/** The settings of the host's sirens. */
class SirenResp(val list: List<SirenItem>? = null) {

    class SirenItem(val Siren: SirenCfg = SirenCfg())

    class SirenCfg(
        val id: Int = 0,
        val volume: Int = 0,
        /** Seconds. */
        val sounderAlarmDuration: Int = 0,
        val alarmStrobeFlashEnabled: Boolean = false,
        val ArmAndDisarmIndicatorCfg: IndicatorCfg = IndicatorCfg()
    )

    /**
     * The LED and buzzer switches of the arm and disarm indicator.
     */
    class IndicatorCfg(val LEDEnabled: Boolean = false, val buzzerEnabled: Boolean = false)
}
