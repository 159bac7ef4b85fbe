package com.hikvision.hikconnect.axiom2.http

import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The requests to the alarm hosts. They go to the cloud at [baseUrl], which relays them to the host; an answer that
 * is not a success ends the request in onError.
 */
object Axiom2HttpUtil {

    /** Where the cloud is reached: a setting, taken from the system property axiom2.baseUrl until it is set. */
    @JvmStatic
    var baseUrl: String = System.getProperty("axiom2.baseUrl", "http://localhost/")
        set(value) {
            field = value
            retrofit = null
        }

    private var retrofit: Retrofit? = null

    /** A client of the requests that [type] declares, at [baseUrl]. */
    @Synchronized
    @JvmStatic
    fun <T> create(type: Class<T>): T = (retrofit ?: Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().also { retrofit = it }).create(type)

    private val host get() = create(HostApi::class.java)

    fun getHostConfigCap(deviceId: String) = host.getHostConfigCap(deviceId)

    fun getSecurityCap(deviceId: String) = host.getSecurityCap(deviceId)

    fun getCloudUserManageList(deviceId: String) = host.getCloudUserManageList(deviceId)

    fun getUserPermissionList(deviceId: String) = host.getUserPermissionList(deviceId)

    fun getDeviceInfo(deviceId: String) = host.getDeviceInfo(deviceId)

    interface HostApi {
        @GET("axiom2/{dev}/config/capabilities")
        fun getHostConfigCap(@Path("dev") deviceId: String): Observable<HostConfigCapResp>

        @GET("axiom2/{dev}/security/capabilities")
        fun getSecurityCap(@Path("dev") deviceId: String): Observable<SecurityCapResp>

        @GET("axiom2/{dev}/cloudUsers")
        fun getCloudUserManageList(@Path("dev") deviceId: String): Observable<CloudUserManageListResp>

        @GET("axiom2/{dev}/userPermissions")
        fun getUserPermissionList(@Path("dev") deviceId: String): Observable<UserPermissionListResp>

        @GET("axiom2/{dev}/deviceInfo")
        fun getDeviceInfo(@Path("dev") deviceId: String): Observable<DeviceInfo>
    }
}
