package com.hikvision.hikconnect.axiom2.http.bean.constant

/** The detector kinds a zone can hold; [value] is the host's name of the kind. */
enum class DetectorType(val value: String) {
    PIRCAM_DETECTOR("pircam"),
    PANIC_BUTTON("panicButton"),
    MAGNETIC_CONTACT("magneticContact"),
    SLIM_MAGNETIC_CONTACT_DETECTOR("slimMagneticContact"),
    PASSIVE_INFRARED_DETECTOR("passiveInfraredDetector"),
    CURTAIN_INFRARED_DETECTOR("curtainInfraredDetector"),
    INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR("indoorDualTechnologyDetector"),
    GLASS_BREAK_DETECTOR("glassBreakDetector")
}
