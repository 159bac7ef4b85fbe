/*
 * Passes the title view's current text, or null without a title view, back to setTitleText.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.view.View

class TitleClickListener(private val activity: DefendZoneSettingListActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        var text = activity.titleView?.text?.toString()
        activity.setTitleText(text)
    }

}
