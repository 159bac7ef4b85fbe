/*
 * Defines the contract between the zone settings list screen and its presenter. The view receives
 * zone status, a zone's item config together with its capability info, and an item-plus-capability
 * pair for each detector type. All of these may be null, so each one needs a null check. The view
 * also exposes its OptionSelection rows, so one row can be read, updated or removed, or the whole
 * list refreshed. The Presenter declares nothing beyond BaseContract.Presenter.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorCap
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorCap
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorCap
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactCap
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonCap
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItem
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorCap
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.PircamCap
import com.hikvision.hikconnect.axiom2.http.bean.PircamItem
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactCap
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import unnamed.BaseContract
import unnamed.OptionSelection

/**
 * Holds no state and only groups the two interfaces.
 */
class DefendZoneSettingListContract {


    /**
     * View
     *
     */
    interface View : BaseContract.LoadingView {
        fun showZoneStatus(zoneStatus: ZoneStatusResp?)
        /**
         * Config and capability arrive in one call, and either may be null independently.
         */
        fun showZoneItemConfig(zoneItemConfig: ZoneItemConfigInfo?, zoneCapInfo: ZoneCapInfo?)
        fun updateZoneItem(zoneItem: OptionSelection)
        /**
         * Returns the rows currently shown, for finding the one to update or remove.
         */
        fun getZoneItems(): List<OptionSelection>
        /**
         * The config is non-null here, unlike the other show methods; the row argument may be
         * null.
         */
        fun showZoneConfig(zoneConfig: ZoneConfigResp, zoneStatus: OptionSelection?)
        fun removeZone(zoneItem: OptionSelection)
        /**
         * Refresh zone list select
         */
        fun refreshZoneList()
        /**
         * Each detector type has its own show method, taking its item and capability types; both
         * may be null.
         */
        fun showPircam(pircam: PircamItem?, cap: PircamCap?)
        fun showMagneticContact(magneticContact: MagneticContactItem?, cap: MagneticContactCap?)
        fun showSlimMagneticContact(slimMagneticContact: SlimMagneticContactItem?, cap: SlimMagneticContactCap?)
        fun showGlassBreakDetector(glassBreakDetector: GlassBreakDetectorItem?, cap: GlassBreakDetectorCap?)
        fun showPanicButton(panicButton: PanicButtonItem?, cap: PanicButtonCap?)
        fun showPassiveInfraredDetector(passiveInfraredDetector: PassiveInfraredDetectorItem?, cap: PassiveInfraredDetectorCap?)
        fun showCurtainInfraredDetector(curtainInfraredDetector: CurtainInfraredDetectorItem?, cap: CurtainInfraredDetectorCap?)
        fun showIndoorDualTechnologyDetector(indoorDualTechnologyDetector: IndoorDualTechnologyDetectorItem?, cap: IndoorDualTechnologyDetectorCap?)
    }

    /**
     * Presenter
     *
     */
    interface Presenter : BaseContract.Presenter {
    }
}
