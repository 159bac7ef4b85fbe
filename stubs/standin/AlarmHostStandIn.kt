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
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp.ExtDevStatusInfo
import com.hikvision.hikconnect.axiom2.http.bean.SirenResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType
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
        var zones: MutableList<Zone>? = null,
        var zoneCap: ZoneCapResp? = null,
        /** What the host accepts for each detector kind's settings, by kind (DetectorType's value). */
        var detectorCaps: Map<String, JsonObject>? = null,
        /** An armed host refuses changes to its zones. */
        var armed: Boolean = false,
        /** The other devices by kind (keypad, repeater, siren, remote, cardReader, outputMod), then by number. */
        var extDevs: MutableMap<String, MutableMap<String, AlarmHostStatusResp.ExtDevStatusInfo>>? = null,
        var sirens: MutableList<SirenResp.SirenCfg>? = null
    ) {
        fun zone(id: String) = zones?.firstOrNull { "${it.id}" == id } ?: throw Refused(404, "no zone $id")

        fun writable() = apply { if (armed) throw Refused(403, "host armed") }
    }

    /** One zone: its config, its status, and the detector it holds (its kind and settings), if any. */
    class Zone(
        var id: Int = 0,
        var config: ZoneConfigResp? = null,
        var status: ZoneStatusResp? = null,
        var detector: String? = null,
        var item: JsonObject? = null,
        /** Alert pictures the PIR camera was asked to take. */
        var pushCount: Int = 0
    ) {
        fun detector(kind: String) = apply { if (detector != kind) throw Refused(404, "no $kind in zone $id") }
    }

    class Refused(val code: Int, message: String) : Exception(message)

    /** One request: the path's {parts} in order (the host id first) and the body. */
    inner class Req(val args: List<String>, val body: String) {
        val dev get() = args[0]
        val host: Host get() = hosts[dev] ?: throw Refused(404, "unknown device $dev")
        val zone get() = host.zone(args[1])
        fun <T> body(type: Class<T>): T = gson.fromJson(body, type) ?: throw Refused(400, "no body")
    }

    /** Refuses each value of [item] that its capability in [cap] does not list or range over. */
    private fun check(item: JsonObject, cap: JsonObject?) {
        for ((key, value) in item.entrySet()) {
            val valueCap = (if (key != "picNum") cap?.get(key) else cap?.getAsJsonObject(key)
                ?.get("picNum" + item.get("picColorResolution")?.asString?.substringBefore('*'))) as? JsonObject ?: continue
            when {
                valueCap.has("opt") -> if (value !in valueCap.getAsJsonArray("opt")) throw Refused(400, "$key $value not supported")
                valueCap.has("min") -> if (value.asInt !in valueCap.get("min").asInt..valueCap.get("max").asInt) throw Refused(400, "$key $value out of range")
                value.isJsonObject -> check(value.asJsonObject, valueCap)
                value.isJsonArray -> value.asJsonArray.filter { it.isJsonObject }.forEach { check(it.asJsonObject, valueCap) }
            }
        }
    }

    /** Checks a zone config against the zones and stores it; the host sets the delays that come with the type. */
    private fun writeZone(req: Req) {
        val host = req.host.writable()
        val zone = req.zone
        val config = req.body(ZoneItemConfigInfo::class.java).Zone
        if (ZoneType.values().none { it.value == config.zoneType }) throw Refused(400, "zone type ${config.zoneType}")
        config.crossZoneInfo?.takeIf { it.isAssociated == true }?.let { cross ->
            if (cross.associateZoneCfg.orEmpty().any { it == zone.id || host.zones?.none { other -> other.id == it } != false }) {
                throw Refused(400, "cross zone ${cross.associateZoneCfg}")
            }
            host.zoneCap?.ZonesCap?.crossZoneCap?.associateTime?.opt?.let {
                if (cross.associateTime !in it) throw Refused(400, "associate time ${cross.associateTime}")
            }
        }
        val delays = ZoneType.isNeedRefreshType(config.zoneType)
        config.enterDelay = if (delays) config.enterDelay ?: 30 else null
        config.exitDelay = if (delays) config.exitDelay ?: 60 else null
        if (config.relateDetector == false) {
            zone.detector = null
            zone.item = null
        }
        zone.config = config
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

        route("GET", "/axiom2/{dev}/zones/capabilities") { it.host.zoneCap ?: throw Refused(404, "not supported") }
        route("GET", "/axiom2/{dev}/zones/{zone}") { ZoneItemConfigInfo().apply { Zone = it.zone.config ?: throw Refused(404, "no config") } }
        route("PUT", "/axiom2/{dev}/zones/{zone}") { writeZone(it); mapOf("statusCode" to 1) }
        route("POST", "/axiom2/{dev}/status") { req ->
            val host = req.host
            val cond = req.body(AlarmHostStatusCondInfo::class.java).alarmHostStatusCond
            val wanted = cond?.zoneNo
            val zones = wanted?.map { host.zone("$it") } ?: host.zones.orEmpty()
            // The devices of each kind asked for: those of its numbers, or all.
            fun <T> devices(kind: String, asked: Boolean?, numbers: List<Int>?, wrap: (ExtDevStatusInfo) -> T) = if (asked != true) null
                else host.extDevs?.get(kind).orEmpty().filterKeys { numbers == null || it.toInt() in numbers }.values.map(wrap).toMutableList()
            val exDev = AlarmHostStatusResp.ExDevStatus(
                devices("cardReader", cond?.cardReader, cond?.cardReaderNo, AlarmHostStatusResp::CardReader),
                devices("keypad", cond?.keypad, cond?.keypadNo, AlarmHostStatusResp::Keypad),
                devices("remote", cond?.remote, cond?.remoteNo, AlarmHostStatusResp::Remote),
                devices("siren", cond?.siren, cond?.sirenNo, AlarmHostStatusResp::Siren),
                devices("repeater", cond?.repeater, cond?.repeaterNo, AlarmHostStatusResp::Repeater),
                devices("outputMod", cond?.outputMod, cond?.outputModNo, AlarmHostStatusResp::OutputMod))
            AlarmHostStatusResp(AlarmHostStatusResp.AlarmHostStatus(zones.map { ZoneItemResp(it.status?.apply { id = it.id }) }.toMutableList(), exDev))
        }
        route("GET", "/axiom2/{dev}/sirens/config") { mapOf("list" to it.host.sirens?.map { siren -> mapOf("Siren" to siren) }) }
        route("GET", "/axiom2/{dev}/detectors/{kind}/capabilities") {
            mapOf(it.args[1] + "Cap" to (it.host.detectorCaps?.get(it.args[1]) ?: throw Refused(404, "not supported")))
        }
        route("PUT", "/axiom2/{dev}/zones/{zone}/pircam/picturePush") { it.host.writable(); it.zone.detector("pircam").pushCount++; mapOf("statusCode" to 1) }
        route("GET", "/axiom2/{dev}/zones/{zone}/{kind}") { mapOf(it.args[2] to it.zone.detector(it.args[2]).item) }
        route("PUT", "/axiom2/{dev}/zones/{zone}/{kind}") {
            val kind = it.args[2]
            val zone = it.zone.detector(kind)
            val item = it.body(JsonObject::class.java).getAsJsonObject(kind) ?: throw Refused(400, "no $kind")
            check(item, it.host.writable().detectorCaps?.get(kind))
            zone.item = item
            mapOf("statusCode" to 1)
        }
        route("GET", "/cloud/devices/{dev}/line") { mapOf("status" to it.host.lineStatus) }
        route("DELETE", "/cloud/devices/{dev}") { it.host; hosts.remove(it.dev); mapOf("deviceId" to it.dev) }
        route("PUT", "/cloud/devices/{dev}/name") {
            val host = it.host
            val name = gson.fromJson(it.body, JsonObject::class.java)?.get("name")?.takeIf { value -> value.isJsonPrimitive }?.asString
            if (name.isNullOrBlank() || name.length > 32 || name.any { char -> char in "\\/:*?\"<>|" }) {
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
