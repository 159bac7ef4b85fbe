// Stand-in for the cloud's site service (a server that cannot be reached here): a loopback HTTP server that keeps
// the site messages and their devices it is given, pages the device lists and records accept, reject and confirm.
// It refuses an unknown message, and an action on a message already handled.
package loopback

import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.MessageInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteDeviceInfo
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

class SiteServer : AutoCloseable {

    /** A message as the server keeps it; action and request are those of the call that handled it. */
    class Message(val info: MessageInfo, val devices: List<SiteDeviceInfo>) {
        @Volatile var action: String? = null
        @Volatile var request: JSONObject? = null
    }

    private val messages = ConcurrentHashMap<String, Message>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val address: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/site/") { exchange ->
            val request = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val answer = answer(exchange.requestURI.path, request).toString().toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    fun add(info: MessageInfo, devices: List<SiteDeviceInfo> = emptyList()) {
        messages[info.msgId!!] = Message(info, devices)
    }

    fun message(msgId: String) = messages.getValue(msgId)

    private fun answer(path: String, request: JSONObject): JSONObject {
        val message = messages[request.optString("msgId")] ?: return JSONObject().put("code", MESSAGE_NOT_FOUND)
        if (path == "/site/message/devices") {
            val size = request.getInt("pageSize")
            val from = request.getInt("pageIndex") * size
            val items = JSONArray()
            message.devices.drop(from).take(size).forEach {
                items.put(JSONObject().put("deviceSerial", it.deviceSerial).put("deviceName", it.deviceName)
                    .put("policyId", it.policyId))
            }
            return JSONObject().put("code", 0).put("hasNext", from + size < message.devices.size).put("items", items)
        }
        synchronized(message) {
            if (message.action != null) {
                return JSONObject().put("code", MESSAGE_HANDLED)
            }
            message.action = path.substringAfterLast('/')
            message.request = request
        }
        return JSONObject().put("code", 0)
    }

    override fun close() = server.stop(0)

    companion object {
        const val MESSAGE_NOT_FOUND = 100008
        const val MESSAGE_HANDLED = 100009
    }
}
