/*
 * Declares an ARouter provider for the alarm host feature: opening alarm host, channel, list,
 * setting, message, status, history and detail screens, and showing alarm dialogs or fragments
 * through a FragmentManager the caller supplies. Most entry points come in variants keyed by
 * nothing, a serial String, a DeviceInfo or a type Int, and the lookup is left to the
 * implementation.
 */
package com.hikvision.hikconnect.sdk.arouter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.template.IProvider
import unnamed.DeviceInfo

interface AlarmHostService : IProvider {

    fun openAlarmHost(context: Context)
    fun openAlarmHostBySerial(context: Context, serial: String)
    fun openAlarmHostForDevice(context: Context, device: DeviceInfo)
    /**
     * A call that omits visible passes true; the default is declared here, and overrides cannot
     * redeclare it.
     */
    fun setAlarmHostVisible(context: Context, visible: Boolean = true)
    fun openAlarmHostByType(context: Context, type: Int)
    /**
     * serial is nullable here, unlike in openAlarmHostBySerial, so implementations must accept
     * null.
     */
    fun openAlarmChannel(context: Context, channel: Int, serial: String?)
    fun setAlarmEnabled(context: Context, channel: Int, enabled: Boolean)
    fun showAlarmDialog(fragmentManager: FragmentManager, serial: String)
    fun showAlarmFragment(fragmentManager: FragmentManager, serial: String, title: String, tag: String)
    fun openAlarmList(context: Context)
    fun openAlarmListBySerial(context: Context, serial: String?)
    fun openAlarmListForDevice(context: Context, device: DeviceInfo)
    fun showAlarmListDialog(fragmentManager: FragmentManager, serial: String)
    fun openAlarmSetting(context: Context)
    fun openAlarmSettingForDevice(context: Context, device: DeviceInfo)
    fun openAlarmMessage(context: Context)
    fun openAlarmMessageForDevice(context: Context, device: DeviceInfo)
    fun openAlarmStatus(context: Context)
    fun openAlarmHistory(context: Context)

    fun openDeviceAlarm(activity: Activity, serial: String)
    fun openAlarmDetail(activity: Activity, bundle: Bundle)
    /**
     * It takes no arguments, so whatever it dismisses must already be held by the implementation.
     */
    fun dismissAlarm()

    companion object
}
