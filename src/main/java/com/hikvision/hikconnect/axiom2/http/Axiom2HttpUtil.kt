/*
 * Exposes each alarm-host call as an RxJava 2 Observable built with Retrofit and Gson. One
 * Retrofit instance is cached, and the next create rebuilds it after baseUrl changes. Every call
 * asks create for a client, so it follows the current address. Host calls use typed endpoints.
 * Zone and detector calls go through a generic GET or PUT on a relative path built from the device
 * and zone ids, and GET answers arrive as raw JSON converted to the class the caller names. A map
 * from detector kind to its item and capability classes lets one method serve all eight kinds.
 */
package com.hikvision.hikconnect.axiom2.http

import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.hikvision.hikconnect.axiom2.http.bean.*
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The requests to the alarm hosts. They go to the cloud at [baseUrl], which relays them to the host; an answer that
 * is not a success ends the request in onError.
 */
object Axiom2HttpUtil {

    /** Where the cloud is reached: a setting, taken from the system property axiom2.baseUrl until it is set. */
    @JvmStatic
    var baseUrl: String = System.getProperty("axiom2.baseUrl", "http://localhost/")
        set(value) {
            // Retrofit rejects a base URL whose path does not end in a slash, so such a value
            // makes the next create throw.
            field = value
            // Dropping the cached Retrofit makes the next create build one at the new address;
            // clients made earlier keep the old one.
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

    /**
     * A getter rather than a stored client: each use calls create, so calls always follow the
     * current baseUrl.
     */
    private val host get() = create(HostApi::class.java)

    /**
     * These pass straight to HostApi; the Gson converter reads each answer into the declared
     * class.
     */
    fun getHostConfigCap(deviceId: String) = host.getHostConfigCap(deviceId)

    fun getSecurityCap(deviceId: String) = host.getSecurityCap(deviceId)

    fun getCloudUserManageList(deviceId: String) = host.getCloudUserManageList(deviceId)

    fun getUserPermissionList(deviceId: String) = host.getUserPermissionList(deviceId)

    fun getDeviceInfo(deviceId: String) = host.getDeviceInfo(deviceId)

    /**
     * One Gson is shared by all conversions below; Gson is safe to use from several threads.
     */
    private val gson = Gson()

    private val zones get() = create(ZoneApi::class.java)

    /**
     * Conversion happens here because the class is chosen at run time, e.g. PircamItemResp for
     * DetectorType.PIRCAM_DETECTOR. A JSON null answer maps to null, which RxJava 2 turns into an
     * onError.
     */
    private fun <T> get(path: String, type: Class<T>): Observable<T> = zones.get(path).map { gson.fromJson(it, type) }

    /**
     * The raw JSON answer of a write is passed on unconverted.
     */
    private fun put(path: String, body: Any): Observable<JsonElement> = zones.put(path, body)

    /** Each detector kind's item and capability answers. */
    private val detectorResps = mapOf(
        DetectorType.PIRCAM_DETECTOR to (PircamItemResp::class.java to PircamCapResp::class.java),
        DetectorType.PANIC_BUTTON to (PanicButtonItemResp::class.java to PanicButtonCapResp::class.java),
        DetectorType.MAGNETIC_CONTACT to (MagneticContactItemResp::class.java to MagneticContactCapResp::class.java),
        DetectorType.SLIM_MAGNETIC_CONTACT_DETECTOR to
            (SlimMagneticContactItemResp::class.java to SlimMagneticContactCapResp::class.java),
        DetectorType.PASSIVE_INFRARED_DETECTOR to
            (PassiveInfraredDetectorItemResp::class.java to PassiveInfraredDetectorCapResp::class.java),
        DetectorType.CURTAIN_INFRARED_DETECTOR to
            (CurtainInfraredDetectorItemResp::class.java to CurtainInfraredDetectorCapResp::class.java),
        DetectorType.INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR to
            (IndoorDualTechnologyDetectorItemResp::class.java to IndoorDualTechnologyDetectorCapResp::class.java),
        DetectorType.GLASS_BREAK_DETECTOR to (GlassBreakDetectorItemResp::class.java to GlassBreakDetectorCapResp::class.java)
    )

    /**
     * The relative path resolves against baseUrl, e.g. device D1 gives baseUrl followed by
     * axiom2/D1/zones/capabilities.
     */
    fun getZoneCap(deviceId: String) = get("axiom2/$deviceId/zones/capabilities", ZoneCapResp::class.java)

    /**
     * Reads the same path that setZoneConfig writes.
     */
    fun getZoneConfigById(deviceId: String, zoneId: Int) =
        get("axiom2/$deviceId/zones/$zoneId", ZoneItemConfigInfo::class.java)

    fun setZoneConfig(deviceId: String, zoneId: Int, body: ZoneItemConfigInfo) =
        put("axiom2/$deviceId/zones/$zoneId", body)

    /**
     * Unlike the other zone calls, this is a typed POST, so Retrofit converts the answer itself.
     */
    fun getExternalDeviceStatus(deviceId: String, cond: AlarmHostStatusCondInfo) = zones.status(deviceId, cond)

    /**
     * Gson serializes the bare Any() as {}, so the PUT carries an empty object.
     */
    fun requestPicturePush(deviceId: String, zoneId: Int) =
        put("axiom2/$deviceId/zones/$zoneId/pircam/picturePush", Any())

    /**
     * The path ends in the type's value, and the answer class is the first of its pair. getValue
     * throws NoSuchElementException for a type absent from detectorResps.
     */
    fun getDetectorItemConfig(deviceId: String, zoneId: Int, type: DetectorType) =
        get("axiom2/$deviceId/zones/$zoneId/${type.value}", detectorResps.getValue(type).first)

    /**
     * Capabilities sit under detectors with no zone id, and the answer class is the second of the
     * pair.
     */
    fun getDetectorCap(deviceId: String, type: DetectorType) =
        get("axiom2/$deviceId/detectors/${type.value}/capabilities", detectorResps.getValue(type).second)

    /**
     * The wrappers below only fix the detector kind.
     */
    fun getPircamItemConfig(deviceId: String, zoneId: Int) =
        getDetectorItemConfig(deviceId, zoneId, DetectorType.PIRCAM_DETECTOR)

    fun getPanicButtonItemConfig(deviceId: String, zoneId: Int) =
        getDetectorItemConfig(deviceId, zoneId, DetectorType.PANIC_BUTTON)

    fun getMagneticContactItemConfig(deviceId: String, zoneId: Int) =
        getDetectorItemConfig(deviceId, zoneId, DetectorType.MAGNETIC_CONTACT)

    fun getSlimMagneticContactItemConfig(deviceId: String, zoneId: Int) =
        getDetectorItemConfig(deviceId, zoneId, DetectorType.SLIM_MAGNETIC_CONTACT_DETECTOR)

    fun getPassiveInfraredDetectorItemConfig(deviceId: String, zoneId: Int) =
        getDetectorItemConfig(deviceId, zoneId, DetectorType.PASSIVE_INFRARED_DETECTOR)

    fun getCurtainInfraredDetectorItemConfig(deviceId: String, zoneId: Int) =
        getDetectorItemConfig(deviceId, zoneId, DetectorType.CURTAIN_INFRARED_DETECTOR)

    fun getIndoorDualTechnologyDetectorItemConfig(deviceId: String, zoneId: Int) =
        getDetectorItemConfig(deviceId, zoneId, DetectorType.INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR)

    fun getGlassBreakDetectorItemConfig(deviceId: String, zoneId: Int) =
        getDetectorItemConfig(deviceId, zoneId, DetectorType.GLASS_BREAK_DETECTOR)

    /**
     * Each setter spells its kind's path segment out and sends the whole item wrapper as the body.
     */
    fun setPircamItemConfig(deviceId: String, zoneId: Int, body: PircamItemResp) =
        put("axiom2/$deviceId/zones/$zoneId/pircam", body)

    fun setPanicButtonItemConfig(deviceId: String, zoneId: Int, body: PanicButtonItemResp) =
        put("axiom2/$deviceId/zones/$zoneId/panicButton", body)

    fun setMagneticContactItemConfig(deviceId: String, zoneId: Int, body: MagneticContactItemResp) =
        put("axiom2/$deviceId/zones/$zoneId/magneticContact", body)

    fun setSlimMagneticContactItemConfig(deviceId: String, zoneId: Int, body: SlimMagneticContactItemResp) =
        put("axiom2/$deviceId/zones/$zoneId/slimMagneticContact", body)

    fun setPassiveInfraredDetectorItemConfig(deviceId: String, zoneId: Int, body: PassiveInfraredDetectorItemResp) =
        put("axiom2/$deviceId/zones/$zoneId/passiveInfraredDetector", body)

    fun setCurtainInfraredDetectorItemConfig(deviceId: String, zoneId: Int, body: CurtainInfraredDetectorItemResp) =
        put("axiom2/$deviceId/zones/$zoneId/curtainInfraredDetector", body)

    fun setIndoorDualTechnologyDetectorItemConfig(deviceId: String, zoneId: Int, body: IndoorDualTechnologyDetectorItemResp) =
        put("axiom2/$deviceId/zones/$zoneId/indoorDualTechnologyDetector", body)

    fun setGlassBreakDetectorItemConfig(deviceId: String, zoneId: Int, body: GlassBreakDetectorItemResp) =
        put("axiom2/$deviceId/zones/$zoneId/glassBreakDetector", body)

    /** The zone requests, by path: each answer is read as the bean its caller names. */
    interface ZoneApi {
        // A relative @Url resolves against baseUrl; an absolute one would replace it.
        @GET
        fun get(@Url path: String): Observable<JsonElement>

        @PUT
        fun put(@Url path: String, @Body body: Any): Observable<JsonElement>

        // Retrofit fills {dev} from deviceId and URL-encodes it.
        @POST("axiom2/{dev}/status")
        fun status(@Path("dev") deviceId: String, @Body cond: AlarmHostStatusCondInfo): Observable<AlarmHostStatusResp>
    }

    fun getAllSirenConfig(deviceId: String) = host.getAllSirenConfig(deviceId)

    /**
     * Typed endpoints: Retrofit fills {dev} from the id and converts each answer to the declared
     * class.
     */
    interface HostApi {
        @GET("axiom2/{dev}/sirens/config")
        fun getAllSirenConfig(@Path("dev") deviceId: String): Observable<SirenResp>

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
