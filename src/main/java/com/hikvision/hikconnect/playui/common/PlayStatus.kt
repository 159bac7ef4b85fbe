package com.hikvision.hikconnect.playui.common

/** 播放状态 */
enum class PlayStatus { STOP, LOADING, PLAYING, FAIL }
