/*
 * Declares the two roles of the settings page: the view receives device info, grouped setting
 * entries, line status and name results, and the presenter drives them.
 */
package com.hikvision.hikconnect.axiom2.setting

import unnamed.BaseContract
import unnamed.CrossAreaItem
import unnamed.SettingDeviceInfo

class Axiom2SettingContract {

    interface View : BaseContract.LoadingView {
        fun showDeviceInfo(deviceInfo: SettingDeviceInfo)
        fun showSettingItems(items: List<CrossAreaItem>)
        fun showLineStatus(status: Int)
        fun showNameInvalid(name: String)
        fun onInfoLoaded()
    }

    interface Presenter : BaseContract.Presenter
}
