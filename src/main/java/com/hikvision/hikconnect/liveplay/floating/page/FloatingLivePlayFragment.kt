/*
 * Hosts the floating live-play page. It takes up to 256 cameras from its arguments and configures
 * the embedded LivePlayFragment with the floating component and layout managers, the page adapter,
 * dynamic window mode and the camera list. It closes at once if the resulting play list is empty.
 * needClose decides whether close() also dismisses the floating window: it stays true for the
 * close button, onStop and the empty-list case, and the exit listener clears it before opening the
 * main live page.
 */
package com.hikvision.hikconnect.liveplay.floating.page

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.yslog.YsLog

import unnamed.ActionEvent
import unnamed.FloatingPageAdapter
import unnamed.FloatingWindowManager
import unnamed.LivePlayPreferences
import unnamed.R

/**
 * 悬浮框直播页面
 */
class FloatingLivePlayFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Argument key for the parcelable list of device-camera pairs read in onViewCreated.
         */
        const val EXTRA_CAMERA_LIST = "EXTRA_CAMERA_LIST"
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The cameras this page plays, capped at 256, which the child fragment receives and which go
     * back to the main page on exit.
     */
    private val cameraList = arrayListOf<SimpleDeviceCameraPair>()
    // 是否需要关闭悬浮框
    private var needClose = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.floating_live_play_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset on each view creation, so a recreated view dismisses the floating window on close
        // again even after an earlier exit cleared the flag.
        needClose = true

        arguments?.getParcelableArrayList<SimpleDeviceCameraPair>(EXTRA_CAMERA_LIST)?.let { cameras ->
            // 最多只取前256个
            if (cameras.size > 256) {
                val tip = getString(R.string.float_live_max_tip, 256)
                showToast(tip)
            }
            cameraList.clear()
            // cameraList keeps its own copy of the first 256 entries; 300 cameras show the tip and
            // keep positions 0 to 255.
            cameraList.addAll(cameras.subList(0, minOf(cameras.size, 256)))
        }

        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener(this@FloatingLivePlayFragment)

        // 初始化直播的主界面fragment
        val pageAdapter = FloatingPageAdapter(requireContext())

        // The lateinit field is assigned here, before the exit listener or any other member can
        // read it.
        livePlayFragment = childFragmentManager.findFragmentById(R.id.live_play_fragment) as LivePlayFragment
        // 添加组件们
        livePlayFragment.setComponentManager(FloatingComponentManager(livePlayFragment))

        // 设置布局
        livePlayFragment.setLayoutManager(FloatingLayoutManager(requireContext()), pageAdapter)

        // 通知播放播放组件，设置动态窗口
        livePlayFragment.setWindowMode(WindowMode.DYNAMIC)

        livePlayFragment.setCameraList(cameraList)

        // 为单个退出组件设置监听
        livePlayFragment.setOnExitListener(ExitListener())

        // An empty play list closes the page right away, which also dismisses the floating window
        // because needClose is true at this point.
        if (livePlayFragment.getPlayList().isEmpty()) {
            close()
        }

        updateSelectCount()

        // 第一次进入的友好提示
        if (LivePlayPreferences.FLOATING_FIRST_PROMPT.get()!!) {
            // The flag is cleared before the prompt shows, so the prompt appears only once; the
            // preceding get() must return non-null or !! throws.
            LivePlayPreferences.FLOATING_FIRST_PROMPT.put(false)
            requireView().findViewById<TextView>(R.id.floating_first_prompt)?.apply {
                visibility = View.VISIBLE
            }
            // The runnable reads view through a safe call, so it does nothing if the view is gone
            // after three seconds.
            mainHandler.postDelayed(HidePromptRunnable(), 3000L)
        }

    }

    private lateinit var livePlayFragment: LivePlayFragment

    fun isSelected(pair: SimpleDeviceCameraPair): Boolean {
        return cameraList.contains(pair)
    }

    fun updateSelectCount() {
        val size = cameraList.size
        view?.findViewById<TextView>(R.id.select_count)?.apply {
            text = getString(R.string.selected) + "($size)"
        }
        view?.findViewById<TextView>(R.id.select_count)?.apply {
            // The count label shows only above 16 cameras, more than the floating grid lays out at
            // once.
            visibility = if (size > 16) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close_button -> {
                YsLog.log(ActionEvent(100022))
                close()
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Stopping always closes the page; whether the floating window is dismissed as well
        // depends on needClose.
        close()
    }

    override fun close() {
        // super.close() runs in every case; needClose only decides whether
        // FloatingWindowManager.dismiss() runs first.
        if (needClose) {
            FloatingWindowManager.dismiss()
        }

        super.close()
    }

    inner class HidePromptRunnable : Runnable {
        override fun run() {
            view?.findViewById<TextView>(R.id.floating_first_prompt)?.apply {
                visibility = View.INVISIBLE
            }
        }
    }

    inner class ExitListener : LivePlayFragment.OnExitListener {
        override fun onExit() {
            livePlayFragment.isSwitchingPage = true
            // 退出之后，重新进入主界面
            YsLog.log(ActionEvent(100021))

            // Cleared before navigating, so any later close, including the one from onStop, skips
            // FloatingWindowManager.dismiss().
            needClose = false
            // The main page receives the same cameraList under the key deviceCameras.
            ARouter.getInstance().build("/liveplay/main").withParcelableArrayList("deviceCameras", cameraList).navigation(this@FloatingLivePlayFragment.context)
        }

        override fun onPlayEvent(play: Int) {}
    }
}
