package com.hikvision.hikconnect.axiom2.constant

import unnamed.R

/**
 * Bands of the battery charge in per cent, with the battery drawn for each.
 */
enum class BatteryLevelEnum(private val min: Int, val resId: Int) {
    EMPTY(Int.MIN_VALUE, R.drawable.axiom2_battery_0),
    LOW(1, R.drawable.axiom2_battery_1),
    MIDDLE(30, R.drawable.axiom2_battery_2),
    FULL(70, R.drawable.axiom2_battery_3);

    companion object {
        fun getByLevel(level: Int): BatteryLevelEnum = values().last { level >= it.min }
    }
}
