/*
 * Handles the rename reply on the main thread, closing the waiting dialog first.
 */
package com.hikvision.hikconnect.axiom2.setting

import io.reactivex.functions.Consumer

internal class UpdateDeviceNameConsumer(
    private val presenter: Axiom2SettingPresenter,
    private val deviceName: String
) : Consumer<Any?> {

    override fun accept(response: Any?) {
        val updateRes = response as String
        presenter.view.dismissWaitingDialog()
        // An empty reply marks the name as invalid; any other text is shown to the user as it is.
        if (updateRes.isEmpty()) {
            presenter.view.showNameInvalid(this.deviceName)
        } else {
            presenter.view.showToastText(updateRes)
        }
    }
}
