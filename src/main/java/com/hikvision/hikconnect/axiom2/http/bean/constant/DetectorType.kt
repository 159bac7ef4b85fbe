package com.hikvision.hikconnect.axiom2.http.bean.constant

import unnamed.R

/** The detector kinds a zone can hold; [value] is the host's name of the kind, [imgId] its picture. */
enum class DetectorType(val value: String, val imgId: Int) {
    PIRCAM_DETECTOR("pircam", R.drawable.axiom2_detector_pircam),
    PANIC_BUTTON("panicButton", R.drawable.axiom2_detector_panic_button),
    MAGNETIC_CONTACT("magneticContact", R.drawable.axiom2_detector_magnetic_contact),
    SLIM_MAGNETIC_CONTACT_DETECTOR("slimMagneticContact", R.drawable.axiom2_detector_slim_magnetic_contact),
    PASSIVE_INFRARED_DETECTOR("passiveInfraredDetector", R.drawable.axiom2_detector_passive_infrared),
    CURTAIN_INFRARED_DETECTOR("curtainInfraredDetector", R.drawable.axiom2_detector_curtain_infrared),
    INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR("indoorDualTechnologyDetector", R.drawable.axiom2_detector_dual_technology),
    GLASS_BREAK_DETECTOR("glassBreakDetector", R.drawable.axiom2_detector_glass_break)
}
