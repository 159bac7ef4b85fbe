/*
 * Keeps the device to add in one process-wide static slot that setLocalDevice overwrites and
 * getLocalDevice reads; it is null until first set.
 */
package com.hikvision.hikconnect.add.localdevice

import android.app.Activity
import com.mcu.iVMS.entity.LocalDevice

/**
 * 手动添加设备首页; 要添加的设备由 setLocalDevice 给出, 动作由 "device_action_key" 给出
 */
class AddDeviceHomeActivity : Activity() {

    companion object {
        private var localDevice: LocalDevice? = null

        @JvmStatic
        fun setLocalDevice(device: LocalDevice?) {
            localDevice = device
        }

        @JvmStatic
        fun getLocalDevice(): LocalDevice? = localDevice
    }
}
