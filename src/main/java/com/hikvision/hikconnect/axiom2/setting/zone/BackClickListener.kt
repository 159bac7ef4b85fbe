/*
 * Turns any click on the attached view into a back press on the zone settings activity.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.view.View

class BackClickListener(val activity: DefendZoneSettingListActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
