package com.hikvision.hikconnect.playui.base.component.base

/**
 * How a component's view is shown on its window: UNITY, as one with the window, shown with it; FLOAT, over the
 * window only while the component shows it (a capture made, a recording running).
 */
enum class DisplayType {
    UNITY,
    FLOAT
}
