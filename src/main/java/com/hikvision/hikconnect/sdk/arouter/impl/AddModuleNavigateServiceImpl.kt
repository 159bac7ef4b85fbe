/*
 * Opens the add-device module's pages through the router. Each method builds a postcard for one of
 * six paths in the companion object, puts its parameters in as named extras and navigates from the
 * given activity. Four methods share the by-serial page and differ only in the extras they set,
 * two share the home page, and openAddModuleForDevice throws instead of navigating.
 */
package com.hikvision.hikconnect.sdk.arouter.impl

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import unnamed.DeviceInfo

/**
 * 添加设备模块的服务: 打开其页面, 参数作为 extras
 */
class AddModuleNavigateServiceImpl : AddModuleNavigateService {

    /**
     * Returns a new postcard on each call, so extras set for one navigation never carry into
     * another.
     */
    private fun page(path: String) = ARouter.getInstance().build(path)

    override fun openAddModule(activity: Activity) { page(HOME).navigation(activity) }
    /**
     * Throws UnsupportedOperationException for every device, so no page opens.
     */
    override fun openAddModuleForDevice(activity: Activity, device: DeviceInfo) =
        throw UnsupportedOperationException("not held by this part of the app")
    override fun startNetConfig(activity: Activity, addType: AddDeviceType, netConfigType: NetConfigType,
                                secureToken: String, deviceType: String) {
        // The two enums go as Serializable extras, and the token and type as strings.
        page(NET_CONFIG).withSerializable("addType", addType).withSerializable("netConfigType", netConfigType)
            .withString("secureToken", secureToken).withString("deviceType", deviceType).navigation(activity)
    }
    override fun openAddModuleList(activity: Activity) { page(LIST).navigation(activity) }
    override fun openAddModuleSearch(activity: Activity) { page(SEARCH).navigation(activity) }
    override fun openAddModuleAt(activity: Activity, serial: String, step: Int) {
        // The serial goes under the key serialNo and the step as an int extra.
        page(BY_SERIAL).withString("serialNo", serial).withInt("step", step).navigation(activity)
    }
    override fun openAddModuleDetail(activity: Activity, deviceType: String, deviceModel: String, deviceSerial: String,
                                     deviceName: String, securityCode: String, channelCount: String) {
        // The serial goes under serialNo, not under the parameter's name, and the channel count
        // stays a string.
        page(DETAIL).withString("deviceType", deviceType).withString("deviceModel", deviceModel)
            .withString("serialNo", deviceSerial).withString("deviceName", deviceName)
            .withString("securityCode", securityCode).withString("channelCount", channelCount).navigation(activity)
    }
    override fun openAddModuleWithFlag(activity: Activity, flag: Boolean?, message: String) {
        val postcard = page(HOME).withString("message", message)
        // The flag extra is set only when non-null, so the page finds it absent rather than false.
        if (flag != null) postcard.withBoolean("flag", flag)
        postcard.navigation(activity)
    }
    override fun openAddModuleBySerial(activity: Activity, serial: String) {
        page(BY_SERIAL).withString("serialNo", serial).navigation(activity)
    }
    override fun navigateToAddDevice(activity: Activity, serialNo: String?, verifyCode: String?, deviceType: String?,
                                     deviceModel: String?, deviceCategory: String?, extraInfo: String?) {
        // Each nullable string goes in as it is, so a null still adds its key with a null value.
        page(BY_SERIAL).withString("serialNo", serialNo).withString("verifyCode", verifyCode)
            .withString("deviceType", deviceType).withString("deviceModel", deviceModel)
            .withString("deviceCategory", deviceCategory).withString("extraInfo", extraInfo).navigation(activity)
    }
    override fun openAddModuleWithOptions(activity: Activity, serial: String, saveToWifi: Boolean, option: Int) {
        // The same page and serial key as openAddModuleBySerial, plus a boolean and an int extra.
        page(BY_SERIAL).withString("serialNo", serial).withBoolean("saveToWifi", saveToWifi)
            .withInt("option", option).navigation(activity)
    }

    companion object {
        const val HOME = "/addModule/device/add/home"
        const val LIST = "/addModule/device/add/list"
        const val SEARCH = "/addModule/device/add/search"
        /**
         * Used by four methods: openAddModuleAt, openAddModuleBySerial, navigateToAddDevice and
         * openAddModuleWithOptions.
         */
        const val BY_SERIAL = "/addModule/device/add/bySerial"
        const val DETAIL = "/addModule/device/add/detail"
        const val NET_CONFIG = "/addModule/device/add/netConfig"
    }
}
