/*
 * Fragment-based factory for the full-screen operate bar, keyed by ComponentKey.VIS_OPERATE_BAR.
 * It supplies one primary VisFullOperateBarFragment and no secondary fragment, and it creates a
 * VisFullOperateBarController. Both view methods return null, so the bar's UI comes only from the
 * fragment, not from a ComponentPlayView.
 */
package unnamed

import com.hikvision.hikconnect.liveplay.visfullscreen.component.operatebar.page.VisFullOperateBarFragment
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayFragment
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 操作栏组件工厂类
 */
class VisFullOperateBarComponentFactory(fragment: VisFullscreenPlayFragment) : FragmentComponentFactory(fragment) {

    override fun hasPrimaryFragment(): Boolean = true

    /**
     * Agrees with createSecondaryFragment returning null.
     */
    override fun hasSecondaryFragment(): Boolean {
        return false
    }

    override fun getComponentKey(): ComponentKey = ComponentKey.VIS_OPERATE_BAR

    override fun isEnabled(): Boolean = true

    /**
     * Always reports enabled and not showing, and uses the UNITY display type.
     */
    override fun isShowing(): Boolean = false

    override fun getDisplayType(): DisplayType = DisplayType.UNITY

    override fun createPrimaryFragment(): ComponentFragment = VisFullOperateBarFragment()

    override fun createSecondaryFragment(): ComponentFragment? = null

    override fun createController(
        playController: PlayController,
        showOnStart: Boolean
    ): ComponentController {
        // showOnStart is ignored; the controller is built from the play controller alone.
        return VisFullOperateBarController(playController)
    }

    override fun createPrimaryView(playView: PlayView): ComponentPlayView? = null

    override fun createSecondaryView(playView: PlayView): ComponentPlayView? = null

}
