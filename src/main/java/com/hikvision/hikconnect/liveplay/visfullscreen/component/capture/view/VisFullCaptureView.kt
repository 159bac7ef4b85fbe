package com.hikvision.hikconnect.liveplay.visfullscreen.component.capture.view

import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView

/** Tells on the window that its picture was saved. */
class VisFullCaptureView(playView: PlayView) : ComponentPlayView(playView, R.layout.vis_full_capture_view)
