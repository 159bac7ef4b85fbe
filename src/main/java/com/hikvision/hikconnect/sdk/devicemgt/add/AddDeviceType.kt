package com.hikvision.hikconnect.sdk.devicemgt.add

/**
 * 添加设备方式
 */
enum class AddDeviceType
