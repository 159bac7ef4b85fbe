package com.hikvision.hikconnect.axiom2.setting.zone

import com.hikvision.hikconnect.axiom2.http.bean.CrossZoneInfo

/**
 * Links the zone to the chosen cross zone (-1 removes the link) and saves the config
 */
class CrossZoneSelectListener(
    private val activity: DefendZoneSettingListActivity,

    ) : (Int) -> Unit {

    override fun invoke(zoneIndex: Int) {
        // zoneConfig and selectedItem must both be set, or the !! operators throw.
        val newZoneConfig = activity.zoneConfig!!.copy()

        if (newZoneConfig.crossZoneInfo == null) {
            newZoneConfig.crossZoneInfo = CrossZoneInfo()
        }

        // With -1 only the flag is cleared; any existing associateZoneCfg entries are left as they
        // are.
        newZoneConfig.crossZoneInfo?.isAssociated = zoneIndex != -1

        if (zoneIndex != -1) {
            if (newZoneConfig.crossZoneInfo?.associateZoneCfg == null) {
                newZoneConfig.crossZoneInfo?.associateZoneCfg = mutableListOf()
            }

            // After a link, the list always holds exactly this one zone.
            newZoneConfig.crossZoneInfo?.associateZoneCfg?.clear()
            newZoneConfig.crossZoneInfo?.associateZoneCfg?.add(zoneIndex)
        }

        val crossZoneCap = activity.zoneCapInfo?.crossZoneCap

        val capAssociateTimes = crossZoneCap?.associateTime?.opt

        // Fall back to the first supported associate time when the current one is not supported;
        // without any supported times the current one is kept.
        if (!capAssociateTimes.isNullOrEmpty() && !capAssociateTimes.contains(newZoneConfig.crossZoneInfo?.associateTime)) {

            newZoneConfig.crossZoneInfo?.associateTime = capAssociateTimes[0]
        }

        activity.presenter?.saveZoneConfig(newZoneConfig, activity.selectedItem!!)
    }

}
