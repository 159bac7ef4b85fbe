/*
 * Declares the contract between the external device screen and its presenter. The view shows and
 * hides loading and receives detector items, LED text, siren settings and alarm host status pushed
 * to it. The presenter contract adds nothing to BaseContract.Presenter.
 */
package com.hikvision.hikconnect.axiom2.external

import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItem
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import unnamed.BaseContract

class ExternalDeviceContract {
    interface ExternalDeviceView : BaseContract.LoadingView {
        fun showSlimMagneticContact(item: SlimMagneticContactItem)
        fun showMagneticContact(item: MagneticContactItem)
        fun showPanicButton(item: PanicButtonItem)
        fun showLedStatus(ledStatus: String)
        /**
         * Each argument is nullable because the presenter passes on whichever of the status, zone
         * configuration and detector responses actually arrived.
         */
        fun showStatus(state: AlarmHostStatusResp.AlarmHostStatus?, zoneConfig: ZoneConfigResp?, sensitivityLevel: String?)
        fun showAlarmHostStatus(resp: AlarmHostStatusResp)
        fun showSirenConfig(volume: Int, sounderAlarmDuration: Int, alarmStrobeFlashEnabled: Boolean, LEDEnabled: Boolean, buzzerEnabled: Boolean)
    }

    interface ExternalDevicePresenterContract : BaseContract.Presenter
}
