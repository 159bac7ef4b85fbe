/*
 * Registers the capture component under CAPTURE for play windows. It is always enabled, starts
 * hidden and is displayed floating. Each window gets its own CaptureController over that window's
 * PlayController, and showOnStart is ignored.
 */
package unnamed

import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 抓图组件工厂: the capture component, on every window from the start.
 */
open class CaptureComponentFactory(fragment: PlayFragment) : FragmentComponentFactory(fragment) {

    override fun getComponentKey(): ComponentKey = ComponentKey.CAPTURE

    override fun isEnabled(): Boolean = true

    override fun isShowing(): Boolean = false

    override fun getDisplayType(): DisplayType = DisplayType.FLOAT

    override fun createController(playController: PlayController, showOnStart: Boolean): ComponentController =
        CaptureController(playController)
}
