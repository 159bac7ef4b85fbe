/*
 * Record component factory for the full-screen play fragment. It keeps RecordComponentFactory's
 * behaviour but creates a VisFullRecordController, and a VisFullRecordView for both the primary
 * and the secondary play view.
 */
package unnamed

import com.hikvision.hikconnect.liveplay.visfullscreen.component.record.view.VisFullRecordView
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayFragment
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView

/**
 * 预览录像组件工厂
 */
class VisFullRecordComponentFactory(fragment: VisFullscreenPlayFragment) : RecordComponentFactory(fragment) {

    override fun createController(
        playController: PlayController,
        showOnStart: Boolean
    ): ComponentController {
        // showOnStart is not passed to the controller.
        return VisFullRecordController(playController)
    }

    override fun createSecondaryView(playView: PlayView): ComponentPlayView {
        return VisFullRecordView(playView)
    }

    override fun createPrimaryView(playView: PlayView): ComponentPlayView {
        return VisFullRecordView(playView)
    }
}
