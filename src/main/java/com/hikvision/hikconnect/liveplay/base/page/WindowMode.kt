package com.hikvision.hikconnect.liveplay.base.page

/**
 * 直播窗口模式: column x row windows per page; ratio is a window's height over its width (0 splits the height).
 * DYNAMIC is the floating box, whose FloatingLayoutManager picks the tiles from the window count.
 */
enum class WindowMode(val column: Int, val row: Int, val ratio: Float) {
    ONE(1, 1, 0.5625f),
    FOUR(2, 2, 0.5625f),
    DYNAMIC(1, 1, 0.75f);

    val windowCount: Int
        get() = column * row
}
