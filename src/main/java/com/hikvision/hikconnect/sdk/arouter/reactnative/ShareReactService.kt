/*
 * Declares an ARouter provider for device-sharing screens, plus a check of whether an Activity is
 * a React one. gotoShareDevice is overloaded three ways: by a share String, by a DeviceInfo with
 * its cameras, or by a DeviceInfo alone.
 */
package com.hikvision.hikconnect.sdk.arouter.reactnative

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import unnamed.CameraInfo
import unnamed.DeviceInfo

interface ShareReactService : IProvider {
    fun isReactActivity(actvity: Activity): Boolean
    fun gotoMyShare(context: Context)
    fun gotoShareDevice(context: Context, shareString: String)
    fun gotoShareDevice(context: Context, device: DeviceInfo, cameras: List<CameraInfo>)
    fun gotoShareDevice(context: Context, device: DeviceInfo)
    fun deviceShareByQrCode(context: Context, qrCodeId: String)
    fun gotoShareCameraList(context: Context, permission: String, deviceSerial: String, shareId: Int, cameraSize: Int)
}
