/*
 * Callback for a zone type picker, bound to the row it was opened from. It compares zoneType.value
 * with the loaded config, and only when they differ does it save an edited copy, passing that row
 * along.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType
import unnamed.OptionSelection

/**
 * Saves the chosen zone type when it differs from the current one
 */
class ZoneTypeSelectListener(private val activity: DefendZoneSettingListActivity,
                             private val optionSelection: OptionSelection
) : (ZoneType) -> Unit {

    override fun invoke(zoneType: ZoneType) {

        // With no config loaded, or the same type picked again, nothing is saved.
        if (activity.zoneConfig == null ||
            zoneType.value == activity.zoneConfig?.zoneType) {
            return
        }

        val newZoneConfig: ZoneConfigResp = activity.zoneConfig!!.copy()
        newZoneConfig.zoneType = zoneType.value

        activity.presenter?.saveZoneConfig(newZoneConfig, optionSelection)
    }

}
