package com.hikvision.hikconnect.axiom2.extdev

import android.app.Activity
import android.content.Context
import android.content.Intent

/** The settings page of a CardReader; its settings are not part of this project. */
class CardReaderSettingActivity : Activity() {

    companion object {
        fun start(deviceId: Int, context: Context, model: String?, name: String?, seq: String?, flag: Int, signalStrength: Int?) {
            context.startActivity(Intent(context, CardReaderSettingActivity::class.java).putExtra("device_id", deviceId)
                .putExtra("model", model).putExtra("name", name).putExtra("seq", seq).putExtra("flag", flag)
                .putExtra("signal_strength", signalStrength))
        }
    }
}
