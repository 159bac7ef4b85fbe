package com.hikvision.hikconnect.axiom2.constant

import unnamed.R

/**
 * Device models with a picture of their own, by the model string the host reports.
 */
enum class ExtDeviceModelEnum(val model: String, val largeImg: Int) {
    PIRCAM("PIRCAM-W", R.drawable.axiom2_model_pircam),
    OUTDOOR_SIREN("SIREN-OUT-W", R.drawable.axiom2_model_outdoor_siren);

    companion object {
        fun getByModel(model: String?): ExtDeviceModelEnum? = values().firstOrNull { it.model == model }
    }
}
