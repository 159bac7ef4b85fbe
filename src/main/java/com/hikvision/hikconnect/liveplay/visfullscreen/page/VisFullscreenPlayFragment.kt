package com.hikvision.hikconnect.liveplay.visfullscreen.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.ezplayer.live.LivePlayer
import unnamed.CameraInfo
import unnamed.ComponentController
import unnamed.ComponentFactory
import unnamed.DeviceInfo2
import unnamed.DeviceInfoExt
import unnamed.IntercomController
import unnamed.PlayController
import unnamed.PlayInfo
import unnamed.UnlockController
import unnamed.VisFullComponentFactory
import unnamed.VisFullMainComponentFactory
import unnamed.VisFullOperateBarComponentFactory
import unnamed.VisFullRecordComponentFactory

/**
 * 可视对讲全屏播放: one VIS device's camera (argument [EXTRA_CAMERA]) full screen, with its capture, record, main
 * operate and operate bar components, and the talk and unlock they use.
 */
class VisFullscreenPlayFragment : PlayFragment() {

    val factories: List<ComponentFactory> = listOf(
        VisFullComponentFactory(this),
        VisFullRecordComponentFactory(this),
        VisFullMainComponentFactory(this),
        VisFullOperateBarComponentFactory(this),
        ControllerFactory(this, ComponentKey.INTERCOM) { IntercomController(it) },
        ControllerFactory(this, ComponentKey.VIS_UNLOCK) { UnlockController(it) }
    )
    var controllers: List<ComponentController> = emptyList()
        private set
    var playView: PlayView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.vis_fullscreen_play_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val camera = arguments?.getParcelable<SimpleDeviceCameraPair>(EXTRA_CAMERA) ?: return
        val window = PlayView(requireContext())
        view.findViewById<ViewGroup>(R.id.vis_play_view_layout).addView(window)
        playView = window
        controllers = ComponentFactory.createComponents(factories, window, playInfo(camera),
            view.findViewById(R.id.vis_component_layout))
        window.getPlayController()?.play(camera.deviceSerial, camera.channelNo)
    }

    override fun onDestroyView() {
        playView?.getPlayController()?.player?.stop()
    }

    /** The device as far as it is known, and the channel when the device has it. */
    private fun playInfo(camera: SimpleDeviceCameraPair): PlayInfo {
        val channels = LivePlayer.getChannelCount(camera.deviceSerial)
        return PlayInfo(DeviceInfo2(camera.deviceSerial, channels?.let { DeviceInfoExt(it) }),
            if (channels != null && camera.channelNo in 1..channels) CameraInfo(camera.channelNo) else null)
    }

    /** A component of the page with a controller only (talk, unlock), used by the other components. */
    private class ControllerFactory(fragment: PlayFragment, private val key: ComponentKey,
                                    private val create: (PlayController) -> ComponentController) : ComponentFactory(fragment) {
        override fun getComponentKey() = key
        override fun isEnabled() = true
        override fun isShowing() = false
        override fun getDisplayType() = DisplayType.UNITY
        override fun createController(playController: PlayController, showOnStart: Boolean) = create(playController)
    }

    companion object {
        const val EXTRA_CAMERA = "EXTRA_DEVICE_CAMERA"
    }
}
