package com.hikvision.hikconnect.playui.base.component.base

/**
 * How a component is shown: UNITY, one and the same component UI in every window mode.
 */
enum class DisplayType {
    UNITY
}
