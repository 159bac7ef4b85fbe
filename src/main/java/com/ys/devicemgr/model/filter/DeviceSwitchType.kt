/*
 * Kinds of device switch; the alarm-reminding mode is the one defined.
 */
package com.ys.devicemgr.model.filter

/**
 * 设备开关类型
 */
enum class DeviceSwitchType {
    ALARM_REMIND_MODE,
}
