package com.hikvision.hikconnect.axiom2.extdev

import android.app.Activity
import android.content.Context
import android.content.Intent

/** The settings page of a repeater; its settings are not part of this project. */
class RepeaterSettingActivity : Activity() {

    companion object {
        fun start(deviceId: Int, context: Context, model: String?, flag: Int) {
            context.startActivity(Intent(context, RepeaterSettingActivity::class.java).putExtra("device_id", deviceId)
                .putExtra("model", model).putExtra("flag", flag))
        }
    }
}
