package com.hikvision.hikconnect.playui.common.source

import unnamed.DeviceCameraItem

/**
 * 回放源: a camera's recordings, played from a time.
 */
abstract class PlaybackSource(camera: DeviceCameraItem?) : PlaySource(camera)
