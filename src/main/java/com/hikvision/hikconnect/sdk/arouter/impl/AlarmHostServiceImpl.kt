/*
 * Turns alarm host requests from other modules into ARouter navigations. Each supported open call
 * builds a Postcard for one of the companion's route paths, adds the device serial and any channel
 * or type as extras, and starts it from the caller's context or activity. The target pages read
 * those extras under the companion's keys, so paths and keys must match what those pages register.
 * Calls that need dialogs, fragments, switches or a per-device variant not routed here throw
 * UnsupportedOperationException through notHeld.
 */
package com.hikvision.hikconnect.sdk.arouter.impl

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import unnamed.DeviceInfo

/**
 * 报警主机模块的服务: 打开其页面. Dialogs, fragments and device objects belong to the alarm host module, which this
 * part of the app does not hold.
 */
class AlarmHostServiceImpl : AlarmHostService {

    /**
     * Puts the serial under EXTRA_DEVICE_ID even when it is null, so the key is present with a
     * null value when no serial is given.
     */
    private fun page(path: String, serial: String? = null): Postcard =
        ARouter.getInstance().build(path).withString(EXTRA_DEVICE_ID, serial)

    /**
     * Returns Nothing, so one call can implement a method of any return type; callers of the
     * unsupported methods get the exception instead of a result.
     */
    private fun notHeld(): Nothing = throw UnsupportedOperationException("not held by this part of the app")

    override fun openAlarmHost(context: Context) { page(MAIN).navigation(context) }
    override fun openAlarmHostBySerial(context: Context, serial: String) { page(MAIN, serial).navigation(context) }
    override fun openAlarmHostForDevice(context: Context, device: DeviceInfo) { page(MAIN, device.serial).navigation(context) }
    override fun setAlarmHostVisible(context: Context, visible: Boolean) = notHeld()
    /**
     * The type goes as an Int extra beside a null serial, e.g. type 2 opens MAIN with EXTRA_TYPE
     * set to 2.
     */
    override fun openAlarmHostByType(context: Context, type: Int) { page(MAIN).withInt(EXTRA_TYPE, type).navigation(context) }
    override fun openAlarmChannel(context: Context, channel: Int, serial: String?) {
        // The channel number travels under EXTRA_DEFEND_SUBSYSID, and serial may be null.
        page(CHANNEL, serial).withInt(EXTRA_DEFEND_SUBSYSID, channel).navigation(context)
    }
    override fun setAlarmEnabled(context: Context, channel: Int, enabled: Boolean) = notHeld()
    override fun showAlarmDialog(fragmentManager: FragmentManager, serial: String) = notHeld()
    override fun showAlarmFragment(fragmentManager: FragmentManager, serial: String, title: String, tag: String) = notHeld()
    override fun openAlarmList(context: Context) { page(LIST).navigation(context) }
    override fun openAlarmListBySerial(context: Context, serial: String?) { page(LIST, serial).navigation(context) }
    override fun openAlarmListForDevice(context: Context, device: DeviceInfo) = notHeld()
    override fun showAlarmListDialog(fragmentManager: FragmentManager, serial: String) = notHeld()
    override fun openAlarmSetting(context: Context) { page(SETTING).navigation(context) }
    override fun openAlarmSettingForDevice(context: Context, device: DeviceInfo) = notHeld()
    override fun openAlarmMessage(context: Context) { page(MESSAGE).navigation(context) }
    override fun openAlarmMessageForDevice(context: Context, device: DeviceInfo) { page(MESSAGE, device.serial).navigation(context) }
    override fun openAlarmStatus(context: Context) { page(STATUS).navigation(context) }
    override fun openAlarmHistory(context: Context) { page(HISTORY).navigation(context) }
    override fun openDeviceAlarm(activity: Activity, serial: String) { page(MAIN, serial).navigation(activity) }
    override fun openAlarmDetail(activity: Activity, bundle: Bundle) {
        val postcard = page(DETAIL)
        // putAll runs after page() has set EXTRA_DEVICE_ID to null, so a bundle carrying that key
        // replaces the null; every other key of the bundle is added as it is.
        postcard.extras.putAll(bundle)
        postcard.navigation(activity)
    }
    override fun dismissAlarm() = notHeld()

    companion object {
        const val MAIN = "/alarmhost/main"
        const val CHANNEL = "/alarmhost/channel"
        const val LIST = "/alarmhost/list"
        const val SETTING = "/alarmhost/setting"
        const val MESSAGE = "/alarmhost/message"
        const val STATUS = "/alarmhost/status"
        const val HISTORY = "/alarmhost/history"
        const val DETAIL = "/alarmhost/detail"
        const val EXTRA_DEVICE_ID = "com.hikvision.hikconnect.EXTRA_DEVICE_ID"
        const val EXTRA_DEFEND_SUBSYSID = "com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID"
        const val EXTRA_TYPE = "com.hikvision.hikconnect.EXTRA_TYPE"
    }
}
