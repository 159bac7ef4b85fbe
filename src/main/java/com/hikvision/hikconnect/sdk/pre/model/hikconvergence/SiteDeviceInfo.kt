package com.hikvision.hikconnect.sdk.pre.model.hikconvergence

/**
 * A device of a site message with the permission granted on it: policyId -1 is every permission, 0 none.
 */
class SiteDeviceInfo(var deviceSerial: String? = null, var deviceName: String? = null, var policyId: Int = 0)
