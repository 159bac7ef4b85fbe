/*
 * Opens live view through ARouter for one camera, for all cameras of a device or for a given
 * camera list. Each of these is reduced to SimpleDeviceCameraPair entries under the deviceCameras
 * extra of MAIN by play. The serial-only, channel, multi-view and fragment methods throw
 * UnsupportedOperationException.
 */
package com.hikvision.hikconnect.sdk.arouter.impl

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import unnamed.CameraInfo
import unnamed.DeviceInfo

/**
 * 预览模块的服务: opens the live view of a device's, a channel's or a list's cameras. The live view page and its
 * fragments belong to the live play module, which this part of the app does not hold.
 */
class LivePlayServiceImpl : LivePlayService {

    /**
     * The routed entry points all funnel here, so the live page gets a list even for one camera,
     * with the cameras in the order given.
     */
    private fun play(context: Context, cameras: List<CameraInfo>) {
        ARouter.getInstance().build(MAIN).withParcelableArrayList(EXTRA_CAMERAS,
            ArrayList(cameras.map { SimpleDeviceCameraPair(it.serial, it.channelNo) })).navigation(context)
    }

    /**
     * Returns Nothing, so the unsupported overrides can be written as = notHeld() whatever their
     * return type.
     */
    private fun notHeld(): Nothing = throw UnsupportedOperationException("not held by this part of the app")

    override fun openLivePlay(context: Context) = notHeld()
    /**
     * listOf wraps the single camera, e.g. the camera on channel 1 of serial S is sent as a
     * one-element array holding the pair (S, 1).
     */
    override fun openLivePlayForCamera(context: Context, camera: CameraInfo) = play(context, listOf(camera))
    /**
     * A device with no cameras opens the page with an empty list.
     */
    override fun openLivePlayForDevice(context: Context, device: DeviceInfo) = play(context, device.cameraListObj)
    override fun openLivePlayBySerial(context: Context, serial: String) = notHeld()
    override fun openLivePlayByChannel(context: Context, serial: String, channel: Int) = notHeld()
    override fun newLivePlayFragment(serial: String): Fragment = notHeld()
    override fun newLivePlayFragmentForCameras(pairs: ArrayList<SimpleDeviceCameraPair>): Fragment = notHeld()
    override fun getSelectedCameras(fragment: Fragment, pairs: ArrayList<SimpleDeviceCameraPair>): List<SimpleDeviceCameraPair> = notHeld()
    override fun canPlayDevice(fragment: Fragment, device: DeviceInfo): Boolean = notHeld()
    override fun canPlayCamera(fragment: Fragment, camera: SimpleDeviceCameraPair): Boolean = notHeld()
    override fun updateLivePlayCameras(fragment: Fragment, pairs: ArrayList<SimpleDeviceCameraPair>) = notHeld()
    override fun openLivePlayMulti(context: Context, pairs: ArrayList<SimpleDeviceCameraPair>, exclusive: Boolean) = notHeld()
    override fun openLivePlayList(context: Context, cameras: List<CameraInfo>, index: Int) = play(context, cameras)

    companion object {
        const val MAIN = "/liveplay/main"
        const val EXTRA_CAMERAS = "deviceCameras"
    }
}
