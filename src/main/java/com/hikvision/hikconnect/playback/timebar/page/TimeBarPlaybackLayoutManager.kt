package com.hikvision.hikconnect.playback.timebar.page

import android.content.Context
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager

/**
 * The windows of the time-bar playback page, 16:9 each in portrait.
 */
class TimeBarPlaybackLayoutManager(context: Context) : WindowModeLayoutManager(context) {
    override var scaleFactor: Float = 0.5625f
}
