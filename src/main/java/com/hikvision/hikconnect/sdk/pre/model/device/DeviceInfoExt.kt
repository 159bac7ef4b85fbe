/*
 * Lets code use DeviceInfoExt as another name for DeviceInfoEx, without adding a separate type.
 */
package com.hikvision.hikconnect.sdk.pre.model.device

typealias DeviceInfoExt = com.hikvision.hikconnect.sdk.device.DeviceInfoEx
