package unnamed

/**
 * 设备信息
 */
open class DeviceInfo2(val deviceSerial: String = "", private val deviceInfoExt: DeviceInfoExt? = null) {

    /** The device's extension info, once read from the device. */
    fun getDeviceInfoExt(): DeviceInfoExt? = deviceInfoExt
}

/** What the device tells of itself: its channel count. */
class DeviceInfoExt(val channelCount: Int)
