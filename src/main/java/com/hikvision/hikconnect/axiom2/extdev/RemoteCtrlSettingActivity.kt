package com.hikvision.hikconnect.axiom2.extdev

import android.app.Activity
import android.content.Context
import android.content.Intent

/** The settings page of a remote control; its settings are not part of this project. */
class RemoteCtrlSettingActivity : Activity() {

    companion object {
        fun start(deviceId: Int, context: Context, flag: Int, name: String?, seq: String?) {
            context.startActivity(Intent(context, RemoteCtrlSettingActivity::class.java).putExtra("device_id", deviceId)
                .putExtra("flag", flag).putExtra("name", name).putExtra("seq", seq))
        }
    }
}
