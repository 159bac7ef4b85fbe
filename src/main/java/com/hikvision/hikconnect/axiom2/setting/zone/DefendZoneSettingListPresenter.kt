/*
 * Runs the settings screen for one alarm zone: it loads the zone's capability, configuration,
 * optional status and, for a given detector type, that detector's capability and configuration,
 * and writes changes back to the device. loadZoneInfo fires every read request together, and
 * ZoneInfoSubscriber sorts each response into either its own holder objects or the presenter's cap
 * and item fields; only after all requests complete does it hand the results to the view. Each
 * save method sends one detector configuration, and on success rewrites the tapped option's
 * display text, stores the item as current and refreshes the list. The item fields must be filled
 * by a load before TriggerNumSelectListener can save anything, because it starts from the stored
 * pircamItem.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorCap
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorCap
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorCap
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactCap
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactCapResp
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonCap
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItem
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorCap
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PircamCap
import com.hikvision.hikconnect.axiom2.http.bean.PircamCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PircamItem
import com.hikvision.hikconnect.axiom2.http.bean.PircamItemResp
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactCap
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItemResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.AccidentalPressProtectionEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.http.bean.constant.InputModeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import io.reactivex.Observable
import kotlin.jvm.internal.Ref
import unnamed.Axiom2CapCache
import unnamed.Axiom2DataManager
import unnamed.BaseContract
import unnamed.NumberPickerListener
import unnamed.OptionSelection
import unnamed.R

/**
 * Binds a view to one zone; zoneId is used as-is in every request path and status filter below.
 */
class DefendZoneSettingListPresenter(
    var view: DefendZoneSettingListContract.View,
    var zoneId: Int) : BasePresenter(view), DefendZoneSettingListContract.Presenter {

    /**
     * Capability fields are filled only by ZoneInfoSubscriber, and only the pair matching the
     * detector type passed to loadZoneInfo is ever requested, so the others stay null.
     */
    var pircamCap: PircamCap? = null
    var panicButtonCap: PanicButtonCap? = null
    var magneticContactCap: MagneticContactCap? = null
    var slimMagneticContactCap: SlimMagneticContactCap? = null
    var passiveInfraredDetectorCap: PassiveInfraredDetectorCap? = null
    var curtainInfraredDetectorCap: CurtainInfraredDetectorCap? = null
    var indoorDualTechnologyDetectorCap: IndoorDualTechnologyDetectorCap? = null
    var glassBreakDetectorCap: GlassBreakDetectorCap? = null
    /**
     * Item fields hold the detector configuration as last loaded or last saved successfully; each
     * save method replaces its field only after the device accepts the change.
     */
    var pircamItem: PircamItem? = null
    var panicButtonItem: PanicButtonItem? = null
    var magneticContactItem: MagneticContactItem? = null
    var slimMagneticContactItem: SlimMagneticContactItem? = null
    var passiveInfraredDetectorItem: PassiveInfraredDetectorItem? = null
    var curtainInfraredDetectorItem: CurtainInfraredDetectorItem? = null
    var indoorDualTechnologyDetectorItem: IndoorDualTechnologyDetectorItem? = null
    var glassBreakDetectorItem: GlassBreakDetectorItem? = null
    /**
     * Read once when the presenter is built, so every later request targets the device that was
     * current at that moment.
     */
    var deviceId: String = Axiom2DataManager.getInstance().currentDeviceId()


    /**
     * 保存Pircam设置
     */
    fun savePircamItem(item: PircamItem, option: OptionSelection) {
        // Loading is shown before the request and hidden in onFinish, so the spinner is cleared
        // when the call ends.
        view.showLoading()
        val pircamItemResp = PircamItemResp()
        pircamItemResp.pircam = item
        // The item is wrapped in its response type because that wrapper is what the set call
        // sends; the display update below runs only on a successful reply.
        subscribe(Axiom2HttpUtil.setPircamItemConfig(deviceId, zoneId, pircamItemResp), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(result: Any) {
                // The branch is chosen by the tapped option's id; ids not listed keep their old
                // text but still trigger the store and refresh below.
                when (option.optionId) {
                    303 -> {
                        // For option 303 the text comes from the saved resolution, with null shown
                        // as empty.
                        option.displayText = item.picColorResolution
                            ?: "" //图片分辨率
                        if (pircamItem?.picNum != item.picNum) {
                            view.getZoneItems().filter {
                                it.optionId == 304
                            }.forEach {
                                it.displayText = item.picNum.toString()
                            }
                            // Option 306 is enabled only when picNum is exactly 0; a null picNum
                            // disables it.
                            view.getZoneItems().filter { it.optionId == 306 }.forEach { it.enabled = item.picNum == 0 }
                        }
                    }
                    307 -> option.displayText =
                        if (item.lEDEnable == true) "on" else "off"
                    304 -> {
                        // Option 304 also changes picNum directly, so it re-applies the same
                        // enable rule to option 306 without the change check.
                        option.displayText = if (item.picNum != null) "${item.picNum}" else ""
                        view.getZoneItems().filter {
                            it.optionId == 306
                        }.forEach {
                            it.enabled = item.picNum == 0
                        }
                    }
                    // Seconds get an "s" suffix: triggerTime 5 shows "5s", null shows nothing.
                    306 -> option.displayText = if (item.triggerTime != null) "${item.triggerTime}s" else ""
                    305 -> option.displayText = if (item.triggerNum != null) "${item.triggerNum}" else ""
                    // A value that matches no sensitivity level is shown as it is.
                    302 -> option.displayText = SensitivityLevelEnum.getType(option.value)?.let { view.getContext()?.getString(it.resId) } ?: option.value ?: ""
                    // A null value is formatted as 0.
                    308 -> option.displayText = StringUtils.getTimeFormat(option.value?.toInt() ?: 0)
                    else -> {}
                }
                pircamItem = item
                view.refreshZoneList()
            }

            override fun onFinish() {
                super.onFinish()
                view.hideLoading()
            }
        })
    }

    /**
     * 保存紧急按钮设置
     */
    fun savePanicButtonItem(item: PanicButtonItem, option: OptionSelection) {
        view.showLoading()
        val panicButtonItemResp = PanicButtonItemResp()
        panicButtonItemResp.panicButton = item
        subscribe(Axiom2HttpUtil.setPanicButtonItemConfig(deviceId, zoneId, panicButtonItemResp), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(result: Any) {
                when (option.optionId) {
                    // Toggle options show the literal strings "on" or "off"; a null flag counts as
                    // off.
                    401 -> option.displayText = if (item.pollingOptionEnable == true) "on" else "off"
                    // Uses the same fallback chain as the sensitivity option: a matching enum
                    // label, else the raw value, else empty.
                    402 -> option.displayText = AccidentalPressProtectionEnum.getType(option.value)?.let { view.getContext()?.getString(it.resId) } ?: option.value ?: ""
                    // A null value is formatted as 0.
                    403 -> option.displayText = StringUtils.getTimeFormat(option.value?.toInt() ?: 0)
                    else -> {}
                }
                panicButtonItem = item
                view.refreshZoneList()
            }

            override fun onFinish() {
                super.onFinish()
                view.hideLoading()
            }
        })
    }

    /**
     * 保存门磁设置
     */
    fun saveMagneticContactItem(item: MagneticContactItem, option: OptionSelection) {
        view.showLoading()
        val magneticContactItemResp = MagneticContactItemResp()
        magneticContactItemResp.magneticContact = item
        subscribe(Axiom2HttpUtil.setMagneticContactItemConfig(deviceId, zoneId, magneticContactItemResp), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(result: Any) {
                when (option.optionId) {
                    // Options 201 and 206 read the enabled flag of the first and second input
                    // entries; a null list or input shows "off".
                    201 -> option.displayText = if (item.inputList?.get(0)?.input?.enabled == true) "on" else "off"
                    206 -> option.displayText = if (item.inputList?.get(1)?.input?.enabled == true) "on" else "off"
                    // Both input options share one rendering, looking up the label resource
                    // through InputModeEnum from the chosen value.
                    202, 207 -> option.displayText = view.getContext()?.getString(InputModeEnum.getType(option.value)?.resId ?: 0) ?: ""
                    // These option pairs show the chosen value unchanged, empty when null.
                    203, 208 -> option.displayText = option.value ?: ""
                    204, 209 -> option.displayText = option.value ?: ""
                    211 -> option.displayText = StringUtils.getTimeFormat(option.value?.toInt() ?: 0)
                    210 -> option.displayText = if (item.lEDEnabled == true) "on" else "off"
                    // There is no else branch here, so unlisted ids simply keep their text.
                    212 -> option.displayText = if (item.magneticEnabled == true) "on" else "off"

                }
                magneticContactItem = item
                view.refreshZoneList()
            }

            override fun onFinish() {
                super.onFinish()
                view.hideLoading()
            }
        })
    }

    /**
     * 保存超薄门磁设置
     */
    fun saveSlimMagneticContactItem(item: SlimMagneticContactItem, option: OptionSelection) {
        view.showLoading()
        val slimMagneticContactItemResp = SlimMagneticContactItemResp()
        slimMagneticContactItemResp.slimMagneticContact = item
        subscribe(Axiom2HttpUtil.setSlimMagneticContactItemConfig(deviceId, zoneId, slimMagneticContactItemResp), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(result: Any) {
                when (option.optionId) {
                    // A null value is formatted as 0.
                    101 -> option.displayText = StringUtils.getTimeFormat(option.value?.toInt() ?: 0)
                    102 -> option.displayText = if (item.lEDEnabled == true) "on" else "off"
                    else -> {}
                }
                slimMagneticContactItem = item
                view.refreshZoneList()
            }

            override fun onFinish() {
                super.onFinish()
                view.hideLoading()
            }
        })
    }

    /**
     * 保存被动红外探测器设置
     */
    fun savePassiveInfraredDetectorItem(item: PassiveInfraredDetectorItem, option: OptionSelection) {
        view.showLoading()
        val passiveInfraredDetectorItemResp = PassiveInfraredDetectorItemResp()
        passiveInfraredDetectorItemResp.passiveInfraredDetector = item
        subscribe(Axiom2HttpUtil.setPassiveInfraredDetectorItemConfig(deviceId, zoneId, passiveInfraredDetectorItemResp), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(result: Any) {
                when (option.optionId) {
                    // Each toggle mirrors its Boolean field; a null field shows "off".
                    502 -> option.displayText = if (item.lEDEnabled == true) "on" else "off"
                    504 -> option.displayText = if (item.pirDetection == true) "on" else "off"
                    505 -> option.displayText = if (item.glassBreakDetection == true) "on" else "off"
                    // Turning on andMode disables option 508; option 508 is enabled only when
                    // andMode is exactly false, so a null andMode also disables it.
                    507 -> {
                        option.displayText = if (item.andMode == true) "on" else "off"
                        view.getZoneItems().first { it.optionId == 508 }.enabled = item.andMode == false
                    }
                    // Options 508 and 503 show time-formatted values, with null treated as 0.
                    508 -> option.displayText = StringUtils.getTimeFormat(option.value?.toInt() ?: 0)
                    // The value is defaulted to an empty string before lookup; with no matching
                    // level the raw value, or empty text, is shown.
                    501 -> option.displayText = SensitivityLevelEnum.getType(option.value
                        ?: "")?.let { view.getContext()?.getString(it.resId) } ?: option.value ?: ""
                    503 -> option.displayText = StringUtils.getTimeFormat(option.value?.toInt() ?: 0)
                    506 -> option.displayText = SensitivityLevelEnum.getType(option.value
                        ?: "")?.let { view.getContext()?.getString(it.resId) } ?: option.value ?: ""
                    // Shown verbatim, empty when null.
                    509 -> option.displayText = option.value ?: ""
                    else -> { }
                }
                passiveInfraredDetectorItem = item
                view.refreshZoneList()
            }

            override fun onFinish() {
                super.onFinish()
                view.hideLoading()
            }
        })
    }

    /**
     * 保存窗帘幕帘探测器设置
     */
    fun saveCurtainInfraredDetectorItem(item: CurtainInfraredDetectorItem, option: OptionSelection) {
        view.showLoading()
        val curtainInfraredDetectorItemResp = CurtainInfraredDetectorItemResp()
        curtainInfraredDetectorItemResp.curtainInfraredDetector = item
        subscribe(Axiom2HttpUtil.setCurtainInfraredDetectorItemConfig(deviceId, zoneId, curtainInfraredDetectorItemResp), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(result: Any) {
                when (option.optionId) {
                    // A null LED flag shows "off".
                    601 -> option.displayText = if (item.lEDEnabled == true) "on" else "off"
                    // A null value is formatted as 0.
                    602 -> option.displayText = StringUtils.getTimeFormat(option.value?.toInt() ?: 0)
                    603 -> option.displayText = option.value ?: ""
                    else -> {}
                }
                curtainInfraredDetectorItem = item
                view.refreshZoneList()
            }

            override fun onFinish() {
                super.onFinish()
                view.hideLoading()
            }
        })
    }

    /**
     * 保存室内双鉴探测器
     */
    fun saveIndoorDualTechnologyDetectorItem(item: IndoorDualTechnologyDetectorItem, option: OptionSelection) {
        view.showLoading()
        val indoorDualTechnologyDetectorItemResp = IndoorDualTechnologyDetectorItemResp()
        indoorDualTechnologyDetectorItemResp.indoorDualTechnologyDetector = item
        subscribe(Axiom2HttpUtil.setIndoorDualTechnologyDetectorItemConfig(deviceId, zoneId, indoorDualTechnologyDetectorItemResp), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(result: Any) {
                when (option.optionId) {
                    701 -> option.displayText = if (item.lEDEnabled == true) "on" else "off"
                    707 -> option.displayText = option.value ?: ""
                    // Distance options use the meter string resource with the value as an integer
                    // argument; null becomes 0, and no context gives empty text.
                    704 -> option.displayText = view.getContext()?.run { getString(R.string.int_unit_meter, option.value?.toInt() ?: 0) } ?: ""
                    703 -> option.displayText = SensitivityLevelEnum.getType(option.value
                        ?: "")?.let { view.getContext()?.getString(it.resId) } ?: option.value ?: ""
                    // Reads andMode through a method on the item rather than a nullable field, so
                    // no null check is needed here.
                    705 -> option.displayText = if (item.andMode()) "on" else "off"
                    // Both time options format the chosen value, with null treated as 0.
                    702 -> option.displayText = StringUtils.getTimeFormat(option.value?.toInt() ?: 0)
                    706 -> option.displayText = StringUtils.getTimeFormat(option.value?.toInt() ?: 0)
                }
                indoorDualTechnologyDetectorItem = item
                view.refreshZoneList()
            }

            override fun onFinish() {
                super.onFinish()
                view.hideLoading()
            }
        })
    }

    /**
     * 保存玻璃破碎探测器
     */
    fun saveGlassBreakDetectorItem(item: GlassBreakDetectorItem, option: OptionSelection) {
        view.showLoading()
        val glassBreakDetectorItemResp = GlassBreakDetectorItemResp()
        glassBreakDetectorItemResp.glassBreakDetector = item
        subscribe(Axiom2HttpUtil.setGlassBreakDetectorItemConfig(deviceId, zoneId, glassBreakDetectorItemResp), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(result: Any) {
                when (option.optionId) {
                    803 -> option.displayText = if (item.lEDEnabled == true) "on" else "off"
                    801 -> option.displayText = SensitivityLevelEnum.getType(option.value
                        ?: "")?.let { view.getContext()?.getString(it.resId) } ?: option.value ?: ""
                    // A null value is formatted as 0.
                    804 -> option.displayText = StringUtils.getTimeFormat(option.value?.toInt() ?: 0)
                    802 -> option.displayText = view.getContext()?.run { getString(R.string.int_unit_meter, option.value?.toInt() ?: 0) } ?: ""
                    // Each toggle mirrors its Boolean field; a null field shows "off".
                    805 -> option.displayText = if (item.sensitivityEnabled== true) "on" else "off"
                    806 -> option.displayText = if (item.glassBreakSensitivityEnabled== true) "on" else "off"
                    807 -> option.displayText = SensitivityLevelEnum.getType(option.value
                        ?: "")?.let { view.getContext()?.getString(it.resId) } ?: option.value ?: ""
                    811 -> option.displayText = option.value ?: ""
                    // Like option 507, turning andMode on disables the time option 810 and turning
                    // it off enables it.
                    808 -> {
                        option.displayText = if (item.andMode()) "on" else "off"
                        view.getZoneItems().first { it.optionId == 810 }.enabled = !item.andMode()
                    }
                    810 -> option.displayText = StringUtils.getTimeFormat(option.value?.toInt() ?: 0)
                }
                glassBreakDetectorItem = item
                view.refreshZoneList()
            }

            override fun onFinish() {
                super.onFinish()
                view.hideLoading()
            }
        })
    }

    /**
     * 保存防区配置
     */
    fun saveZoneConfig(config: ZoneConfigResp, option: OptionSelection?) {
        view.showLoading()
        val zoneItemConfigInfo = ZoneItemConfigInfo()
        // The config is wrapped under the Zone field because that is the body setZoneConfig sends.
        zoneItemConfigInfo.Zone = config
        subscribe(Axiom2HttpUtil.setZoneConfig(deviceId, zoneId, zoneItemConfigInfo), object : Axiom2Subscriber<Any>(view) {
            // This subscriber has no onFinish override, so loading is hidden here on failure and
            // in onNext or loadZoneConfig on success.
            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
            }
            override fun onNext(result: Any) {
                // 下面这些类型的配置需要重新刷新配置
                val needRefresh = option?.type == R.string.double_alert && config.doubleKnockEnabled
                        || option?.type == R.string.host_defend_type && ZoneType.isNeedRefreshType(config.zoneType)
                        || option?.type == R.string.defend_cross_zone_label
                if (needRefresh) {
                    // Returning here keeps showZoneConfig from also running with the unrefreshed
                    // config; loadZoneConfig shows and hides loading itself.
                    loadZoneConfig(config, option)
                    return
                }
                view.showZoneConfig(config, option)
                view.hideLoading()
            }
        })
    }

    /**
     * 获取指定配置
     */
    private fun loadZoneConfig(contentConfig: ZoneConfigResp, option: OptionSelection?) {
        view.showLoading()
        // Starts as the submitted config, so if no item arrives the view is still given what was
        // just saved.
        var config: ZoneConfigResp = contentConfig
        // This subscriber is built without the view, unlike the others in this class.
        subscribe(Axiom2HttpUtil.getZoneConfigById(deviceId, zoneId), object : Axiom2Subscriber<Any>() {

            override fun onNext(result: Any) {
                // The reply is cast to ZoneItemConfigInfo and only its Zone part replaces the
                // local config.
                config = (result as ZoneItemConfigInfo).Zone
            }

            override fun onFinish() {
                // Showing and hiding happen in onFinish, so the view is updated once, with
                // whichever config is held at the end.
                view.showZoneConfig(config, option)
                view.hideLoading()
            }
        })
    }

    /**
     * 显示 底部 dialog 样式的列表
     * @param lists 必须为 [List] 类型
     */
    fun showActionSheet(lists: List<ActionSheetListDialog.ItemInfo>, option: OptionSelection, onSelect: () -> Unit) {
        // With no context the call throws NullPointerException instead of building the dialog.
        val dlg = ActionSheetListDialog(view.getContext() ?: throw NullPointerException(), lists, object : ActionSheetListDialog.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The picked value is written into option before onSelect runs, so the callback
                // reads the new value.
                option.value = lists[position].id
                onSelect()
            }
        })
        dlg.show()
    }

    /**
     * 加载防区配置、能力、状态和探测器配置
     */
    fun loadZoneInfo(detectorType: DetectorType?, needRequestStatus: Boolean) {
        view.showLoading()
        // Zone capability and zone configuration are always requested.
        val requests = arrayListOf<Observable<out Any>>(Axiom2HttpUtil.getZoneCap(deviceId), Axiom2HttpUtil.getZoneConfigById(deviceId, zoneId))
        if (needRequestStatus) {
            // The status query names only this zone, which is why ZoneInfoSubscriber reads the
            // first entry of the returned list.
            requests.add(Axiom2HttpUtil.getExternalDeviceStatus(deviceId,
                AlarmHostStatusCondInfo(AlarmHostStatusCondInfo.AlarmHostStatusCond(true, listOf(zoneId)))))
        }
        // With a null detector type no detector requests are added, and dispatchDetectorRefresh
        // later shows nothing.
        detectorType?.let {
            requests.add(Axiom2HttpUtil.getDetectorCap(deviceId, it))
            requests.add(Axiom2HttpUtil.getDetectorItemConfig(deviceId, zoneId, it))
        }
        // mergeDelayError delivers each response as it arrives, in no fixed order, and holds back
        // any error until every request ends; one error then reaches onError instead of
        // onComplete, so nothing gathered is shown.
        subscribe(Observable.mergeDelayError(requests),
            ZoneInfoSubscriber(this, Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), needRequestStatus, detectorType, view))
    }

    /**
     * 按探测器类型显示对应的配置
     */
    private fun dispatchDetectorRefresh(detectorType: DetectorType?) {
        // Reads the fields ZoneInfoSubscriber just filled; a response that never arrived leaves
        // its item or cap null, and the view receives that null.
        when (detectorType) {
            DetectorType.PIRCAM_DETECTOR -> view.showPircam(pircamItem, pircamCap)
            DetectorType.PANIC_BUTTON -> view.showPanicButton(panicButtonItem, panicButtonCap)
            DetectorType.MAGNETIC_CONTACT -> view.showMagneticContact(magneticContactItem, magneticContactCap)
            DetectorType.SLIM_MAGNETIC_CONTACT_DETECTOR -> view.showSlimMagneticContact(slimMagneticContactItem, slimMagneticContactCap)
            DetectorType.PASSIVE_INFRARED_DETECTOR -> view.showPassiveInfraredDetector(passiveInfraredDetectorItem, passiveInfraredDetectorCap)
            DetectorType.CURTAIN_INFRARED_DETECTOR -> view.showCurtainInfraredDetector(curtainInfraredDetectorItem, curtainInfraredDetectorCap)
            DetectorType.INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR -> view.showIndoorDualTechnologyDetector(indoorDualTechnologyDetectorItem, indoorDualTechnologyDetectorCap)
            DetectorType.GLASS_BREAK_DETECTOR -> view.showGlassBreakDetector(glassBreakDetectorItem, glassBreakDetectorCap)
            else -> {}
        }
    }

    /**
     * 触发次数选择
     */
    class TriggerNumSelectListener(presenter: DefendZoneSettingListPresenter, triggerNums: List<String>, private val option: OptionSelection) : NumberPickerListener {
        /**
         * Kept so onSelected can reach the stored pircamItem and savePircamItem.
         */
        private val presenter: DefendZoneSettingListPresenter = presenter
        private val triggerNums: List<String> = triggerNums

        /**
         * position indexes triggerNums; an entry that is not a number sets triggerNum to null.
         */
        override fun onSelected(position: Int, second: Int, third: Int) {
            presenter.run {
                // When no pircamItem has been loaded the chain stops at null and nothing is saved.
                pircamItem?.copy()?.apply {
                    triggerNum = triggerNums[position].toIntOrNull()
                }?.apply {
                    // Saving with the same option lets savePircamItem update that option's text
                    // through its 305 branch.
                    savePircamItem(this, option)
                }
            }
        }
    }

    /**
     * 加载Zone配置
     */
    class ZoneInfoSubscriber internal constructor(private val presenter: DefendZoneSettingListPresenter,
                                                  private val zoneCap: Ref.ObjectRef<ZoneCapResp?>,
                                                  private val zoneItem: Ref.ObjectRef<ZoneItemConfigInfo?>,
                                                  private val zoneStatus: Ref.ObjectRef<ZoneStatusResp?>,
                                                  private val needRequestStatus: Boolean,
                                                  private val detectorType: DetectorType?,
                                                  view: BaseContract.LoadingView?) :
            Axiom2Subscriber<Any>(view) {

        /**
         * Each response is routed by its runtime type to its own slot, so the arrival order from
         * the merged requests does not matter.
         */
        override fun onNext(result: Any) {
            when (result) {
                is ZoneCapResp -> {
                    zoneCap.element = result
                    // Every capability response is also stored in Axiom2CapCache under the current
                    // device id.
                    Axiom2CapCache.getInstance().putCap(presenter.deviceId, result)

                }
                is ZoneItemConfigInfo -> {
                    zoneItem.element = result
                }
                is AlarmHostStatusResp -> {
                    // Takes the first zone of the returned list, as the request asked for this
                    // zone alone; a null at any level leaves the status null.
                    zoneStatus.element = result.alarmHostStatus?.zoneList?.get(0)?.Zone
                }
                is PircamCapResp -> {
                    // Detector responses are written straight into the presenter's fields, where
                    // dispatchDetectorRefresh and the save methods read them.
                    presenter.pircamCap = result.pircamCap
                    Axiom2CapCache.getInstance().putCap(presenter.deviceId, presenter.pircamCap)
                }
                is PircamItemResp -> {
                    presenter.pircamItem = result.pircam
                }
                is PanicButtonCapResp -> {
                    presenter.panicButtonCap = result.panicButtonCap
                    Axiom2CapCache.getInstance().putCap(presenter.deviceId, presenter.panicButtonCap)
                }
                is PanicButtonItemResp -> {
                    presenter.panicButtonItem = result.panicButton
                }
                is MagneticContactCapResp -> {
                    presenter.magneticContactCap = result.magneticContactCap
                    Axiom2CapCache.getInstance().putCap(presenter.deviceId, presenter.magneticContactCap)
                }
                is MagneticContactItemResp -> {
                    presenter.magneticContactItem = result.magneticContact
                }
                is SlimMagneticContactCapResp -> {
                    presenter.slimMagneticContactCap = result.slimMagneticContactCap
                    Axiom2CapCache.getInstance().putCap(presenter.deviceId, presenter.slimMagneticContactCap)
                }
                is SlimMagneticContactItemResp -> {
                    presenter.slimMagneticContactItem = result.slimMagneticContact
                }
                is PassiveInfraredDetectorCapResp -> {
                    presenter.passiveInfraredDetectorCap = result.passiveInfraredDetectorCap
                    Axiom2CapCache.getInstance().putCap(presenter.deviceId, presenter.passiveInfraredDetectorCap)
                }
                is PassiveInfraredDetectorItemResp -> {
                    presenter.passiveInfraredDetectorItem = result.passiveInfraredDetector
                }
                is CurtainInfraredDetectorCapResp -> {
                    presenter.curtainInfraredDetectorCap = result.curtainInfraredDetectorCap
                    Axiom2CapCache.getInstance().putCap(presenter.deviceId, presenter.curtainInfraredDetectorCap)
                }
                is CurtainInfraredDetectorItemResp -> {
                    presenter.curtainInfraredDetectorItem = result.curtainInfraredDetector
                }
                is IndoorDualTechnologyDetectorCapResp -> {
                    presenter.indoorDualTechnologyDetectorCap = result.indoorDualTechnologyDetectorCap
                    Axiom2CapCache.getInstance().putCap(presenter.deviceId, presenter.indoorDualTechnologyDetectorCap)
                }
                is IndoorDualTechnologyDetectorItemResp -> {
                    presenter.indoorDualTechnologyDetectorItem = result.indoorDualTechnologyDetector
                }
                is GlassBreakDetectorCapResp -> {
                    presenter.glassBreakDetectorCap = result.glassBreakDetectorCap
                    Axiom2CapCache.getInstance().putCap(presenter.deviceId, presenter.glassBreakDetectorCap)
                }
                is GlassBreakDetectorItemResp -> {
                    presenter.glassBreakDetectorItem = result.glassBreakDetector
                }
                else -> {}
            }
        }

        /**
         * On error only the spinner is cleared; no partial results reach the view.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
            presenter.view.hideLoading()
        }

        /**
         * Runs only after every merged request succeeded: loading is hidden, status is shown if it
         * was requested, then zone config with its capability, then the detector section.
         */
        override fun onComplete() {
            super.onComplete()
            presenter.view.hideLoading()
            if (needRequestStatus) {
                presenter.view.showZoneStatus(zoneStatus.element)
            }
            // ZonesCap is taken from the zone capability response, and is null when that response
            // is missing.
            presenter.view.showZoneItemConfig(zoneItem.element, zoneCap.element?.ZonesCap)
            presenter.dispatchDetectorRefresh(detectorType)
        }

    }

    /**
     * 修改各个item
     */
    class ItemUpdateSubscriber internal constructor(private val presenter: DefendZoneSettingListPresenter, private val option: OptionSelection, view: BaseContract.LoadingView?) : Axiom2Subscriber<Any>(view) {
        override fun onNext(result: Any) {
            // A successful reply removes the given option from the view's list.
            presenter.view.removeZone(option)
        }

        override fun onFinish() {
            super.onFinish()
            // Loading is cleared whether or not the request succeeded.
            presenter.view.hideLoading()
        }
    }

    /**
     * 刷新单个 item
     */
    class ItemRefreshSubscriber internal constructor(private val presenter: DefendZoneSettingListPresenter, private val option: OptionSelection, view: BaseContract.LoadingView?) : Axiom2Subscriber<Any>(view) {
        override fun onNext(result: Any) {
            // A successful reply redraws just this option instead of the whole list.
            presenter.view.updateZoneItem(option)
        }

        override fun onFinish() {
            super.onFinish()
            presenter.view.hideLoading()
        }
    }

    /**
     * 推送报警操作
     */
    class PushAlertSubscriber(private val presenter: DefendZoneSettingListPresenter,
                              view: BaseContract.LoadingView?) : Axiom2Subscriber<Any>(view) {

        /**
         * Unlike the other subscribers, this override does not call super before hiding loading.
         */
        override fun onFinish() {
            presenter.view.hideLoading()
        }

        override fun onNext(result: Any) {
            // The toast is shown only on a successful reply.
            presenter.view.showToast(R.string.picture_device_push_alert)
        }
    }
}
