/*
 * Declares an ARouter provider for live playback. It opens the live play screen from a camera, a
 * device, a serial, or a serial with a channel, and it builds live play Fragments. Several methods
 * take an existing Fragment as their first argument, to query or update it.
 */
package com.hikvision.hikconnect.sdk.arouter

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import unnamed.CameraInfo
import unnamed.DeviceInfo

interface LivePlayService : IProvider {

    fun openLivePlay(context: Context)
    fun openLivePlayForCamera(context: Context, camera: CameraInfo)
    fun openLivePlayForDevice(context: Context, device: DeviceInfo)
    fun openLivePlayBySerial(context: Context, serial: String)
    fun openLivePlayByChannel(context: Context, serial: String, channel: Int)
    fun newLivePlayFragment(serial: String): Fragment
    fun newLivePlayFragmentForCameras(pairs: ArrayList<SimpleDeviceCameraPair>): Fragment

    fun getSelectedCameras(
        fragment: Fragment,
        pairs: ArrayList<SimpleDeviceCameraPair>,
    ): List<SimpleDeviceCameraPair>

    fun canPlayDevice(fragment: Fragment, device: DeviceInfo): Boolean
    fun canPlayCamera(fragment: Fragment, camera: SimpleDeviceCameraPair): Boolean
    fun updateLivePlayCameras(fragment: Fragment, pairs: ArrayList<SimpleDeviceCameraPair>)
    /**
     * A call that omits exclusive passes true, and the next method's index defaults to 0;
     * overrides inherit these defaults and cannot change them.
     */
    fun openLivePlayMulti(context: Context, pairs: ArrayList<SimpleDeviceCameraPair>, exclusive: Boolean = true)
    fun openLivePlayList(context: Context, cameras: List<CameraInfo>, index: Int = 0)

    companion object
}
