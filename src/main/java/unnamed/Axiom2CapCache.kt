package unnamed

import com.hikvision.hikconnect.axiom2.http.bean.ConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp

/**
 * The capabilities already fetched from each alarm host, one of each kind per host id.
 */
class Axiom2CapCache private constructor() {

    private val caps = HashMap<String, MutableMap<Class<*>, Any>>()

    @Synchronized
    private fun <T> get(deviceId: String, type: Class<T>): T? = type.cast(caps[deviceId]?.get(type))

    @Synchronized
    private fun put(deviceId: String, cap: Any?) {
        cap?.let { caps.getOrPut(deviceId) { HashMap() }[it.javaClass] = it }
    }

    fun getConfigCap(deviceId: String): ConfigCapResp? = get(deviceId, ConfigCapResp::class.java)

    fun getSecurityCap(deviceId: String): SecurityCapResp? = get(deviceId, SecurityCapResp::class.java)

    fun saveConfigCap(deviceId: String, cap: ConfigCapResp?) = put(deviceId, cap)

    fun saveSecurityCap(deviceId: String, cap: SecurityCapResp?) = put(deviceId, cap)

    companion object {
        private val instance = Axiom2CapCache()

        @JvmStatic
        fun getInstance() = instance
    }
}
