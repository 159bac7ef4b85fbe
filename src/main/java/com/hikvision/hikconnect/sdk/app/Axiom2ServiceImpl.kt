/*
 * Answers the alarm-host module from static flags in the companion object and reaches the cloud
 * through a Retrofit interface built by Axiom2HttpUtil. Line status arrives as an observable cast
 * to Any and is later mapped to 1, 0 or 2. Delete hands back the raw observable, and a successful
 * delete routes to the home path with the removed id. Renaming blocks the calling thread until the
 * first response and turns the outcome into a message string.
 */
package com.hikvision.hikconnect.sdk.app

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import io.reactivex.Observable
import retrofit2.HttpException
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's side of the alarm-host pages: its flags, and the cloud's device records (line status, delete, rename).
 */
class Axiom2ServiceImpl : Axiom2Service {

    /**
     * A getter, so every use calls create again instead of keeping one instance.
     */
    private val cloud get() = Axiom2HttpUtil.create(CloudApi::class.java)

    override fun getAppType() = appType

    override fun getHikProStatus(deviceId: String) = deviceId in hikProDevices

    override fun supportLine() = lineSupported

    /**
     * The emitted value is a LineStatus; getLineStatus casts it back and throws ClassCastException
     * for any other type.
     */
    override fun getLineStatusObservable(deviceId: String): Observable<Any> = cloud.getLineStatus(deviceId).cast(Any::class.java)

    /** 1 online, 0 offline, 2 any other state the cloud reports. */
    override fun getLineStatus(response: Any) = when ((response as LineStatus).status) {
        "online" -> 1
        "offline" -> 0
        else -> 2
    }

    override fun getDeleteDeviceObservable(deviceId: String, forceDelete: Boolean) = cloud.deleteDevice(deviceId, forceDelete)

    /** Back to the device list, which no longer holds the device. */
    override fun deleteDeviceSuccess(activity: Activity, deviceId: String) {
        ARouter.getInstance().build(HOME_PATH).withString("deletedDeviceId", deviceId).navigation(activity)
    }

    /**
     * blockingFirst waits on the calling thread, and an error arrives as an exception caught
     * below.
     */
    override fun updateDeviceName(activity: Activity, deviceId: String, name: String): Any = try {
        cloud.updateName(deviceId, DeviceName(name)).blockingFirst()
        activity.getString(R.string.axiom2_rename_success)
    } catch (e: Exception) {
        // Example: an HTTP 400 gives an empty string, while any other failure, including a
        // non-HTTP exception, gives the request-failed message.
        if ((e as? HttpException)?.code() == 400) "" else activity.getString(R.string.axiom2_request_fail)
    }

    class LineStatus(var status: String? = null)

    class DeviceName(var name: String? = null)

    interface CloudApi {
        @GET("cloud/devices/{dev}/line")
        fun getLineStatus(@Path("dev") deviceId: String): Observable<LineStatus>

        @DELETE("cloud/devices/{dev}")
        fun deleteDevice(@Path("dev") deviceId: String, @Query("force") force: Boolean): Observable<Any>

        @PUT("cloud/devices/{dev}/name")
        fun updateName(@Path("dev") deviceId: String, @Body name: DeviceName): Observable<Any>
    }

    companion object {
        const val HOME_PATH = "/main/home"

        /** The app's flags, set by the app's build and account. */
        var appType = 1
        var lineSupported = true
        val hikProDevices = HashSet<String>()
    }
}
