package com.hikvision.hikconnect.playui.base.page

/**
 * 播放窗口模式: column x row windows per page.
 */
enum class WindowMode(val column: Int, val row: Int) {
    ONE(1, 1),
    FOUR(2, 2);

    val windowCount: Int
        get() = column * row
}
