/*
 * Renames the device through Axiom2Service and returns the service's reply, which
 * UpdateDeviceNameConsumer reads as a String.
 */
package com.hikvision.hikconnect.axiom2.setting

import android.app.Activity

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service

import java.util.concurrent.Callable

internal class UpdateDeviceNameCallable(
    private val presenter: Axiom2SettingPresenter,
    private val deviceName: String
) : Callable<Any> {
    /**
     * Runs on the io scheduler set up by updateDeviceName; presenter.context must be an Activity.
     */
    override fun call(): Any {
        return ARouter.getInstance().navigation(Axiom2Service::class.java)
            .updateDeviceName(presenter.context as Activity, presenter.deviceId, deviceName)
    }
}
