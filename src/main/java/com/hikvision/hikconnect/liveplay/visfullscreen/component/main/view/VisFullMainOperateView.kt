/*
 * Wires the capture, record and talk buttons of its layout to the controller; record and talk mark
 * their button with the boolean the controller returns.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.main.view

import android.view.View
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import unnamed.VisFullMainOperateController

/** The main operate area over the window: capture, record and talk, the last two marked while on. */
class VisFullMainOperateView(playView: PlayView) : ComponentPlayView(playView, R.layout.vis_full_main_operate_view) {

    /**
     * Cast on each access. While no controller is set, every click does nothing.
     */
    private val operate get() = controller as VisFullMainOperateController?

    init {
        view!!.findViewById<View>(R.id.vis_capture).setOnClickListener { operate?.capture() }
        // A null controller or a false result leaves the button not activated.
        view.findViewById<View>(R.id.vis_record).setOnClickListener { it.isActivated = operate?.record() == true }
        view.findViewById<View>(R.id.vis_talk).setOnClickListener { it.isActivated = operate?.talk() == true }
    }
}
