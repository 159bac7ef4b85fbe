package unnamed

/**
 * 设备信息
 */
open class DeviceInfo2
