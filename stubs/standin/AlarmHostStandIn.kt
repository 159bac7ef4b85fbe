// Stand-in for the alarm hosts and the cloud that relays to them (not here): a plain HTTP server on 127.0.0.1. It keeps
// the hosts it is given, answers each request from them, stores what is written, and answers an error with an
// errorMsg for what it cannot serve. Point Axiom2HttpUtil.baseUrl at [url]; add a request with one more route(...).
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

class AlarmHostStandIn(val hosts: MutableMap<String, Host> = LinkedHashMap()) : AutoCloseable {

    /** One alarm host as the host itself and the cloud know it. */
    class Host(
        var name: String? = null,
        var lineStatus: String? = null,
        var deviceInfo: DeviceInfo? = null,
        var configCap: ConfigCapResp? = null,
        var securityCap: SecurityCapResp? = null,
        var cloudUsers: List<CloudUserManageResp>? = null,
        var permissions: List<UserPermission>? = null,
        /** The zones by number. */
        var zones: MutableMap<String, Zone>? = null,
        var zoneCap: ZoneCapResp? = null,
        /** The other devices by kind (keypad, repeater, siren, remote, cardReader, outputMod), then by number. */
        var extDevs: MutableMap<String, MutableMap<String, AlarmHostStatusResp.ExtDevStatusInfo>>? = null,
        var sirens: MutableList<SirenResp.SirenCfg>? = null,
        /** The zones asked to take a picture, in order. */
        var pictures: MutableList<Int> = Collections.synchronizedList(ArrayList())
    )

    /** A zone: its state, its config, the kind of its detector (a detector-type value) and that detector's config. */
    class Zone(
        var status: ZoneStatusResp? = null,
        var config: ZoneConfigResp? = null,
        var detector: String? = null,
        var detectorConfig: JsonObject? = null
    )

    class Refused(val code: Int, message: String) : Exception(message)

    /** One request: the path's {parts} in order (the host id first) and the body. */
    inner class Req(val args: List<String>, val body: String) {
        val dev get() = args[0]
        val host: Host get() = hosts[dev] ?: throw Refused(404, "unknown device $dev")
        val zone: Zone get() = host.zones?.get(args[1]) ?: throw Refused(404, "unknown zone ${args[1]}")
    }

    /** Each request served, as "METHOD path". */
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val gson = Gson()
    private val routes = ArrayList<Triple<String, Regex, (Req) -> Any?>>()

    private fun route(method: String, path: String, answer: (Req) -> Any?) {
        routes.add(Triple(method, Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)")), answer))
    }

    init {
        route("GET", "/axiom2/{dev}/deviceInfo") { it.host.deviceInfo ?: throw Refused(404, "no device info") }
        route("GET", "/axiom2/{dev}/config/capabilities") {
            HostConfigCapResp(it.host.configCap ?: throw Refused(404, "not supported"))
        }
        route("GET", "/axiom2/{dev}/security/capabilities") { it.host.securityCap ?: throw Refused(404, "not supported") }
        route("GET", "/axiom2/{dev}/cloudUsers") { CloudUserManageListResp(it.host.cloudUsers.orEmpty()) }
        route("GET", "/axiom2/{dev}/userPermissions") { UserPermissionListResp(it.host.permissions.orEmpty()) }

        route("POST", "/axiom2/{dev}/status") {
            val host = it.host
            val cond = gson.fromJson(it.body, JsonObject::class.java)?.getAsJsonObject("alarmHostStatusCond") ?: JsonObject()
            fun <T> wanted(kind: String, all: Map<String, T>?): List<T>? = if (cond.get(kind)?.asBoolean != true) null else {
                val numbers = cond.getAsJsonArray(if (kind == "zoneStatus") "zoneNo" else "${kind}No")?.map { n -> n.asString }
                all.orEmpty().filterKeys { n -> numbers == null || n in numbers }.values.toList()
            }
            val exDev = linkedMapOf<String, Any>()
            for (kind in listOf("keypad", "repeater", "siren", "remote", "cardReader", "outputMod")) {
                wanted(kind, host.extDevs?.get(kind))?.let { list -> exDev["${kind}List"] = list.map { d -> mapOf(kind to d) } }
            }
            mapOf("alarmHostStatus" to mapOf("zoneList" to wanted("zoneStatus", host.zones)?.map { z -> mapOf("Zone" to z.status) },
                "exDevStatus" to exDev))
        }
        route("GET", "/axiom2/{dev}/zones/capabilities") { it.host.zoneCap ?: throw Refused(404, "not supported") }
        route("GET", "/axiom2/{dev}/zones/{zone}") { mapOf("Zone" to (it.zone.config ?: throw Refused(404, "no config"))) }
        route("GET", "/axiom2/{dev}/zones/{zone}/{type}") {
            if (it.zone.detector != it.args[2]) throw Refused(404, "zone ${it.args[1]} holds no ${it.args[2]}")
            mapOf(it.args[2] to it.zone.detectorConfig)
        }
        route("GET", "/axiom2/{dev}/sirens/config") { mapOf("list" to it.host.sirens?.map { s -> mapOf("Siren" to s) }) }
        route("PUT", "/axiom2/{dev}/zones/{zone}/pircam/picturePush") {
            if (it.zone.detector != "pircam") throw Refused(400, "zone ${it.args[1]} has no camera")
            it.host.pictures.add(it.args[1].toInt())
            mapOf("zoneId" to it.args[1].toInt())
        }

        route("GET", "/cloud/devices/{dev}/line") { mapOf("status" to it.host.lineStatus) }
        route("DELETE", "/cloud/devices/{dev}") { it.host; hosts.remove(it.dev); mapOf("deviceId" to it.dev) }
        route("PUT", "/cloud/devices/{dev}/name") {
            val host = it.host
            val name = gson.fromJson(it.body, JsonObject::class.java)?.get("name")?.takeIf { n -> n.isJsonPrimitive }?.asString
            if (name.isNullOrBlank() || name.length > 32 || name.any { c -> c in "\\/:*?\"<>|" }) {
                throw Refused(400, "invalid name")
            }
            host.name = name
            mapOf("name" to name)
        }
    }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange -> exchange.use { handle(it) } }
        start()
    }

    val url get() = "http://127.0.0.1:${server.address.port}/"

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        requests.add("$method $path")
        val body = exchange.requestBody.reader().readText()
        val (code, answer) = try {
            val (_, regex, answer) = routes.firstOrNull { it.first == method && it.second.matches(path) }
                ?: throw Refused(404, "no such request")
            200 to synchronized(this) { answer(Req(regex.matchEntire(path)!!.groupValues.drop(1), body)) }
        } catch (e: Refused) {
            e.code to mapOf("errorMsg" to e.message)
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)
}
