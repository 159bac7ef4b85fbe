/*
 * Lists the device model categories; the order of the constants fixes their ordinal values.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.category

/**
 * 设备型号类别
 */
enum class DeviceModel {
    AXIOM_HYBRID,
    W2S,
    VIS,
    ACS,
    DOORBELL,
}
