/*
 * Maps the host's value strings for sensitivity, accidental press protection and input mode to
 * their label resources. Each getType looks up the constant by its value, so the zone settings
 * screen can show a label for a value the host reports.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant

import unnamed.R

// The host's names of a detector setting's values, each with its label.

enum class SensitivityLevelEnum(val value: String, val resId: Int) {
    LOW("low", R.string.axiom2_sensitivity_low),
    MEDIUM("medium", R.string.axiom2_sensitivity_medium),
    HIGH("high", R.string.axiom2_sensitivity_high);

    companion object {
        /**
         * Exact, case-sensitive match. A null or unknown value gives null, and the screen then
         * shows an empty value.
         */
        @JvmStatic
        fun getType(value: String?) = values().firstOrNull { it.value == value }
    }
}

enum class AccidentalPressProtectionEnum(val value: String, val resId: Int) {
    /**
     * The host's value for protection switched off.
     */
    DISABLED("disabled", R.string.axiom2_protection_off),
    LONG_PRESS("longPress", R.string.axiom2_protection_long_press),
    DOUBLE_PRESS("doublePress", R.string.axiom2_protection_double_press);

    companion object {
        @JvmStatic
        fun getType(value: String?) = values().firstOrNull { it.value == value }
    }
}

enum class InputModeEnum(val value: String, val resId: Int) {
    /**
     * The host names these input modes by the short codes NO and NC.
     */
    NORMALLY_OPEN("NO", R.string.axiom2_input_normally_open),
    NORMALLY_CLOSED("NC", R.string.axiom2_input_normally_closed),
    PULSE("pulse", R.string.axiom2_input_pulse);

    companion object {
        @JvmStatic
        fun getType(value: String?) = values().firstOrNull { it.value == value }
    }
}
