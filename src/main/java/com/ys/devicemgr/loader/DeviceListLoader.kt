package com.ys.devicemgr.loader

import java.util.concurrent.ConcurrentHashMap

/**
 * 设备列表加载器: loads devices [D] and their cameras [C]; its holder keeps the load state per device.
 */
class DeviceListLoader<D, C> {
    private val holder = Holder()

    fun getHolder(): Holder = holder

    class Holder {
        /** Camera-list load state per device serial: 1 loading, 2 failed; absent once loaded. */
        val cameraLoadStatus: MutableMap<String, Int> = ConcurrentHashMap()
    }
}
