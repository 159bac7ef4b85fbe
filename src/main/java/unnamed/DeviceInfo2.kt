package unnamed

/**
 * 设备信息
 */
open class DeviceInfo2(private val deviceInfoExt: DeviceInfoExt? = null) {

    /** The device's extension info, once read from the device. */
    fun getDeviceInfoExt(): DeviceInfoExt? = deviceInfoExt
}

/** 设备扩展信息: what the device told of itself (it is known and reachable). */
class DeviceInfoExt
