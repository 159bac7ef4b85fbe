package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * 设备帮助类
 */
object DeviceHelper {
    /** Door-status query of each access-control device by serial: 0 querying, 1 answered, 2 failed. */
    private val acsStatusMap: MutableMap<String, Int> = ConcurrentHashMap()

    fun getAcsStatusMap(): MutableMap<String, Int> = acsStatusMap
}
