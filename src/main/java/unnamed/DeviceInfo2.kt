package unnamed

import com.hikvision.hikconnect.sdk.device.DeviceInfoEx

/**
 * 设备信息: the device, under the names the cards and services give it.
 */
typealias DeviceInfo2 = DeviceInfoEx
typealias DeviceInfo = DeviceInfoEx
