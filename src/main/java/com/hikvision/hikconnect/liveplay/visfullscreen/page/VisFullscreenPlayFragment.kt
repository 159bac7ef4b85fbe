/*
 * Shows one camera, read from the fragment arguments, full screen in a play window and attaches
 * the page's components to that window. onViewCreated installs a window-mode layout manager and an
 * adapter subclass. Creating a view holder runs every factory in the list for that window, and
 * binding starts the window when it is stopped. The adapter then gets at most one live source.
 * playInfo resolves device and channel first from the device list loader and otherwise from the
 * player's channel count, and controller-only factories add the talk and unlock controllers the
 * other components use.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.devicemgr.DeviceManager
import com.ys.ezplayer.live.LivePlayer
import unnamed.CameraInfo
import unnamed.ComponentController
import unnamed.ComponentFactory
import unnamed.DeviceCameraItem
import unnamed.DeviceInfo
import unnamed.IntercomController
import unnamed.PlayController
import unnamed.PlayInfo
import unnamed.PlaySourceAdapter
import unnamed.UnlockController
import unnamed.VisFullCaptureComponentFactory
import unnamed.VisFullMainComponentFactory
import unnamed.VisFullOperateBarComponentFactory
import unnamed.VisFullRecordComponentFactory

/**
 * 可视对讲全屏播放: one VIS device's camera (argument [EXTRA_CAMERA]) full screen, with its capture, record, main
 * operate and operate bar components, and the talk and unlock they use.
 */
class VisFullscreenPlayFragment : PlayFragment() {

    /**
     * Built at construction with this fragment, so the list exists before any view holder is
     * created; createComponents receives it in this order for each window.
     */
    val factories: List<ComponentFactory> = listOf(
        VisFullCaptureComponentFactory(this),
        VisFullRecordComponentFactory(this),
        VisFullMainComponentFactory(this),
        VisFullOperateBarComponentFactory(this),
        ControllerFactory(this, ComponentKey.INTERCOM) { IntercomController(it) },
        ControllerFactory(this, ComponentKey.VIS_UNLOCK) { UnlockController(it) }
    )
    /**
     * Replaced each time a view holder is created, so it holds the controllers of the most
     * recently created window only, and it is empty before the first one.
     */
    var controllers: List<ComponentController> = emptyList()
        private set
    /**
     * The window of the most recently created view holder; null until the adapter creates one.
     */
    var playView: PlayView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.vis_fullscreen_play_fragment, container, false)

    /**
     * requireView throws when the fragment has no view, so this is usable only between
     * onCreateView and the view's destruction.
     */
    override fun getPlayLayout(): PlayLayout = requireView().findViewById(R.id.vis_play_layout)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without the argument the method returns before initPlayLayout, so the layout gets no
        // adapter and no source.
        val camera = arguments?.getParcelable<SimpleDeviceCameraPair>(EXTRA_CAMERA) ?: return
        val componentLayout = view.findViewById<ViewGroup>(R.id.vis_component_layout)
        initPlayLayout(WindowModeLayoutManager(requireContext()), object : PlaySourceAdapter(requireContext()) {
            // The window gets the page's components when it is made, and plays its camera when bound to it.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                super.onCreateViewHolder(parent, viewType).also { holder ->
                    val window = holder.itemView as PlayView
                    playView = window
                    // playInfo is evaluated for each created holder, so the device list is read
                    // again every time.
                    controllers = ComponentFactory.createComponents(factories, window, playInfo(camera), componentLayout)
                }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val window = (holder.itemView as PlayView).getPlayController()
                // Only a stopped window is started; a window that is loading, playing or failed is
                // left as it is when rebound.
                if (window?.getPlayStatus() == PlayStatus.STOP) window.play(true)
            }
        })
        // When the item factory returns null for the camera, listOfNotNull gives an empty list and
        // no window is shown.
        getPlaySourceAdapter().setSources(listOfNotNull(DeviceCameraItem.factory.create(camera)?.let { LiveSource(it) }))
    }

    /**
     * The device and its channel as the account's device list gives them; for a device not listed, the device as
     * far as the player knows it, and the channel when the device has it.
     */
    private fun playInfo(camera: SimpleDeviceCameraPair): PlayInfo {
        // A listed device wins; its channel is the first camera with the same channel number, or
        // null when the device has none.
        DeviceManager.getListLoader().getDeviceList().firstOrNull { it.serial == camera.deviceSerial }?.let { device ->
            return PlayInfo(device, device.cameraListObj.firstOrNull { it.channelNo == camera.channelNo })
        }
        // Example: with a count of 4, channel 2 gives a CameraInfo, while channel 0 or 5 gives
        // null; a null count makes both device and camera null.
        val channels = LivePlayer.getChannelCount(camera.deviceSerial)
        return PlayInfo(channels?.let { DeviceInfo(camera.deviceSerial, null, true) },
            if (channels != null && camera.channelNo in 1..channels) CameraInfo(camera.deviceSerial, camera.channelNo, null) else null)
    }

    /** The camera played live. */
    private class LiveSource(camera: DeviceCameraItem) : PlaySource(camera)

    /** A component of the page with a controller only (talk, unlock), used by the other components. */
    private class ControllerFactory(fragment: PlayFragment, private val key: ComponentKey,
                                    private val create: (PlayController) -> ComponentController) : ComponentFactory(fragment) {
        override fun getComponentKey() = key
        override fun isEnabled() = true
        override fun isShowing() = false
        override fun getDisplayType() = DisplayType.UNITY
        /**
         * Each call runs the lambda given to this factory on the window's play controller, so each
         * window gets its own talk or unlock controller.
         */
        override fun createController(playController: PlayController, showOnStart: Boolean) = create(playController)
    }

    companion object {
        /**
         * The argument must hold a SimpleDeviceCameraPair parcelable under this key.
         */
        const val EXTRA_CAMERA = "EXTRA_DEVICE_CAMERA"
    }
}
