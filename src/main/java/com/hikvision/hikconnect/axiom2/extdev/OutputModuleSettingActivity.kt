package com.hikvision.hikconnect.axiom2.extdev

import android.app.Activity
import android.content.Context
import android.content.Intent

/** The settings page of an output module; its settings are not part of this project. */
class OutputModuleSettingActivity : Activity() {

    companion object {
        fun start(deviceId: Int, context: Context, model: String?) {
            context.startActivity(Intent(context, OutputModuleSettingActivity::class.java).putExtra("device_id", deviceId)
                .putExtra("model", model))
        }
    }
}
