package com.hikvision.hikconnect.playui.common

/**
 * 播放组件: the keys of the play-UI components; a window has at most one controller per key.
 */
enum class ComponentKey {
    CAPTURE,
    RECORD,
    INTERCOM,
    VIS_UNLOCK,
    VIS_OPERATE_MAIN,
    VIS_OPERATE_BAR
}
