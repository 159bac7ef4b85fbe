/*
 * Wraps the site server's endpoints as Call objects, each holding a JSON request body and a parser
 * for the reply; nothing is sent until remote or asyncRemote runs. remote posts the body to
 * siteServer plus the path with a shared OkHttp client and reads the whole reply as JSON. It
 * throws SiteException when code is not 0 and otherwise passes the reply to the parser.
 * asyncRemote runs remote on the IO scheduler and delivers the result, or an error code, on the
 * main thread.
 */
package unnamed

import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteDeviceInfo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * 站点服务: the site messages of the cloud. Each call posts JSON and is answered with JSON whose "code" is 0 on
 * success, else the error code.
 */
object SiteApi {

    /** Site server address, a setting. */
    @JvmField
    var siteServer = "http://localhost"

    /** The signed-in account. */
    @JvmField
    var userId: String? = null

    /** Code reported when the server cannot be reached. */
    const val NETWORK_ERROR = -1

    /**
     * One client shared by every call, so connections and threads are pooled across requests.
     */
    private val client = OkHttpClient()

    /**
     * With org.json, putting a null msgId or groupId leaves that key out of the body instead of
     * sending null.
     */
    fun getDeviceList(msgId: String?, groupId: String?, pageIndex: Int, pageSize: Int) =
        Call("/site/message/devices", JSONObject().put("msgId", msgId).put("groupId", groupId)
            .put("pageIndex", pageIndex).put("pageSize", pageSize)) { json ->
            val items = json.getJSONArray("items")
            // The reply's items become SiteDeviceInfo rows in order, and hasNext says whether
            // another page follows. A reply without items or hasNext, or an item without a
            // deviceSerial, throws JSONException, which asyncRemote reports as NETWORK_ERROR.
            PageList<SiteDeviceInfo?>(json.getBoolean("hasNext"), (0 until items.length()).map {
                val item = items.getJSONObject(it)
                // optString and optInt do not throw when a name or policy id is missing, unlike
                // getString for the serial.
                SiteDeviceInfo(item.getString("deviceSerial"), item.optString("deviceName"), item.optInt("policyId"))
            })
        }

    fun acceptTrustResource(msgId: String, appKey: String, devices: List<SiteDeviceInfo>, groupId: String) =
        Call("/site/message/accept", deviceRequest(msgId, appKey, devices, groupId)) {}

    fun rejectTrustResource(msgId: String, appKey: String, devices: List<SiteDeviceInfo>, groupId: String) =
        Call("/site/message/reject", deviceRequest(msgId, appKey, devices, groupId)) {}

    fun confirmOwnerTransfer(msgId: String?, appKey: String?, userId: String?) =
        Call("/site/transfer/confirm", JSONObject().put("msgId", msgId).put("appKey", appKey).put("userId", userId)) {}

    fun rejectOwnerTransfer(msgId: String?, appKey: String?, userId: String?) =
        Call("/site/transfer/reject", JSONObject().put("msgId", msgId).put("appKey", appKey).put("userId", userId)) {}

    /**
     * Each device is sent only as its serial and policy id; two devices give a devices array of
     * two such objects.
     */
    private fun deviceRequest(msgId: String, appKey: String, devices: List<SiteDeviceInfo>, groupId: String): JSONObject {
        val list = JSONArray()
        devices.forEach { list.put(JSONObject().put("deviceSerial", it.deviceSerial).put("policyId", it.policyId)) }
        return JSONObject().put("msgId", msgId).put("appKey", appKey).put("groupId", groupId).put("devices", list)
    }

    class Call<T : Any>(private val path: String, private val body: JSONObject, private val parse: (JSONObject) -> T) {

        fun remote(): T {
            // siteServer is read when the call runs, so a change to it also affects Call objects
            // built earlier.
            val request = Request.Builder().url(siteServer + path)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build()
            // use closes the response even when reading fails; a reply with no body throws on the
            // !!.
            val json = client.newCall(request).execute().use { JSONObject(it.body()!!.string()) }
            // getInt throws JSONException when the reply has no code.
            val code = json.getInt("code")
            if (code != 0) {
                throw SiteException(code)
            }
            return parse(json)
        }

        /**
         * Calls the server off the main thread; the listener hears on the main thread.
         */
        fun asyncRemote(listener: Listener<T>): Disposable = Single.fromCallable { remote() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener.onSuccess(it) }, { listener.onError((it as? SiteException)?.errorCode ?: NETWORK_ERROR) })
    }

    /**
     * Its errorCode is what asyncRemote passes to onError; any other failure is reported as
     * NETWORK_ERROR.
     */
    class SiteException(val errorCode: Int) : Exception("site server error $errorCode")

    interface Listener<T> {
        fun onSuccess(result: T)
        fun onError(errorCode: Int)
    }
}
