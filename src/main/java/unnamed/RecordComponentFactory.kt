/*
 * Describes the record component to the play page: its key, always enabled, hidden at start and
 * shown floating. A RecordController is made for each play controller.
 */
package unnamed

import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 录像组件工厂: the local recording component, on every window from the start.
 */
open class RecordComponentFactory(fragment: PlayFragment) : ComponentFactory(fragment) {

    override fun getComponentKey(): ComponentKey = ComponentKey.RECORD

    override fun isEnabled(): Boolean = true

    override fun isShowing(): Boolean = false

    override fun getDisplayType(): DisplayType = DisplayType.FLOAT

    /**
     * showOnStart is not used; the controller needs only the play controller.
     */
    override fun createController(playController: PlayController, showOnStart: Boolean): ComponentController =
        RecordController(playController)
}
