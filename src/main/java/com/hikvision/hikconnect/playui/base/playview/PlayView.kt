package com.hikvision.hikconnect.playui.base.playview

import android.content.Context
import android.widget.FrameLayout
import unnamed.PlayController

/**
 * 播放窗口: one play window, the player's picture with the components' views over it.
 */
open class PlayView(context: Context) : FrameLayout(context) {

    private val playController = PlayController(this)

    fun getPlayController(): PlayController? = playController
}
