package com.hikvision.hikconnect.liveplay.visfullscreen.component.main.view

import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView

/** The main operate area over the window. */
class VisFullMainOperateView(playView: PlayView) : ComponentPlayView(playView, R.layout.vis_full_main_operate_view)
