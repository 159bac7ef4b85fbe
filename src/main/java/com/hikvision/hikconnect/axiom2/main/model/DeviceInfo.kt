package com.hikvision.hikconnect.axiom2.main.model

import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import java.io.Serializable

/**
 * One device of the host's device list, handed to its status page: its number, kind and last known state.
 */
class DeviceInfo(
    var id: Int,
    var typeEnum: ExtDevType,
    var name: String? = null,
    var model: String? = null,
    var temperature: Int? = null,
    var signal: Int? = null,
    var chargeValue: Int? = null,
    var charge: String? = null,
    var tamperEvident: Boolean? = null,
    var status: String? = null,
    var detectorType: DetectorType? = null,
    var bypass: Boolean? = null
) : Serializable
