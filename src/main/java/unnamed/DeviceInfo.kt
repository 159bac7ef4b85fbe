package unnamed

import com.hikvision.hikconnect.sdk.device.DeviceInfoEx

/**
 * 设备信息: the device, under the name the cards and services give it.
 */
typealias DeviceInfo = DeviceInfoEx
