package com.ys.devicemgr

import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.loader.DeviceListLoader
import unnamed.CollectionItem
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 设备管理: holds the loader of the account's device list, and the account's collections.
 */
object DeviceManager {
    private val listLoader = DeviceListLoader<DeviceInfoExt, CameraInfoExt>()

    fun getListLoader(): DeviceListLoader<DeviceInfoExt, CameraInfoExt> = listLoader

    /** The account's collections (favourite channels), as the cloud lists them. */
    val collections: MutableList<CollectionItem> = CopyOnWriteArrayList()
}
