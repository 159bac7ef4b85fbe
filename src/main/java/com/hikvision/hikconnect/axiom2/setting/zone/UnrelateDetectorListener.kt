/*
 * Runs when the delete confirmation is accepted. It edits a copy of the activity's zone config and
 * saves it with no row attached.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.content.DialogInterface

/**
 * Saves the zone config with the detector unlinked
 */
class UnrelateDetectorListener(
    private val activity: DefendZoneSettingListActivity,

) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The !! throws when no zone config is loaded.
        val newZoneConfig = activity.zoneConfig!!.copy()
        newZoneConfig.relateDetector = false

        activity.presenter?.saveZoneConfig(newZoneConfig, null)
    }
}
