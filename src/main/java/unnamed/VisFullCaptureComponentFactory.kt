/*
 * Capture component factory for the full-screen play fragment. It keeps CaptureComponentFactory's
 * behaviour but substitutes VisFullCaptureController for the controller. Both the primary and the
 * secondary play view get their own VisFullCaptureView, each wrapping the PlayView it is given.
 */
package unnamed

import com.hikvision.hikconnect.liveplay.visfullscreen.component.capture.view.VisFullCaptureView
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayFragment
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView

/**
 * 预览抓图组件工厂
 */
class VisFullCaptureComponentFactory(fragment: VisFullscreenPlayFragment) : CaptureComponentFactory(fragment) {

    /**
     * Always returns a new VisFullCaptureController bound to the given play controller.
     */
    override fun createController(
        playController: PlayController,
        showOnStart: Boolean
    ): ComponentController {
        // showOnStart has no effect on the controller built here.
        return VisFullCaptureController(playController)
    }

    override fun createPrimaryView(playView: PlayView): ComponentPlayView {
        return VisFullCaptureView(playView)
    }

    override fun createSecondaryView(playView: PlayView): ComponentPlayView {
        return VisFullCaptureView(playView)
    }
}
