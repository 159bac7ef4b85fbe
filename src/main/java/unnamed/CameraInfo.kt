package unnamed

/**
 * 通道信息
 */
open class CameraInfo(private val channelNo: Int = 0) {

    fun getChannelNo(): Int = channelNo
}
