/*
 * Declares the JSON beans for each detector kind. An item holds the current settings, and a cap
 * holds the values the host allows. One-field wrappers are named after the answer's top-level key,
 * so {"pircam": {...}} reads into PircamItemResp. Every field is nullable with a null default, so
 * absent keys stay null and Kotlin gives each class a no-argument constructor for Gson to use.
 * Each item with an LED flag renders it through ledStatus.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import android.content.Context

// Each detector kind's settings (item) and what the host accepts for them (cap); the JSON keys are the field names.

data class PircamItem(
    var sensitivityLevel: String? = null,
    var picColorResolution: String? = null,
    var picNum: Int? = null,
    var triggerNum: Int? = null,
    var triggerTime: Int? = null,
    var lEDEnable: Boolean? = null,
    var heartBeatInterval: Int? = null
) {
    /**
     * The flag is passed on as is, null included; the text comes from the shared ledStatus.
     */
    fun getLEDStatus(context: Context) = ledStatus(context, lEDEnable)
}

/**
 * Three separate count ranges, one per picNum key.
 */
class PicNumCap(var picNum160: IntMinMax? = null, var picNum320: IntMinMax? = null, var picNum640: IntMinMax? = null)

/**
 * Each field is the allowed options or min-max range for the item field of the same name;
 * lEDEnable has none.
 */
class PircamCap(
    var sensitivityLevel: StrOpt? = null,
    var picColorResolution: StrOpt? = null,
    var picNum: PicNumCap? = null,
    var triggerNum: IntMinMax? = null,
    var triggerTime: IntOpt? = null,
    var heartBeatInterval: IntOpt? = null
)

/**
 * Read by getPircamItemConfig and sent whole by setPircamItemConfig.
 */
class PircamItemResp(var pircam: PircamItem? = null)

class PircamCapResp(var pircamCap: PircamCap? = null)

/**
 * Protection options are given per button type, not once for the whole device.
 */
class PanicButtonTypeCap(var panicButtonType: String? = null, var accidentalPressProtection: StrOpt? = null)

class PanicButtonCap(var panicButtonTypeList: List<PanicButtonTypeCap>? = null, var heartBeatInterval: IntOpt? = null)

class PanicButtonItemResp(var panicButton: PanicButtonItem? = null)

class PanicButtonCapResp(var panicButtonCap: PanicButtonCap? = null)

/**
 * Caps for one wired input, matching MagneticContactItem.Input except enabled, which has none.
 */
class MCInputCap(var mode: StrOpt? = null, var pulseNum: IntOpt? = null, var timeout: IntOpt? = null)

/**
 * One input cap here, while the item holds a list of inputs.
 */
class MCInputListCap(var input: MCInputCap? = null)

class MagneticContactCap(var inputList: MCInputListCap? = null, var heartBeatInterval: IntOpt? = null)

class MagneticContactItemResp(var magneticContact: MagneticContactItem? = null)

class MagneticContactCapResp(var magneticContactCap: MagneticContactCap? = null)

/**
 * This item and the later ones spell the key lEDEnabled, where PircamItem has lEDEnable.
 */
data class SlimMagneticContactItem(
    var sensitivityLevel: String? = null,
    var heartBeatInterval: Int? = null,
    var lEDEnabled: Boolean? = null
) {
    fun getLEDStatus(context: Context) = ledStatus(context, lEDEnabled)
}

class SlimMagneticContactCap(var heartBeatInterval: IntOpt? = null)

class SlimMagneticContactItemResp(var slimMagneticContact: SlimMagneticContactItem? = null)

class SlimMagneticContactCapResp(var slimMagneticContactCap: SlimMagneticContactCap? = null)

data class PassiveInfraredDetectorItem(
    var sensitivityLevel: String? = null,
    var glassBreakSensitivity: String? = null,
    var combinedWithin: Int? = null,
    var heartBeatInterval: Int? = null,
    var triggerNumLimited: Int? = null,
    var lEDEnabled: Boolean? = null,
    var pirDetection: Boolean? = null,
    var glassBreakDetection: Boolean? = null,
    var andMode: Boolean? = null
) {
    fun getLEDStatus(context: Context) = ledStatus(context, lEDEnabled)
}

/**
 * The item's glassBreakSensitivity is limited by glassBreakSensitivityLevel here; the item's flags
 * have no cap.
 */
class PassiveInfraredDetectorCap(
    var sensitivityLevel: StrOpt? = null,
    var glassBreakSensitivityLevel: StrOpt? = null,
    var combinedWithin: IntOpt? = null,
    var heartBeatInterval: IntOpt? = null,
    var triggerNumLimited: IntMinMax? = null
)

class PassiveInfraredDetectorItemResp(var passiveInfraredDetector: PassiveInfraredDetectorItem? = null)

class PassiveInfraredDetectorCapResp(var passiveInfraredDetectorCap: PassiveInfraredDetectorCap? = null)

data class CurtainInfraredDetectorItem(var sensitivityLevel: String? = null, var lEDEnabled: Boolean? = null) {
    fun getLEDStatus(context: Context) = ledStatus(context, lEDEnabled)
}

/**
 * No fields, so Gson skips every key of the capability answer and leaves an empty object.
 */
class CurtainInfraredDetectorCap

class CurtainInfraredDetectorItemResp(var curtainInfraredDetector: CurtainInfraredDetectorItem? = null)

class CurtainInfraredDetectorCapResp(var curtainInfraredDetectorCap: CurtainInfraredDetectorCap? = null)

data class IndoorDualTechnologyDetectorItem(
    var sensitivityLevel: String? = null,
    var heartBeatInterval: Int? = null,
    var triggerNumLimited: Int? = null,
    var distance: Int? = null,
    var combinedWithin: Int? = null,
    var lEDEnabled: Boolean? = null,
    var andMode: Boolean? = null
) {
    fun getLEDStatus(context: Context) = ledStatus(context, lEDEnabled)
    /**
     * Null counts as false, e.g. an answer without andMode gives false.
     */
    fun andMode() = andMode == true
}

/**
 * All options lists except triggerNumLimited, which is a min-max range.
 */
class IndoorDualTechnologyDetectorCap(
    var heartBeatInterval: IntOpt? = null,
    var triggerNumLimited: IntMinMax? = null,
    var sensitivityLevel: StrOpt? = null,
    var distance: IntOpt? = null,
    var combinedWithin: IntOpt? = null
)

class IndoorDualTechnologyDetectorItemResp(var indoorDualTechnologyDetector: IndoorDualTechnologyDetectorItem? = null)

class IndoorDualTechnologyDetectorCapResp(var indoorDualTechnologyDetectorCap: IndoorDualTechnologyDetectorCap? = null)

data class GlassBreakDetectorItem(
    var sensitivityLevel: String? = null,
    var lEDEnabled: Boolean? = null,
    var sensitivityEnabled: Boolean? = null,
    var glassBreakSensitivityEnabled: Boolean? = null,
    var combinedWithin: Int? = null,
    var andMode: Boolean? = null
) {
    fun getLEDStatus(context: Context) = ledStatus(context, lEDEnabled)
    /**
     * Same rule as above: null reads as false.
     */
    fun andMode() = andMode == true
}

/**
 * Empty, like CurtainInfraredDetectorCap.
 */
class GlassBreakDetectorCap

class GlassBreakDetectorItemResp(var glassBreakDetector: GlassBreakDetectorItem? = null)

class GlassBreakDetectorCapResp(var glassBreakDetectorCap: GlassBreakDetectorCap? = null)
