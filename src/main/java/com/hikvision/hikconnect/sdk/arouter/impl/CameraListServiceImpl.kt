/*
 * Routes camera list requests through ARouter. openCameraList reduces each CameraInfo to a
 * SimpleDeviceCameraPair of serial and channel, so the list can travel as a Parcelable array under
 * deviceCameras. shareDeviceByQrCode passes the scanned request as a Serializable extra.
 * getCameraListFragment with a Calendar builds a TimeSelectFragment directly instead of routing,
 * and that fragment shares the caller's Calendar and pairs. The other fragment and query methods
 * throw UnsupportedOperationException.
 */
package com.hikvision.hikconnect.sdk.arouter.impl

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRRequestDeviceShare
import java.util.Calendar
import unnamed.CameraInfo

/**
 * 通道列表模块的服务. Its lists and fragments belong to the camera list module, which this part of the app does not
 * hold; the camera list and the share request open their pages.
 */
class CameraListServiceImpl : CameraListService {

    private fun notHeld(): Nothing = throw UnsupportedOperationException("not held by this part of the app")

    override fun openCameraList(context: Context, cameras: List<CameraInfo>) {
        // The mapped list is wrapped in an ArrayList because withParcelableArrayList takes one; an
        // empty camera list sends an empty array.
        ARouter.getInstance().build(CAMERA_LIST).withParcelableArrayList(EXTRA_CAMERAS,
            ArrayList(cameras.map { SimpleDeviceCameraPair(it.serial, it.channelNo) })).navigation(context)
    }
    override fun newCameraListFragment(pairs: ArrayList<SimpleDeviceCameraPair>, pairsCallback: CameraListService.PairsCallback,
                                       doneCallback: CameraListService.DoneCallback): Fragment = notHeld()
    override fun newCameraListFragmentWithSelection(pairs: ArrayList<SimpleDeviceCameraPair>, selectMode: Boolean,
                                                    pairListener: CameraListService.PairSelectListener,
                                                    doneCallback: CameraListService.DoneCallback): Fragment = notHeld()
    /**
     * The fragment keeps this Calendar and sets its hour and minute when the user picks a time, so
     * the caller's object sees the change.
     */
    override fun getCameraListFragment(calendar: Calendar, pairs: ArrayList<SimpleDeviceCameraPair>,
                                       timeListener: CameraListService.TimeSelectListener): Fragment =
        TimeSelectFragment(calendar, pairs, timeListener)
    override fun hasCameraList(): Boolean = notHeld()
    override fun getListTitle(): String = notHeld()
    override fun getCameraListFragment(): Fragment = notHeld()

    override fun shareDeviceByQrCode(param: QRRequestDeviceShare) {
        // Started without a caller context, unlike openCameraList.
        ARouter.getInstance().build(SHARE_BY_QR_CODE).withSerializable(EXTRA_SHARE_REQUEST, param).navigation()
    }

    companion object {
        const val SHARE_BY_QR_CODE = "/cameralist/shareByQrCode"
        const val CAMERA_LIST = "/cameralist/cameraList"
        const val EXTRA_CAMERAS = "deviceCameras"
        const val EXTRA_SHARE_REQUEST = "com.hikvision.hikconnect.EXTRA_SHARE_REQUEST"
    }
}
