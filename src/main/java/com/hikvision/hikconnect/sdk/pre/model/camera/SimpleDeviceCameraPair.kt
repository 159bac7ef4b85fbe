package com.hikvision.hikconnect.sdk.pre.model.camera

/**
 * 设备与通道
 */
open class SimpleDeviceCameraPair
