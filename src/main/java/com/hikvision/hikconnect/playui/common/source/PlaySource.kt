package com.hikvision.hikconnect.playui.common.source

import unnamed.DeviceCameraItem

/**
 * 播放源: what one window plays, a camera from a time (0 = live).
 */
abstract class PlaySource(open val camera: DeviceCameraItem?) {
    open val playTime: Long
        get() = 0L
}
