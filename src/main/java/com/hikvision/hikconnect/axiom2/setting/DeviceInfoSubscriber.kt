/*
 * Handles the device-info reply started by loadDeviceInfo, copies model and firmware into the
 * presenter's SettingDeviceInfo and chooses the next step.
 */
package com.hikvision.hikconnect.axiom2.setting

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo

import unnamed.BaseContract

class DeviceInfoSubscriber(
    private val presenter: Axiom2SettingPresenter,
    contract: BaseContract.LoadingView
) : Axiom2Subscriber<Any>(contract, true) {

    override fun onNext(response: Any) {
        val deviceInfo = response as DeviceInfo

        // presenter.deviceInfo must already be set; loadDeviceInfo assigns it before subscribing.
        presenter.deviceInfo!!.model = deviceInfo.model
        // Version and release text are joined with one space, e.g. "V1" and "B2" give "V1 B2".
        presenter.deviceInfo!!.firmwareVersion = "${deviceInfo.firmwareVersion} ${deviceInfo.firmwareReleasedDate}"

        presenter.view.showDeviceInfo(presenter.deviceInfo!!)

        // With needLoadPermission the list waits for user permissions; otherwise it is built now
        // and onInfoLoaded is called.
        if (presenter.deviceInfo!!.needLoadPermission) {
            presenter.loadCapabilities()
        } else {
            presenter.refreshSettingList()

            presenter.view.onInfoLoaded()
        }
    }

    override fun onError(error: Throwable) {
        super.onError(error)
        presenter.view.dismissWaitingDialog()

        presenter.refreshSettingList()
    }
}
