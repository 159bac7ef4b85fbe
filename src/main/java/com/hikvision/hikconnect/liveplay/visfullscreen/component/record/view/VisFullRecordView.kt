package com.hikvision.hikconnect.liveplay.visfullscreen.component.record.view

import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView

/** The recording mark on the window. */
class VisFullRecordView(playView: PlayView) : ComponentPlayView(playView, R.layout.vis_full_record_view)
