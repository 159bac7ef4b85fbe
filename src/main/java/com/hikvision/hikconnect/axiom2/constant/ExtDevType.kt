package com.hikvision.hikconnect.axiom2.constant

import unnamed.R

/**
 * The kinds of device an alarm host holds besides itself, with the large picture of each kind.
 */
enum class ExtDevType(val bigImgResId: Int) {
    Detector(R.drawable.axiom2_ext_detector),
    CardReader(R.drawable.axiom2_ext_card_reader),
    KeyPad(R.drawable.axiom2_ext_keypad),
    OutputModule(R.drawable.axiom2_ext_output_module),
    Siren(R.drawable.axiom2_ext_siren),
    Repeater(R.drawable.axiom2_ext_repeater),
    RemoteControl(R.drawable.axiom2_ext_remote)
}
