package unnamed

import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 组件控制器: one component's logic on one play window. The framework creates every controller of a window
 * ([ComponentFactory.createComponents]) before it runs any [onCreate], so [findController] finds each sibling there.
 */
open class ComponentController(val playController: PlayController) {

    var factory: ComponentFactory? = null
    internal var playView: PlayView? = null
    internal var playInfo: PlayInfo? = null
    internal var siblings: Map<ComponentKey, ComponentController> = emptyMap()
    private val callbackList = ArrayList<ComponentCallback>()

    val callbacks: List<ComponentCallback>
        get() = ArrayList(callbackList)

    fun addCallback(callback: ComponentCallback) {
        if (callback !in callbackList) callbackList.add(callback)
    }

    /** The controller of that component on the same window. */
    fun findController(key: ComponentKey): ComponentController? = siblings[key]

    fun getPlayView(): PlayView? = playView

    fun getPlayInfo(): PlayInfo? = playInfo

    open fun onCreate() {}
}
