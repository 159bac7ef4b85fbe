package com.hikvision.hikconnect.playui.common

/**
 * 播放状态 of one window.
 */
enum class PlayStatus {
    STOP,
    LOADING,
    PLAYING,
    FAIL
}
