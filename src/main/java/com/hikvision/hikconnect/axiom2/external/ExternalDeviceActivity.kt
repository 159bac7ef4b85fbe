/*
 * Shows a status page for one external device of an alarm host: a card reader, keypad, output
 * module, siren, repeater, remote control or a detector zone. The page is a RecyclerView of status
 * rows under a header that holds the device picture and a take-photo button. onCreate builds a
 * provisional status from the DeviceInfo in the intent and renders it at once; for detectors it
 * also asks the presenter for live state. Presenter callbacks either rebuild the shared row list
 * or append to it, then notify the adapter. EventBus events refresh the title or bypass flag or
 * reload everything, and the settings icon uses values stored by the last render.
 */
package com.hikvision.hikconnect.axiom2.external

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.BatteryLevelEnum
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.constant.SignalLevelEnum
import com.hikvision.hikconnect.axiom2.constant.ZoneProperty
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevAllEvent
import com.hikvision.hikconnect.axiom2.extdev.CardReaderSettingActivity
import com.hikvision.hikconnect.axiom2.extdev.KeyPadSettingActivity
import com.hikvision.hikconnect.axiom2.extdev.OutputModuleSettingActivity
import com.hikvision.hikconnect.axiom2.extdev.RemoteCtrlSettingActivity
import com.hikvision.hikconnect.axiom2.extdev.RepeaterSettingActivity
import com.hikvision.hikconnect.axiom2.extdev.SirenSettingActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItem
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.AccidentalPressProtectionEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneStatus
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListActivity
import com.hikvision.hikconnect.axiom2.util.StringUtils

import kotlinx.android.synthetic.main.activity_external_device_axiom2_component.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode

import unnamed.R
import unnamed.BypassStatusEvent
import unnamed.ExtDevChangedEvent
import unnamed.Axiom2DataManager
import unnamed.Axiom2Config
import unnamed.Axiom2CapCache
import unnamed.StatusItem
import unnamed.ExternalDeviceAdapter
import unnamed.DetectorDeleteEvent
import org.greenrobot.eventbus.Subscribe

class ExternalDeviceActivity : BaseActivity(), ExternalDeviceContract.ExternalDeviceView {

    /**
     * Stays -1 until onCreate copies it from DeviceInfo. It is sent as the only zone or device
     * number in every status query and passed to each settings screen.
     */
    private var deviceId: Int = -1
    /**
     * Picks the branch of every when in this class. It stays null when no DeviceInfo was passed,
     * and then none of those branches runs.
     */
    private var extDevType: ExtDevType? = null
    /**
     * First taken from DeviceInfo, then replaced by the "detector_type_key" intent extra whenever
     * detector state is loaded.
     */
    private var detectorType: DetectorType? = null
    /**
     * Set only by showSignal. It stays null until a signal row has been drawn, and that null is
     * what the settings screens receive.
     */
    private var signalStrength: Int? = null
    /**
     * model, seq and name hold the values from the last render, and openDeviceSettings reads them.
     */
    private var model: String? = null
    private var seq: String? = null
    private var name: String? = null
    /**
     * Updated from the zone status in showStatus and from BypassStatusEvent, then handed to the
     * zone settings list.
     */
    private var bypassed: Boolean = false
    private var deviceInfo: DeviceInfo? = null

    private var deviceImage: ImageView? = null
    private var takePhotoImage: ImageView? = null
    /**
     * Backs the adapter. The show* helpers append rows in the order they are called, so the order
     * of calls sets the order of rows on screen.
     */
    private val items = arrayListOf<StatusItem>()
    private var adapter: ExternalDeviceAdapter? = null
    /**
     * Both are stored by showStatus. zoneConfig goes to the zone settings list, and
     * alarmHostStatus tells the magnetic contact rows whether to show open or closed.
     */
    private var zoneConfig: ZoneConfigResp? = null
    private var alarmHostStatus: AlarmHostStatusResp.AlarmHostStatus? = null

    private var presenter: ExternalDevicePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_external_device_axiom2_component)
        // Registered before any event can arrive. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)

        // May be null. The screen then shows an empty list with no title, and nothing is loaded.
        deviceInfo = intent.getSerializableExtra("intent_external_device_info") as DeviceInfo?

        title_bar.setTitle(deviceInfo?.name)
        title_bar.setLeftClickListener { onBackPressed() }
        // When Axiom2Config.isDisarm() returns true, only a toast appears and no settings screen
        // opens.
        title_bar.setRightIcon(R.drawable.title_setting) {
            if (Axiom2Config.isDisarm()){
                showToast(R.string.arm_status_disarm)
                return@setRightIcon
            }
            // Detectors open the zone settings list, with an empty string standing in for a
            // missing detector type or model. Every other type goes through openDeviceSettings.
            if (extDevType == ExtDevType.Detector) {
                DefendZoneSettingListActivity.start(
                    this@ExternalDeviceActivity, deviceId, detectorType?.value ?: "", bypassed, model
                        ?: "", signalStrength, zoneConfig
                )
            } else {
                openDeviceSettings()
            }

        }
        settingRv.layoutManager = LinearLayoutManager(this)
        // The header is inflated with no parent and added as the adapter's header view, so the
        // status rows follow it.
        val header = LayoutInflater.from(this).inflate(R.layout.header_external_device_axiom2_component, null)
        takePhotoImage = header?.findViewById(R.id.iv_external_take_photo)
        deviceImage = header?.findViewById(R.id.iv_external_device_image)
        takePhotoImage?.setOnClickListener(TakePhotoListener(this))

        adapter = ExternalDeviceAdapter(items)
        adapter?.addHeaderView(header)
        settingRv.adapter = adapter

        presenter = ExternalDevicePresenter(this)
        if (deviceInfo != null) {
            // Maps by constant name. valueOf throws IllegalArgumentException if DeviceInfo's type
            // has a name that ExtDevType lacks.
            extDevType = ExtDevType.valueOf(deviceInfo!!.typeEnum.name)
            deviceId = deviceInfo!!.id
            model = deviceInfo?.model
            // A status response is built by hand from the intent data, so the shared render
            // methods can draw rows without waiting for the host.
            val status = AlarmHostStatusResp()
            status.alarmHostStatus = AlarmHostStatusResp.AlarmHostStatus()
            val extStatus = AlarmHostStatusResp.ExDevStatus()
            status.alarmHostStatus!!.exDevStatus = extStatus
            val extDevStatusInfo = AlarmHostStatusResp.ExtDevStatusInfo()
            extDevStatusInfo.name = deviceInfo?.name
            extDevStatusInfo.temperature = deviceInfo?.temperature
            extDevStatusInfo.signal = deviceInfo?.signal
            extDevStatusInfo.chargeValue = deviceInfo?.chargeValue
            extDevStatusInfo.charge = deviceInfo?.charge
            extDevStatusInfo.tamperEvident = deviceInfo?.tamperEvident
            extDevStatusInfo.status = deviceInfo?.status
            extDevStatusInfo.model = deviceInfo?.model
            // A detector gets a single zone, because showStatus reads only index 0. Config and
            // sensitivity are passed as null, so only the temperature, signal, battery and tamper
            // rows appear until live data arrives.
            if (extDevType == ExtDevType.Detector) {
                detectorType = deviceInfo?.detectorType
                val resp = AlarmHostStatusResp.AlarmHostStatus()
                resp.zoneList = arrayListOf()
                val zoneItem = ZoneItemResp()
                zoneItem.Zone = ZoneStatusResp()
                resp.zoneList?.add(zoneItem)
                val zone = zoneItem.Zone
                zone?.name = deviceInfo?.name
                zone?.model = deviceInfo?.model
                zone?.bypassed = deviceInfo?.bypass
                zone?.temperature = deviceInfo?.temperature ?: 0
                zone?.signal = deviceInfo?.signal
                zone?.chargeValue = deviceInfo?.chargeValue
                zone?.charge = deviceInfo?.charge
                zone?.tamperEvident = deviceInfo?.tamperEvident
                showStatus(resp, null, null)
                // The picture falls back in order: the model's own picture, then the detector
                // type's image, then 0.
                deviceImage?.setImageResource(ExtDeviceModelEnum.getByModel(model)?.largeImg ?: detectorType?.imgId ?: 0)

                // The extra is required. A missing value throws at type!!, and a value that is not
                // a DetectorType name throws in valueOf. This value replaces the type read from
                // DeviceInfo.
                val type = intent.getStringExtra("detector_type_key")
                detectorType = DetectorType.valueOf(type!!)
                // The query asks only for zone status, and only for this one zone number.
                val statusCond = AlarmHostStatusCondInfo()
                statusCond.alarmHostStatusCond = AlarmHostStatusCondInfo.AlarmHostStatusCond()
                val numbers = arrayListOf<Int>()
                numbers.add(deviceId)
                statusCond.alarmHostStatusCond?.zoneStatus = true
                statusCond.alarmHostStatusCond?.zoneNo=numbers
                // The answer comes back later through the view callbacks, such as showStatus and
                // the magnetic contact or panic button methods.
                presenter?.loadDetectorState(statusCond, detectorType!!, deviceId)
            } else {
                // Each type fills exactly one list with one entry wrapping the same info. That is
                // the list showAlarmHostStatus reads index 0 from.
                when (extDevType) {
                    ExtDevType.CardReader -> {
                        extStatus.cardReaderList = arrayListOf()
                        val cardReader = AlarmHostStatusResp.CardReader(extDevStatusInfo)
                        extStatus.cardReaderList?.add(cardReader)
                    }
                    ExtDevType.KeyPad -> {
                        extStatus.keypadList = arrayListOf()
                        val keyPad = AlarmHostStatusResp.Keypad(extDevStatusInfo)
                        extStatus.keypadList?.add(keyPad)
                    }
                    ExtDevType.OutputModule -> {
                        extStatus.outputModList = arrayListOf()
                        val outputMod = AlarmHostStatusResp.OutputMod(extDevStatusInfo)
                        extStatus.outputModList?.add(outputMod)
                    }
                    ExtDevType.Siren -> {
                        extStatus.sirenList = arrayListOf()
                        val siren = AlarmHostStatusResp.Siren(extDevStatusInfo)
                        extStatus.sirenList?.add(siren)
                    }
                    ExtDevType.Repeater -> {
                        extStatus.repeaterList = arrayListOf()
                        val repeater = AlarmHostStatusResp.Repeater(extDevStatusInfo)
                        extStatus.repeaterList?.add(repeater)
                    }
                    ExtDevType.RemoteControl -> {
                        extStatus.remoteList = arrayListOf()
                        val remote = AlarmHostStatusResp.Remote(extDevStatusInfo)
                        extStatus.remoteList?.add(remote)
                    }
                    else -> {}
                }
                // For non-detector types no live status is fetched here; only a siren triggers a
                // further load, from inside showAlarmHostStatus.
                showAlarmHostStatus(status)
            }
        }
    }

    /**
     * Rebuilds every row for the current type from element 0 of the matching list, so that list
     * must hold at least one entry. The rows differ by type. A card reader shows battery before
     * signal, while keypads, output modules and sirens show signal first. A repeater has no
     * battery row, and a remote control shows only battery.
     */
    override fun showAlarmHostStatus(alarmStatus: AlarmHostStatusResp) {
        items.clear()
        var info: AlarmHostStatusResp.ExtDevStatusInfo? = null
        when (extDevType) {
            ExtDevType.CardReader -> {
                info = alarmStatus.alarmHostStatus?.exDevStatus?.cardReaderList?.get(0)?.cardReader
                title_bar.setTitle(info?.name)

                showTemperature(info?.temperature)

                showBattery(info?.chargeValue ?: 0, info?.charge)

                // The signal row is added only when the device reports a signal.
                info?.signal?.let { showSignal(it) }

                showTamperStatus(info?.tamperEvident)

                showConnectStatus(info?.statusStrId)

            }
            ExtDevType.KeyPad -> {
                info = alarmStatus.alarmHostStatus?.exDevStatus?.keypadList?.get(0)?.keypad
                title_bar.setTitle(info?.name)

                showTemperature(info?.temperature)

                info?.signal?.let { showSignal(it) }

                showBattery(info?.chargeValue ?: 0, info?.charge)

                showTamperStatus(info?.tamperEvident)

                showConnectStatus(info?.statusStrId)

            }
            ExtDevType.OutputModule -> {
                info = alarmStatus.alarmHostStatus?.exDevStatus?.outputModList?.get(0)?.outputMod
                title_bar.setTitle(info?.name)

                showTemperature(info?.temperature)

                info?.signal?.let { showSignal(it) }

                showBattery(info?.chargeValue ?: 0, info?.charge)

                showTamperStatus(info?.tamperEvident)

                showConnectStatus(info?.statusStrId)

            }
            ExtDevType.Siren -> {
                info = alarmStatus.alarmHostStatus?.exDevStatus?.sirenList?.get(0)?.siren
                title_bar.setTitle(info?.name)

                showTemperature(info?.temperature)

                info?.signal?.let { showSignal(it) }

                showBattery(info?.chargeValue ?: 0, info?.charge)

                showTamperStatus(info?.tamperEvident)

                showConnectStatus(info?.statusStrId)
                // Siren settings come later through showSirenConfig, which appends its rows after
                // the ones built here. Each re-render clears them and requests them again.
                presenter?.loadSirenConfig(deviceId)
            }
            ExtDevType.Repeater -> {
                info = alarmStatus.alarmHostStatus?.exDevStatus?.repeaterList?.get(0)?.repeater
                title_bar.setTitle(info?.name)

                showTemperature(info?.temperature)

                info?.signal?.let { showSignal(it) }

                showTamperStatus(info?.tamperEvident)

                showConnectStatus(info?.statusStrId)

            }
            ExtDevType.RemoteControl -> {
                info = alarmStatus.alarmHostStatus?.exDevStatus?.remoteList?.get(0)?.remote
                title_bar.setTitle(info?.name)

                showBattery(info?.chargeValue ?: 0, info?.charge)
            }
            else -> {}
        }
        // These are kept for openDeviceSettings. With no model, or one without a picture of its
        // own, the type's default large image is used instead.
        model = info?.model
        seq = info?.seq
        name = info?.name
        // The adapter is notified before the picture is chosen, so the rows update even when the
        // early return below is taken.
        adapter?.notifyDataSetChanged()
        if (model == null) {
            deviceImage?.setImageResource(extDevType?.bigImgResId ?: 0)
            return
        }
        // getByModel gives null for a model it does not know. That case falls back to the type's
        // default picture.
        val extDeviceModelEnum = ExtDeviceModelEnum.getByModel(model!!)
        if (extDeviceModelEnum != null) {
            deviceImage?.setImageResource(extDeviceModelEnum.largeImg)
        } else {
            deviceImage?.setImageResource(extDevType?.bigImgResId ?: 0)
        }
    }

    /**
     * Appends five rows without clearing, so it expects showAlarmHostStatus to have drawn the base
     * rows first. The duration text comes from StringUtils.getTimeFormat, and each flag becomes an
     * enabled or disabled label.
     */
    override fun showSirenConfig(volume: Int, duration: Int, strobe: Boolean, led: Boolean, buzzer: Boolean) {
        items.add(StatusItem(R.drawable.axiom2_status_alarm_volume_n, R.string.alarm_valume, "$volume"))
        items.add(
                StatusItem(
                        R.drawable.axiom2_status_title_time,
                        R.string.alarm_radio_continue_time,
                        StringUtils.getTimeFormat(duration)
                )
        )
        val strobeStrId = if (strobe) R.string.enabled else R.string.disabled
        items.add(StatusItem(R.drawable.axiom2_status_flicker, R.string.alarm_strobe_flash, getString(strobeStrId)))
        val ledStrId = if (led) R.string.enabled else R.string.disabled
        items.add(StatusItem(R.drawable.axiom2_status_arm_disarm_led, R.string.arm_disarm_led, getString(ledStrId)))
        val buzzerStrId = if (buzzer) R.string.enabled else R.string.disabled
        items.add(StatusItem(R.drawable.axiom2_status_buzzer, R.string.arm_disarm_buzzer, getString(buzzerStrId)))
        adapter?.notifyDataSetChanged()
        // The picture changes only for a known model. Otherwise the one set earlier stays.
        val extDeviceModelEnum = ExtDeviceModelEnum.getByModel(model)
        if (extDeviceModelEnum != null) {
            deviceImage?.setImageResource(extDeviceModelEnum.largeImg)
        }
    }

    /**
     * Also stores the value for the settings screens. The row's boolean is true for 80 or below,
     * so 80 gives true and 81 gives false. The icon comes from SignalLevelEnum.getByValue, whose
     * result is used without a null check.
     */
    private fun showSignal(signal: Int) {
        signalStrength = signal
        val signalLevelEnum = SignalLevelEnum.getByValue(signal)
        items.add(
                StatusItem(
                        R.drawable.axiom2_status_mobile_strength,
                        R.string.signal_intensity,
                        "",
                        signal <= 80,
                        signalLevelEnum.resId
                )
        )
    }

    /**
     * The text is the level with a percent sign, so 65 shows as "65%". Callers pass 0 when no
     * value is known. The flag is true only for the exact state "lowPower", and a null state
     * counts as not low.
     */
    private fun showBattery(level: Int, state: String?) {
        val isLow = state == "lowPower"
        val batteryLevelEnum = BatteryLevelEnum.getByLevel(level)
        items.add(
                StatusItem(
                        R.drawable.axiom2_device_status_battery,
                        R.string.electricity,
                        "$level%",
                        isLow,
                        batteryLevelEnum.resId
                )
        )
    }

    /**
     * The row is flagged only when the id equals offline_text.
     */
    private fun showConnectStatus(statusStrId: Int?) {
        items.add(
                StatusItem(
                        R.drawable.axiom2_status_connect,
                        R.string.connect_status,
                        getString(statusStrId ?: 0),
                        statusStrId != null && statusStrId == R.string.offline_text
                )
        )
    }

    /**
     * A null value reads as closed. Only an explicit true shows open and sets the row's flag.
     */
    private fun showTamperStatus(open: Boolean?) {
        val tamperStrId = if (open == true) R.string.pynronix_status_open else R.string.pynronix_status_close
        val tamperStatus = getString(tamperStrId)
        items.add(
                StatusItem(
                        R.drawable.axiom2_status_lid,
                        R.string.machine_tamper_evident,
                        tamperStatus,
                        open == true
                )
        )
    }

    private fun showTemperature(temperature: Int?) {
        // No value or the exact value -1000 suppresses the row. Any other value is shown with ℃
        // appended, for example 25 shows as "25℃".
        if (temperature != null && temperature != -1000){
            items.add(
                    StatusItem(
                            R.drawable.axiom2_status_temperature,
                            R.string.heat_image_temperature,
                            "$temperature℃"
                    )
            )
        }
    }

    /**
     * Clears and rebuilds the detector rows in this order: temperature, signal, battery, tamper,
     * then the config rows (delays, stay-away bypass, connect status, 24-hour, sensitivity,
     * operation mode). It also stores config and state for the settings button and the magnetic
     * contact methods.
     */
    override fun showStatus(
            state: AlarmHostStatusResp.AlarmHostStatus?,
            config: ZoneConfigResp?,
            sensitivityLevel: String?
    ) {
        items.clear()
        zoneConfig = config
        alarmHostStatus = state
        // Reads only the first zone, the one onCreate and the status query set up for this device.
        val status = state?.zoneList?.get(0)?.Zone
        title_bar.setTitle(status?.name)
        model = status?.model
        deviceImage?.setImageResource(ExtDeviceModelEnum.getByModel(model)?.largeImg ?: detectorType?.imgId ?: 0)
        // Only an explicit true counts as bypassed; null counts as false.
        bypassed = status?.bypassed == true

        showTemperature(status?.temperature)

        status?.signal?.let { showSignal(it) }

        showBattery(status?.chargeValue ?: 0, status?.charge)

        showTamperStatus(status?.tamperEvident)

        // With no config, the list stops after the tamper row. This leaves out the connect status
        // row that later insertions look for.
        config ?: return

        // Capabilities are looked up by the deviceId kept in Axiom2DataManager, not by this
        // screen's deviceId.
        val zoneCap = Axiom2CapCache.getInstance().get(Axiom2DataManager.getInstance().deviceId)
        // Delay rows appear only for DELAY zones, and each only when its value is present. For
        // example, enterDelay 30 shows as "30s".
        if (config.zoneType == ZoneType.DELAY.value) {
            config.enterDelay?.let {
                items.add(StatusItem(R.drawable.axiom2_status_in_time, R.string.host_in_delay_time, "${it}s"))
            }
            config.exitDelay?.let {
                items.add(StatusItem(R.drawable.axiom2_status_out_time, R.string.host_out_delay_time, "${it}s"))
            }
        }
        // The stay-away row appears only when the host's zone capabilities allow awayBypass for
        // this zone type.
        if (ZoneProperty.supportProperty(zoneCap.ZonesCap, config.zoneType, ZoneProperty.awayBypass)) {
            config.stayAwayEnabled?.let {
                items.add(
                        StatusItem(
                                R.drawable.axiom2_title_home_defence,
                                R.string.in_home_defend_bypass,
                                getString(if (it) R.string.detector_status_yes else R.string.detector_status_no)
                        )
                )
            }
        }

        // The connect row comes after the optional rows. showSlimMagneticContact and
        // showPanicButton find their insert position from it.
        showConnectStatus(status?.statusStrId)

        // Shows yes for six zone types: TWO_FOUR_NO_SOUND, EMERGENCY, GAS, MEDICAL, TIMEOUT and
        // FIRE. Every other type shows no.
        items.add(
                StatusItem(
                        R.drawable.axiom2_status_24h_n,
                        R.string.hour24_defend_area,
                        getString(
                                if (config.zoneType == ZoneType.TWO_FOUR_NO_SOUND.value
                                        || config.zoneType == ZoneType.EMERGENCY.value
                                        || config.zoneType == ZoneType.GAS.value
                                        || config.zoneType == ZoneType.MEDICAL.value
                                        || config.zoneType == ZoneType.TIMEOUT.value
                                        || config.zoneType == ZoneType.FIRE.value
                                ) {
                                    R.string.detector_status_yes
                                } else {
                                    R.string.detector_status_no
                                }
                        )
                )
        )

        // A null sensitivity adds no row at all. An unknown value still adds a row, with the
        // host's value as it is.
        if (sensitivityLevel != null) {
            val type = SensitivityLevelEnum.getType(sensitivityLevel)
            items.add(
                    StatusItem(
                            R.drawable.axiom2_status_pir_sensitivity,
                            R.string.sensitivity_level_title,
                            type?.let { getString(it.resId) } ?: sensitivityLevel
                    )
            )
        }

        // A panic button gets an operation-mode row only for EMERGENCY or MEDICAL zones. Any other
        // zone type adds no row.
        if (detectorType == DetectorType.PANIC_BUTTON) {
            if (config.zoneType == ZoneType.EMERGENCY.value) {
                items.add(
                    StatusItem(
                        R.drawable.axiom2_status_title_list_operate_mode,
                        R.string.detector_operation_mode_label,
                        getString(R.string.detector_operation_mode_panic)
                    )
                )
            }
            else if (config.zoneType == ZoneType.MEDICAL.value) {
                items.add(
                    StatusItem(
                        R.drawable.axiom2_status_title_list_operate_mode,
                        R.string.detector_operation_mode_label,
                        getString(R.string.detector_operation_mode_medical)
                    )
                )
            }
        }

        adapter?.notifyDataSetChanged()
    }

    /**
     * Shows open when the stored zone status is TRIGGER or BREAK_DOWN. Any other status, or no
     * stored status, shows closed.
     */
    override fun showSlimMagneticContact(slimMagneticContactItem: SlimMagneticContactItem) {

        val magneticSwitch = if (alarmHostStatus?.zoneList?.get(0)?.Zone?.status == ZoneStatus.TRIGGER.getStatus()) {
            getString(R.string.pynronix_status_open)
        } else if (alarmHostStatus?.zoneList?.get(0)?.Zone?.status == ZoneStatus.BREAK_DOWN.getStatus()){
            getString(R.string.pynronix_status_open)
        }
        else getString(R.string.pynronix_status_close)

        // the contact row goes before the bypass row, or else before the connect status row
        var insert = items.indexOfFirst { it.titleResId == R.string.in_home_defend_bypass }
        // An index of 0 is treated the same as not found. If neither the bypass row nor the
        // connect row exists, insert stays -1 and the add below throws. That happens when
        // showStatus got no config.
        if (insert <= 0) {
            insert = items.indexOfFirst { it.titleResId == R.string.connect_status }
        }

        items.add(insert, StatusItem(
                R.drawable.axiom2_status_mc_switch,
                R.string.detector_magent_contact_status,
                magneticSwitch
        ))

        // The LED row goes at the end of the list, not next to the contact row.
        items.add(StatusItem(
                R.drawable.axiom2_status_title_led,
                R.string.led_title,
                slimMagneticContactItem.getLEDStatus(this)
        ))
        adapter?.notifyDataSetChanged()
    }

    /**
     * Unlike the slim variant, these rows are appended at the end. If the magnetic switch is not
     * enabled, or that value is null, the row shows disabled.
     */
    override fun showMagneticContact(magneticContactItem: MagneticContactItem) {

        var magneticSwitch =
            if (magneticContactItem.getMagneticEnabled() == true) {
                if (alarmHostStatus?.zoneList?.get(0)?.Zone?.status == ZoneStatus.TRIGGER.getStatus())
                    getString(R.string.pynronix_status_open)
                else if (alarmHostStatus?.zoneList?.get(0)?.Zone?.status == ZoneStatus.BREAK_DOWN.getStatus())
                    getString(R.string.pynronix_status_open)
                else getString(R.string.pynronix_status_close)
            }
            else getString(R.string.disabled)

        items.add(StatusItem(
            R.drawable.axiom2_status_mc_switch,
            R.string.detector_magent_contact_status,
            magneticSwitch
        ))

        // Reads input entries 0 and 1, so a non-null input list needs at least two entries. Each
        // row is added only when its enabled value is present.
        magneticContactItem.getInputList()?.get(0)?.getInput()?.enabled?.let {
            items.add(
                StatusItem(
                    R.drawable.axiom2_status_mc_switch,
                    R.string.magnetic_external_contact_one,
                    getString(if (it) R.string.enabled else R.string.disabled)
                )
            )
        }

        magneticContactItem.getInputList()?.get(1)?.getInput()?.enabled?.let {
            items.add(
                StatusItem(
                    R.drawable.axiom2_status_mc_switch,
                    R.string.magnetic_external_contact_two,
                    getString(if (it) R.string.enabled else R.string.disabled)
                )
            )
        }

        items.add(StatusItem(
            R.drawable.axiom2_status_title_led,
            R.string.led_title,
            magneticContactItem.getLEDStatus(this)
        ))
        adapter?.notifyDataSetChanged()
    }

    /**
     * Appends one LED row with the text as given.
     */
    override fun showLedStatus(statusString: String) {
        items.add(
                StatusItem(
                        R.drawable.axiom2_status_title_led,
                        R.string.led_title,
                        statusString
                )
        )
        adapter?.notifyDataSetChanged()
    }

    /**
     * Works only when the host reports a protection value. The new row goes right after the
     * connect row; if there is none, -1 + 1 puts it at the top.
     */
    override fun showPanicButton(item: PanicButtonItem) {

        val insert = items.indexOfFirst { it.titleResId == R.string.connect_status }

        item.getAccidentalPressProtection()?.let {
            // The label comes from the enum, or the raw value when the enum does not know it.
            val type = AccidentalPressProtectionEnum.getType(it)
            items.add(
                insert + 1, StatusItem(
                    R.drawable.axiom2_status_touch_protect,
                    R.string.accidental_press_protection_left,
                    type?.resId?.let { res -> getString(res) } ?: it
                )
            )
            // the protection row takes the place of the first tamper row
            val iterator = items.iterator()
            // Tamper rows sit before the connect row. Removing one moves the new row up by one,
            // but it still directly follows the connect row.
            while (iterator.hasNext()) {
                if (iterator.next().titleResId == R.string.machine_tamper_evident) {
                    iterator.remove()
                    break
                }
            }
        }

        adapter?.notifyDataSetChanged()
    }



    /**
     * Any DetectorDeleteEvent closes the screen; the event's contents are not checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetectorDelete(event: DetectorDeleteEvent) {
        this.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshTitle(event: ExtDevChangedEvent) {
        title_bar.setTitle(event.name)
    }

    /**
     * A name takes precedence. When the event carries a name, its bypass value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshBypassOrTitle(bypassEvent: BypassStatusEvent) {
        if (bypassEvent.name != null) {
            title_bar.setTitle(bypassEvent.name)
        } else if (bypassEvent.bypass != null) {
            bypassed = bypassEvent.bypass!!
        }
    }

    /**
     * Clears the rows and sets a picture, then asks the presenter for status for this device
     * number only. The list is not redrawn until a callback arrives. With a null type, the rows
     * are cleared and nothing is loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshAll(event: RefreshExtDevAllEvent) {
        items.clear()
        var statusCond = AlarmHostStatusCondInfo()
        statusCond.alarmHostStatusCond = AlarmHostStatusCondInfo.AlarmHostStatusCond()
        val numbers = arrayListOf<Int>()
        numbers.add(deviceId)
        when(extDevType) {
            ExtDevType.KeyPad -> {
                statusCond.alarmHostStatusCond?.keypad = true
                statusCond.alarmHostStatusCond?.keypadNo = numbers
                deviceImage?.setImageResource(ExtDeviceModelEnum.getByModel(model)?.largeImg ?: ExtDevType.KeyPad.bigImgResId)
                presenter?.loadExternalDeviceStatus(statusCond)
            }
            ExtDevType.Repeater -> {
                statusCond.alarmHostStatusCond?.repeater = true
                statusCond.alarmHostStatusCond?.repeaterNo = numbers
                deviceImage?.setImageResource(ExtDeviceModelEnum.getByModel(model)?.largeImg ?: ExtDevType.Repeater.bigImgResId)
                presenter?.loadExternalDeviceStatus(statusCond)
            }
            ExtDevType.Siren -> {
                statusCond.alarmHostStatusCond?.siren = true
                statusCond.alarmHostStatusCond?.sirenNo = numbers
                deviceImage?.setImageResource(ExtDeviceModelEnum.getByModel(model)?.largeImg ?: ExtDevType.Siren.bigImgResId)
                presenter?.loadExternalDeviceStatus(statusCond)
            }
            ExtDevType.RemoteControl -> {
                statusCond.alarmHostStatusCond?.remote = true
                statusCond.alarmHostStatusCond?.remoteNo = numbers
                deviceImage?.setImageResource(ExtDeviceModelEnum.getByModel(model)?.largeImg ?: ExtDevType.RemoteControl.bigImgResId)
                presenter?.loadExternalDeviceStatus(statusCond)
            }
            ExtDevType.CardReader -> {
                statusCond.alarmHostStatusCond?.cardReader = true
                statusCond.alarmHostStatusCond?.cardReaderNo = numbers
                deviceImage?.setImageResource(ExtDeviceModelEnum.getByModel(model)?.largeImg ?: ExtDevType.CardReader.bigImgResId)
                presenter?.loadExternalDeviceStatus(statusCond)
            }
            ExtDevType.OutputModule -> {
                deviceImage?.setImageResource(ExtDeviceModelEnum.getByModel(model)?.largeImg ?: ExtDevType.OutputModule.bigImgResId)
                statusCond.alarmHostStatusCond?.outputMod = true
                statusCond.alarmHostStatusCond?.outputModNo = numbers
                presenter?.loadExternalDeviceStatus(statusCond)
            }
            // Detectors fall back to picture 0 rather than the type image. Like onCreate, this
            // needs the "detector_type_key" extra.
            ExtDevType.Detector -> {
                deviceImage?.setImageResource(ExtDeviceModelEnum.getByModel(model)?.largeImg ?: 0)
                val type = intent.getStringExtra("detector_type_key")
                detectorType = DetectorType.valueOf(type!!)
                statusCond.alarmHostStatusCond?.zoneStatus = true
                statusCond.alarmHostStatusCond?.zoneNo=numbers
                presenter?.loadDetectorState(statusCond, detectorType!!, deviceId)
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here means events stop once the screen is destroyed.
        EventBus.getDefault().unregister(this)
    }

    companion object {

        /**
         * An extension on the activity, so it can read the private fields. It uses the model, name
         * and seq from the last showAlarmHostStatus, which are null if nothing was rendered. A
         * null type or a Detector opens nothing.
         */
        private fun ExternalDeviceActivity.openDeviceSettings() {
            val type = extDevType ?: return
            when (type) {
                ExtDevType.CardReader -> CardReaderSettingActivity.start(
                    deviceId,
                    this,
                    model,
                    name,
                    seq,
                    0,
                    signalStrength
                )
                ExtDevType.Siren -> SirenSettingActivity.start(
                    deviceId,
                    this,
                    model,
                    name,
                    seq,
                    0,
                    signalStrength
                )
                ExtDevType.RemoteControl -> RemoteCtrlSettingActivity.start(deviceId, this, 2, name, seq)
                ExtDevType.Repeater -> RepeaterSettingActivity.start(deviceId, this, model, 2)
                ExtDevType.KeyPad -> KeyPadSettingActivity.start(
                    deviceId,
                    this,
                    model,
                    name,
                    seq,
                    0,
                    signalStrength
                )
                ExtDevType.OutputModule -> OutputModuleSettingActivity.start(deviceId, this, model)
                else -> return
            }
        }
    }

    /**
     * Does nothing when the activity has no presenter. Otherwise it shows loading, then sends a
     * picture-push request for the presenter's deviceId and this screen's deviceId, and
     * ExternalDeviceResultSubscriber handles the result.
     */
    private class TakePhotoListener(private val activity: ExternalDeviceActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val presenter = activity.presenter
            if (presenter != null) {
                val deviceId = activity.deviceId
                presenter.view.showLoading()
                presenter.subscribe(Axiom2HttpUtil.requestPicturePush(presenter.deviceId, deviceId),
                        ExternalDevicePresenter.ExternalDeviceResultSubscriber(presenter, presenter.view))
            }
        }
    }

}
