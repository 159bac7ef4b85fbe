package com.ys.devicemgr

import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.loader.DeviceListLoader

/**
 * 设备管理: holds the loader of the account's device list.
 */
object DeviceManager {
    private val listLoader = DeviceListLoader<DeviceInfoExt, CameraInfoExt>()

    fun getListLoader(): DeviceListLoader<DeviceInfoExt, CameraInfoExt> = listLoader
}
