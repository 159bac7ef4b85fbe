package unnamed

import com.hikvision.hikconnect.axiom2.http.bean.ConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp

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

    /** Keeps a capability of any kind (the zones' or a detector kind's), one per kind. */
    fun putCap(deviceId: String, cap: Any?) = put(deviceId, cap)

    fun getZoneCap(deviceId: String): ZoneCapResp? = get(deviceId, ZoneCapResp::class.java)

    fun setZoneCap(deviceId: String, cap: ZoneCapResp) = put(deviceId, cap)

    /** The zone capability of the host; without one, a capability offering nothing. */
    fun get(deviceId: String): ZoneCapResp = getZoneCap(deviceId) ?: ZoneCapResp()

    companion object {
        private val instance = Axiom2CapCache()

        @JvmStatic
        fun getInstance() = instance
    }
}
