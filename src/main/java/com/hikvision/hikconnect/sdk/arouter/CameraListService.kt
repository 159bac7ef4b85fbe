/*
 * Declares an ARouter provider that opens camera lists, builds camera-list Fragments from lists of
 * SimpleDeviceCameraPair, and shares a device through a QRRequestDeviceShare. The Fragment
 * factories take the pairs together with the nested callback types. Because those types are fun
 * interfaces, callers can pass them as lambdas.
 */
package com.hikvision.hikconnect.sdk.arouter

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRRequestDeviceShare
import java.util.Calendar
import unnamed.CameraInfo

interface CameraListService : IProvider {

    fun openCameraList(context: Context, cameras: List<CameraInfo>)

    fun newCameraListFragment(
        pairs: ArrayList<SimpleDeviceCameraPair>,
        pairsCallback: PairsCallback,
        doneCallback: DoneCallback,
    ): Fragment

    fun newCameraListFragmentWithSelection(
        pairs: ArrayList<SimpleDeviceCameraPair>,
        selectMode: Boolean,
        pairListener: PairSelectListener,
        doneCallback: DoneCallback,
    ): Fragment

    /**
     * This overload of the no-argument getCameraListFragment also takes a Calendar and a
     * TimeSelectListener.
     */
    fun getCameraListFragment(
        calendar: Calendar,
        pairs: ArrayList<SimpleDeviceCameraPair>,
        timeListener: TimeSelectListener,
    ): Fragment

    fun hasCameraList(): Boolean
    fun getListTitle(): String
    fun shareDeviceByQrCode(param: QRRequestDeviceShare)
    fun getCameraListFragment(): Fragment

    /**
     * As a fun interface it allows SAM conversion, so a plain Kotlin lambda can be passed wherever
     * a PairsCallback is expected.
     */
    fun interface PairsCallback {
        fun onPairsSelected(pairs: List<SimpleDeviceCameraPair>)
    }

    fun interface PairSelectListener {
        fun onPairSelected(pair: SimpleDeviceCameraPair)
    }

    fun interface TimeSelectListener {
        /**
         * pairs may be null, but time is a non-null Long.
         */
        fun onTimeSelected(pairs: List<SimpleDeviceCameraPair>?, time: Long)
    }

    fun interface DoneCallback {
        fun onDone()
    }

    companion object
}
