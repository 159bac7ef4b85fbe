/*
 * Factory for the full-screen main operate component, registered under
 * ComponentKey.VIS_OPERATE_MAIN. It always reports enabled and not showing, and uses
 * DisplayType.UNITY. It builds a VisFullMainOperateController, and a VisFullMainOperateView for
 * the primary play view only.
 */
package unnamed

import com.hikvision.hikconnect.liveplay.visfullscreen.component.main.view.VisFullMainOperateView
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayFragment
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

class VisFullMainComponentFactory(fragment: VisFullscreenPlayFragment) : ComponentFactory(fragment) {

    override fun getComponentKey(): ComponentKey = ComponentKey.VIS_OPERATE_MAIN

    override fun isEnabled(): Boolean = true

    override fun isShowing(): Boolean = false

    override fun getDisplayType(): DisplayType = DisplayType.UNITY

    override fun createController(playController: PlayController, showOnStart: Boolean): ComponentController {
        // showOnStart is not passed to the controller.
        return VisFullMainOperateController(playController)
    }

    override fun createPrimaryView(playView: PlayView): ComponentPlayView = VisFullMainOperateView(playView)

    /**
     * Returns null, so the secondary play view gets no view from this component.
     */
    override fun createSecondaryView(playView: PlayView): ComponentPlayView? = null
}
