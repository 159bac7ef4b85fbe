package com.hikvision.hikconnect.playui.base.page

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.component.base.ComponentManager
import com.hikvision.hikconnect.playui.base.playview.PlayView
import unnamed.PlaySourceAdapter

/**
 * 播放页: a page of play windows (its PlayLayout with a layout manager and a source adapter) and the components
 * over them. Leaving the page stops every window.
 */
abstract class PlayFragment : Fragment() {

    var componentManager: ComponentManager? = null
        private set
    private var playSourceAdapter: PlaySourceAdapter? = null

    /** Whether the page shows its windows alone, without the surrounding UI. */
    open val isUIFullScreen: Boolean
        get() = false

    abstract fun getPlayLayout(): PlayLayout

    open fun getLayoutManager(): RecyclerView.LayoutManager? = getPlayLayout().layoutManager

    fun initComponentManager(manager: ComponentManager) {
        componentManager = manager
    }

    fun initPlayLayout(layoutManager: RecyclerView.LayoutManager, adapter: PlaySourceAdapter) {
        playSourceAdapter = adapter
        getPlayLayout().layoutManager = layoutManager
        getPlayLayout().adapter = adapter
    }

    fun getPlaySourceAdapter(): PlaySourceAdapter = playSourceAdapter!!

    /** Back for the page; true when it was used up here. */
    open fun onBackPressed(): Boolean = false

    override fun onPause() {
        super.onPause()
        val layout = view?.let { getPlayLayout() } ?: return
        for (i in 0 until layout.childCount) {
            (layout.getChildAt(i) as? PlayView)?.getPlayController()?.stop()
        }
    }
}
