/*
 * Declares an ARouter provider for device-add navigation. Every call starts from an Activity, and
 * the device is identified by a DeviceInfo, a serial, or separate strings.
 */
package com.hikvision.hikconnect.sdk.arouter.deviceadd

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import unnamed.DeviceInfo

interface AddModuleNavigateService : IProvider {

    fun openAddModule(activity: Activity)
    fun openAddModuleForDevice(activity: Activity, device: DeviceInfo)
    fun startNetConfig(activity: Activity, addType: AddDeviceType, netConfigType: NetConfigType, secureToken: String, deviceType: String)
    fun openAddModuleList(activity: Activity)
    fun openAddModuleSearch(activity: Activity)

    fun openAddModuleAt(activity: Activity, serial: String, step: Int)
    /**
     * Every field here, channelCount included, is a non-null String, so a numeric count must be
     * passed as text.
     */
    fun openAddModuleDetail(activity: Activity, deviceType: String, deviceModel: String, deviceSerial: String, deviceName: String, securityCode: String, channelCount: String)
    /**
     * flag is a nullable Boolean and so can be true, false or null.
     */
    fun openAddModuleWithFlag(activity: Activity, flag: Boolean?, message: String)
    fun openAddModuleBySerial(activity: Activity, serial: String)
    /**
     * Unlike in openAddModuleDetail, every field here is nullable.
     */
    fun navigateToAddDevice(activity: Activity, serialNo: String?, verifyCode: String?, deviceType: String?,
                            deviceModel: String?, deviceCategory: String?, extraInfo: String?)
    /**
     * A call with only activity and serial passes saveToWifi = false and option = 90.
     */
    fun openAddModuleWithOptions(activity: Activity, serial: String, saveToWifi: Boolean = false, option: Int = 90)

    companion object
}
