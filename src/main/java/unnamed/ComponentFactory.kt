package unnamed

import android.view.ViewGroup
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 组件工厂: makes one component of a play page for each window: its controller and its views.
 */
abstract class ComponentFactory(val fragment: PlayFragment) {

    private val views = HashMap<PlayView, ComponentPlayView>()

    abstract fun getComponentKey(): ComponentKey

    abstract fun isEnabled(): Boolean

    abstract fun isShowing(): Boolean

    abstract fun getDisplayType(): DisplayType

    abstract fun createController(playController: PlayController, showOnStart: Boolean): ComponentController

    open fun createPrimaryView(playView: PlayView): ComponentPlayView? = null

    open fun createSecondaryView(playView: PlayView): ComponentPlayView? = null

    /** Shows this component's view on that window. */
    fun showView(playView: PlayView?) {
        views[playView]?.show()
    }

    fun hideView(playView: PlayView?) {
        views[playView]?.hide()
    }

    /** Puts this component's view on the window, shown with it when UNITY, else when the component is showing. */
    internal open fun createViews(controller: ComponentController, componentLayout: ViewGroup) {
        val playView = controller.getPlayView() ?: return
        createPrimaryView(playView)?.let {
            views[playView] = it
            it.controller = controller
            if (getDisplayType() == DisplayType.UNITY || isShowing()) it.show()
        }
    }

    companion object {
        /**
         * Creates the enabled components of one window: every controller, then the views and fragments (whose
         * callbacks register with their controller), then each controller's onCreate.
         */
        fun createComponents(factories: List<ComponentFactory>, playView: PlayView, playInfo: PlayInfo?,
                             componentLayout: ViewGroup): List<ComponentController> {
            val playController = playView.getPlayController() ?: return emptyList()
            val created = factories.filter { it.isEnabled() }.associate { factory ->
                factory.getComponentKey() to factory.createController(playController, factory.isShowing()).also {
                    it.factory = factory
                    it.playView = playView
                    it.playInfo = playInfo
                }
            }
            created.values.forEach { it.siblings = created }
            created.values.forEach { it.factory?.createViews(it, componentLayout) }
            created.values.forEach { it.onCreate() }
            return created.values.toList()
        }
    }
}
