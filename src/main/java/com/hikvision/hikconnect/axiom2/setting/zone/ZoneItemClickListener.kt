/*
 * Routes child clicks in the zone settings list. The row at the click position is marked selected
 * first. A tap on the option layout then opens the chosen option or the option list, and a tap on
 * the value icon toggles or picks a value, depending on whether the row already has a selection.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.view.View
import unnamed.AdapterListenerHolder
import unnamed.R

class ZoneItemClickListener(private val activity: DefendZoneSettingListActivity) :
    AdapterListenerHolder.OnItemChildClickListener {

    override fun onItemChildClick(view: View, position: Int) {
        // position must be a valid index into zoneItems.
        val zoneItem = activity.zoneItems[position]
        activity.selectItem(zoneItem)
        // Clicks on other child ids only select the row.
        when (view.id) {
            R.id.ll_defend_option_layout -> {
                if (zoneItem.selected != null) {
                    activity.openSelectedOption(zoneItem)
                } else {
                    activity.openOptionList(zoneItem)
                }
            }

            R.id.valueIv -> {
                if (zoneItem.selected != null) {
                    activity.toggleSelectedOption(zoneItem)
                } else {
                    activity.selectOptionValue(zoneItem)
                }
            }
        }
    }
}
