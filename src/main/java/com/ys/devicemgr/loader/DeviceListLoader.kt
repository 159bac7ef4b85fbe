package com.ys.devicemgr.loader

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 设备列表加载器: loads devices [D] and their cameras [C]; its holder keeps the load state per device.
 */
class DeviceListLoader<D, C> {
    private val holder = Holder()
    private val deviceList = CopyOnWriteArrayList<D>()

    fun getHolder(): Holder = holder

    /** The account's devices, as the last load gave them. */
    fun getDeviceList(): List<D> = deviceList

    /** Keeps [devices] as the account's device list: what a load from the cloud's device-list service gives. */
    fun setDeviceList(devices: List<D>) {
        deviceList.clear()
        deviceList.addAll(devices)
    }

    class Holder {
        /** Camera-list load state per device serial: 1 loading, 2 failed; absent once loaded. */
        val cameraLoadStatus: MutableMap<String, Int> = ConcurrentHashMap()
    }
}
