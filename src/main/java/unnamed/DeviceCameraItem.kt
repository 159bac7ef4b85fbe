package unnamed

import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair

/**
 * 设备通道项: one camera of a device, as the play pages show it.
 */
class DeviceCameraItem(val deviceSerial: String, val channelNo: Int) {

    fun toDeviceCameraPair() = SimpleDeviceCameraPair(deviceSerial, channelNo)

    override fun toString() = "$deviceSerial-$channelNo"

    class Factory {
        /** The item of a pair, or null for a pair that names no camera. */
        fun create(pair: SimpleDeviceCameraPair): DeviceCameraItem? =
            if (pair.deviceSerial.isEmpty() || pair.channelNo < 1) null else DeviceCameraItem(pair.deviceSerial, pair.channelNo)
    }

    companion object {
        @JvmField
        val factory = Factory()
    }
}
