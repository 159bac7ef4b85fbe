package com.hikvision.hikconnect.sdk.devicemgt.add

/**
 * 配网方式
 */
enum class NetConfigType
