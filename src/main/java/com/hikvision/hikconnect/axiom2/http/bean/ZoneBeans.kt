package com.hikvision.hikconnect.axiom2.http.bean

import java.io.Serializable

// The alarm host's zone answers and requests; the JSON keys are the field names.

/** A capability given as the values the host accepts. */
class IntOpt(var opt: List<Int>? = null)

class StrOpt(var opt: List<String>? = null)

/** A capability given as the lowest and highest value the host accepts. */
class IntMinMax(var min: Int = 0, var max: Int = 0)

class ZoneCapResp(var ZonesCap: ZoneCapInfo? = null)

class ZoneCapInfo(
    var crossZoneCap: CrossZoneCap? = null,
    /** For each zone type, the names of the zone properties (ZoneProperty) the host offers with it. */
    var supportProperties: Map<String, List<String>>? = null
)

class CrossZoneCap(var associateTime: IntOpt? = null)

class ZoneItemConfigInfo {
    lateinit var Zone: ZoneConfigResp
}

/** One zone's configuration. [copy] is independent of this one, its cross-zone link included. */
class ZoneConfigResp(
    var id: Int? = null,
    var name: String? = null,
    var zoneType: String? = null,
    var enterDelay: Int? = null,
    var exitDelay: Int? = null,
    var stayAwayEnabled: Boolean? = null,
    var doubleKnockEnabled: Boolean = false,
    var relateDetector: Boolean? = null,
    var crossZoneInfo: CrossZoneInfo? = null
) : Serializable {
    fun copy() = ZoneConfigResp(id, name, zoneType, enterDelay, exitDelay, stayAwayEnabled, doubleKnockEnabled,
        relateDetector, crossZoneInfo?.let { CrossZoneInfo(it.isAssociated, it.associateZoneCfg?.toMutableList(), it.associateTime) })
}

class CrossZoneInfo(
    var isAssociated: Boolean? = null,
    var associateZoneCfg: MutableList<Int>? = null,
    var associateTime: Int? = null
) : Serializable

/** Which statuses the status request asks for: the zones of [AlarmHostStatusCond.zoneNo], or all of them. */
class AlarmHostStatusCondInfo(var alarmHostStatusCond: AlarmHostStatusCond? = null) {
    /** Each kind of device is asked for when its flag is true: the numbers of its list, or all of them. */
    class AlarmHostStatusCond(
        var zoneStatus: Boolean? = null, var zoneNo: List<Int>? = null,
        var keypad: Boolean? = null, var keypadNo: List<Int>? = null,
        var repeater: Boolean? = null, var repeaterNo: List<Int>? = null,
        var siren: Boolean? = null, var sirenNo: List<Int>? = null,
        var remote: Boolean? = null, var remoteNo: List<Int>? = null,
        var cardReader: Boolean? = null, var cardReaderNo: List<Int>? = null,
        var outputMod: Boolean? = null, var outputModNo: List<Int>? = null
    )
}

class AlarmHostStatusResp(var alarmHostStatus: AlarmHostStatus? = null) {
    class AlarmHostStatus(var zoneList: MutableList<ZoneItemResp>? = null, var exDevStatus: ExDevStatus? = null)

    /** The states of the devices other than zones, by kind. */
    class ExDevStatus(
        var cardReaderList: MutableList<CardReader>? = null,
        var keypadList: MutableList<Keypad>? = null,
        var remoteList: MutableList<Remote>? = null,
        var sirenList: MutableList<Siren>? = null,
        var repeaterList: MutableList<Repeater>? = null,
        var outputModList: MutableList<OutputMod>? = null
    )

    class ExtDevStatusInfo(
        var name: String? = null,
        var model: String? = null,
        var seq: String? = null,
        var temperature: Int? = null,
        var signal: Int? = null,
        var chargeValue: Int? = null,
        /** "lowPower" when the battery is low. */
        var charge: String? = null,
        var tamperEvident: Boolean? = null,
        var status: String? = null
    ) {
        val statusStrId: Int get() = connectStatusStrId(status)
    }

    class CardReader(var cardReader: ExtDevStatusInfo? = null)

    class Keypad(var keypad: ExtDevStatusInfo? = null)

    class Remote(var remote: ExtDevStatusInfo? = null)

    class Siren(var siren: ExtDevStatusInfo? = null)

    class Repeater(var repeater: ExtDevStatusInfo? = null)

    class OutputMod(var outputMod: ExtDevStatusInfo? = null)
}

class ZoneItemResp(var Zone: ZoneStatusResp? = null)

class ZoneStatusResp(
    var id: Int? = null,
    var name: String? = null,
    var model: String? = null,
    var bypassed: Boolean? = null,
    var temperature: Int? = null,
    var signal: Int? = null,
    var chargeValue: Int? = null,
    var charge: String? = null,
    var tamperEvident: Boolean? = null,
    var status: String? = null
) {
    val statusStrId: Int get() = connectStatusStrId(status)
}
