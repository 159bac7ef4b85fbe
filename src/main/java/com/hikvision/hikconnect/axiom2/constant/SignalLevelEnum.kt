package com.hikvision.hikconnect.axiom2.constant

import unnamed.R

/**
 * Bands of the radio signal strength a device reports, from none upwards, with the bars drawn for each.
 */
enum class SignalLevelEnum(private val min: Int, val resId: Int) {
    NONE(Int.MIN_VALUE, R.drawable.axiom2_signal_0),
    WEAK(1, R.drawable.axiom2_signal_1),
    MIDDLE(81, R.drawable.axiom2_signal_2),
    STRONG(121, R.drawable.axiom2_signal_3);

    companion object {
        fun getByValue(signal: Int): SignalLevelEnum = values().last { signal >= it.min }
    }
}
