package com.hikvision.hikconnect.liveplay.base.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair

/**
 * 直播页面: a play window for each camera of the play list, laid out by the page's layout manager, with the
 * components of its ComponentManager.
 */
class LivePlayFragment : Fragment() {

    interface OnExitListener {
        fun onExit()

        fun onPlayEvent(play: Int)
    }

    /** Set while the cameras are handed to another page: the players are then left running on stop. */
    var isSwitchingPage = false

    private val playList = ArrayList<SimpleDeviceCameraPair>()
    private var componentManager: ComponentManager? = null
    private var onExitListener: OnExitListener? = null
    private lateinit var playLayout: LivePlayLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        playLayout = LivePlayLayout(inflater.context)
        return FrameLayout(inflater.context).apply { addView(playLayout, WRAP_CONTENT, WRAP_CONTENT) }
    }

    fun setComponentManager(manager: ComponentManager) {
        componentManager = manager
        (playLayout.adapter as? LivePageAdapter)?.componentManager = manager
        manager.components.forEach { it.onCreateView(requireView() as ViewGroup) }
    }

    fun setLayoutManager(layoutManager: LivePlayLayoutManager, adapter: LivePageAdapter) {
        adapter.playList = playList
        adapter.componentManager = componentManager
        playLayout.layoutManager = layoutManager
        playLayout.adapter = adapter
    }

    fun setWindowMode(mode: WindowMode) {
        (playLayout.layoutManager as? WindowModeLayoutManager)?.windowMode = mode
        playLayout.requestLayout()
    }

    /** The play list is the cameras from now on. */
    fun setCameraList(cameras: List<SimpleDeviceCameraPair>) {
        playList.clear()
        playList.addAll(cameras)
        playLayout.adapter?.notifyDataSetChanged()
    }

    fun getPlayList(): List<SimpleDeviceCameraPair> = playList

    fun setOnExitListener(listener: OnExitListener?) {
        onExitListener = listener
    }

    /** The user asks for the full live-play page. */
    fun exit() {
        onExitListener?.onExit()
    }

    override fun onStop() {
        super.onStop()
        if (!isSwitchingPage) {
            componentManager?.components?.forEach { it.onStop() }
        }
    }
}
