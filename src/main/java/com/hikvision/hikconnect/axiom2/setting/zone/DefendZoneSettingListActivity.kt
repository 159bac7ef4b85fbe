/*
 * Shows and edits one alarm zone and the detector it holds as a single list of rows. onCreate
 * draws the zone rows from the configuration passed in the Intent, then asks the presenter to load
 * the zone. The presenter's show callbacks replace the held configuration or the detector rows,
 * and render then rebuilds the adapter's list. Each row carries a numeric option id: zone rows use
 * their title's string resource, and detector rows use a code whose hundreds pick the detector
 * kind. A tap either opens the setting's choices or, for a switch, saves an edited copy of the
 * loaded item through the presenter.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.*
import com.hikvision.hikconnect.axiom2.http.bean.constant.AccidentalPressProtectionEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.http.bean.constant.InputModeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import unnamed.AdapterViewHolder
import unnamed.CrossAreaItem
import unnamed.DefendZoneOptionsBuilder
import unnamed.DualTechnologyDetectorOptions
import unnamed.MagneticContactOptions
import unnamed.MultiTypeAdapter
import unnamed.OptionSelection
import unnamed.PanicButtonOptions
import unnamed.PircamOptionsBuilder
import unnamed.R
import unnamed.SlimMagneticContactSelectHandler

/**
 * The settings of one zone and its detector: the zone's type, cross-zone link and double knock, then the detector's
 * own settings. Switch rows save the flipped value, the other rows open the choices of their setting.
 */
class DefendZoneSettingListActivity : BaseActivity(), DefendZoneSettingListContract.View {

    /**
     * Set in onCreate; the click handlers return early while it is null.
     */
    var presenter: DefendZoneSettingListPresenter? = null
    /**
     * The zone's last known configuration, first from the Intent and then from the presenter's
     * loads. render builds the zone rows from it, and the double knock switch saves an edited copy
     * of it.
     */
    var zoneConfig: ZoneConfigResp? = null
    var zoneCapInfo: ZoneCapInfo? = null
    var selectedItem: OptionSelection? = null
    var alertDialog: AlertDialog? = null
    var titleView: TextView? = null
    var crossAreaDialog: CrossAreaSelectDialog? = null

    /**
     * The adapter's own list. render clears and refills it in place, so it stays the same list
     * that the adapter and getZoneItems hand out.
     */
    @JvmField
    val zoneItems = ArrayList<OptionSelection>()
    /**
     * The detector's rows are kept apart so that a zone reload can rebuild the zone rows without
     * losing them; render appends them after the zone rows.
     */
    private val detectorItems = ArrayList<OptionSelection>()
    private var zoneId = 0
    private var loadingView: View? = null
    /**
     * One view type serves every row; the arrow or switch icon tells the two kinds apart.
     */
    private val adapter = object : MultiTypeAdapter<OptionSelection>(zoneItems) {
        init {
            addItemType(0, R.layout.item_defend_option_axiom2_component)
        }

        override fun convert(holder: AdapterViewHolder, item: OptionSelection?) {
            item ?: return
            holder.setText(R.id.tv_option_title, item.title).setText(R.id.tv_option_value, item.displayText)
                .setImageResource(R.id.valueIv, when (item.selected) {
                    null -> R.drawable.axiom2_option_arrow
                    true -> R.drawable.axiom2_switch_on
                    false -> R.drawable.axiom2_switch_off
                })
                .addChildClickListener(R.id.ll_defend_option_layout).addChildClickListener(R.id.valueIv)
            // Disabled rows are dimmed, and openOptionList and toggleSelectedOption also ignore
            // them.
            holder.itemView.alpha = if (item.enabled) 1f else 0.4f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_defend_zone_setting_list_axiom2_component)
        zoneId = intent.getIntExtra(ZONE_ID, 0)
        // Null when the caller passed no configuration; no zone rows are then drawn until the
        // presenter loads one.
        zoneConfig = intent.getSerializableExtra(ZONE_CONFIG) as ZoneConfigResp?
        titleView = findViewById(R.id.tv_zone_title)
        // The zone number is the title until showZoneStatus supplies the zone's name.
        titleView?.text = getString(R.string.axiom2_zone_title, zoneId)
        titleView?.setOnClickListener(TitleClickListener(this))
        findViewById<TextView>(R.id.tv_zone_model).text = intent.getStringExtra(MODEL)
        findViewById<View>(R.id.tv_back).setOnClickListener(BackClickListener(this))
        findViewById<View>(R.id.btn_delete_zone).setOnClickListener(DeleteZoneClickListener(this))
        loadingView = findViewById(R.id.pb_loading)
        adapter.setOnItemChildClickListener(ZoneItemClickListener(this))
        findViewById<RecyclerView>(R.id.rv_zone_options).apply {
            layoutManager = LinearLayoutManager(this@DefendZoneSettingListActivity)
            adapter = this@DefendZoneSettingListActivity.adapter
        }
        // Drawn before loading so that the passed configuration shows at once.
        render()
        // Matched on the kind's host value, e.g. "panicButton" gives PANIC_BUTTON; a missing or
        // unknown extra gives null.
        val detectorType = DetectorType.values().firstOrNull { it.value == intent.getStringExtra(DETECTOR_TYPE) }
        presenter = DefendZoneSettingListPresenter(this, zoneId).apply { loadZoneInfo(detectorType, true) }
    }

    fun setTitleText(text: String?) {
        titleView?.text = text
    }

    fun selectItem(item: OptionSelection) {
        selectedItem = item
    }

    fun openSelectedOption(item: OptionSelection) = toggleSelectedOption(item)

    fun selectOptionValue(item: OptionSelection) = openOptionList(item)

    /** Opens the choices of the row's setting. */
    fun openOptionList(item: OptionSelection) {
        // Nothing opens before the presenter exists.
        val presenter = presenter ?: return
        if (!item.enabled) return
        // Zone rows are matched by their title's string resource. Detector rows are matched by
        // code range, the hundreds naming the kind: 100s slim magnetic contact, 200s magnetic
        // contact, 300s pircam, 400s panic button, 500s passive infrared and 700s dual technology.
        when (item.optionId) {
            R.string.host_defend_type -> presenter.showActionSheet(ZoneType.values().map { ActionSheetListDialog.ItemInfo(it.value, it.name) }, item) {
                ZoneTypeSelectListener(this, item).invoke(ZoneType.valueOf(item.value!!))
            }
            // The host's zone list is needed first, so it is loaded before anything is shown.
            R.string.defend_cross_zone_label -> openCrossZoneList(presenter)
            in 100..199 -> presenter.showActionSheet(presenter.slimMagneticContactCap?.heartBeatInterval?.opt.orEmpty()
                .map { ActionSheetListDialog.ItemInfo(StringUtils.formatTimeInterval(it), "$it") }, item,
                SlimMagneticContactSelectHandler(this, item, presenter)::onOptionSelect)
            in 200..299 -> MagneticContactOptions(this, item, presenter).loadOptions()
            in 300..399 -> PircamOptionsBuilder(this, item, presenter).buildOptions()
            in 400..499 -> PanicButtonOptions(this, item, presenter).loadOptions()
            in 500..599 -> DefendZoneOptionsBuilder(this, item, presenter).buildOptions()
            in 700..799 -> DualTechnologyDetectorOptions(this, item, presenter).loadOptions()
        }
    }

    /** Saves the switch row's setting flipped. */
    fun toggleSelectedOption(item: OptionSelection) {
        val presenter = presenter ?: return
        if (!item.enabled) return
        // A null or off switch saves on; an on switch saves off.
        val on = item.selected != true
        when (item.optionId) {
            // The loaded config is copied so that it stays as it was. The copy, with the flipped
            // double knock, goes to the presenter together with the row.
            R.string.double_alert -> zoneConfig?.copy()?.let { it.doubleKnockEnabled = on; presenter.saveZoneConfig(it, item) }
            // Uses the item's copy with only the LED flag replaced; nothing is saved while the
            // item has not loaded.
            102 -> presenter.slimMagneticContactItem?.copy(lEDEnabled = on)?.let { presenter.saveSlimMagneticContactItem(it, item) }
            // Codes 201 and 206 are the switches of inputs 1 and 2 (201 + 5 × index in
            // showMagneticContact), so 206 edits the second entry of inputList. 210 is the LED and
            // 212 the magnetic switch.
            201, 206, 210, 212 -> presenter.magneticContactItem?.copy()?.let {
                when (item.optionId) {
                    210 -> it.lEDEnabled = on
                    212 -> it.magneticEnabled = on
                    else -> it.inputList?.get(if (item.optionId == 201) 0 else 1)?.input?.enabled = on
                }
                presenter.saveMagneticContactItem(it, item)
            }
            307 -> presenter.pircamItem?.copy(lEDEnable = on)?.let { presenter.savePircamItem(it, item) }
            // The copy gets the flipped polling flag before it is saved, leaving the loaded panic
            // button item as it was.
            401 -> presenter.panicButtonItem?.copy()?.let { it.pollingOptionEnable = on; presenter.savePanicButtonItem(it, item) }
            // Each code names one flag of the passive infrared item: 502 LED, 504 PIR detection,
            // 505 glass break detection and 507 AND mode.
            502, 504, 505, 507 -> presenter.passiveInfraredDetectorItem?.copy()?.let {
                when (item.optionId) {
                    502 -> it.lEDEnabled = on
                    504 -> it.pirDetection = on
                    505 -> it.glassBreakDetection = on
                    else -> it.andMode = on
                }
                presenter.savePassiveInfraredDetectorItem(it, item)
            }
            601 -> presenter.curtainInfraredDetectorItem?.copy(lEDEnabled = on)?.let { presenter.saveCurtainInfraredDetectorItem(it, item) }
            701 -> presenter.indoorDualTechnologyDetectorItem?.copy(lEDEnabled = on)?.let { presenter.saveIndoorDualTechnologyDetectorItem(it, item) }
            705 -> presenter.indoorDualTechnologyDetectorItem?.copy(andMode = on)?.let { presenter.saveIndoorDualTechnologyDetectorItem(it, item) }
            // As with the passive infrared rows: 803 is the LED, 805 and 806 are the two
            // sensitivity switches, and 808 is the AND mode.
            803, 805, 806, 808 -> presenter.glassBreakDetectorItem?.copy()?.let {
                when (item.optionId) {
                    803 -> it.lEDEnabled = on
                    805 -> it.sensitivityEnabled = on
                    806 -> it.glassBreakSensitivityEnabled = on
                    else -> it.andMode = on
                }
                presenter.saveGlassBreakDetectorItem(it, item)
            }
        }
    }

    /** The host's other zones to link this one with, the linked one picked. */
    private fun openCrossZoneList(presenter: DefendZoneSettingListPresenter) {
        // zoneStatus set to true with no zone numbers asks for the status of every zone.
        val cond = AlarmHostStatusCondInfo(AlarmHostStatusCondInfo.AlarmHostStatusCond(true, null))
        presenter.subscribe(Axiom2HttpUtil.getExternalDeviceStatus(presenter.deviceId, cond), object : Axiom2Subscriber<AlarmHostStatusResp>(this) {
            override fun onNext(response: AlarmHostStatusResp) {
                // These are the zones already linked, but only while the link is on; otherwise no
                // zone is marked.
                val linked = zoneConfig?.crossZoneInfo?.takeIf { it.isAssociated == true }?.associateZoneCfg.orEmpty()
                // This zone is left out so it cannot be linked to itself; a zone with no id is
                // listed as zone 0.
                val zones = response.alarmHostStatus?.zoneList.orEmpty().mapNotNull { it.Zone }.filter { it.id != zoneId }.map {
                    CrossAreaSelectDialog.ZoneInfo(0, it.id ?: 0, it.name ?: "", R.drawable.axiom2_zone_icon, it.id in linked)
                }
                // A title row heads the zone rows in the dialog.
                val items = listOf<CrossAreaItem>(CrossAreaSelectDialog.TitleInfo(0, getString(R.string.defend_cross_zone_label))) + zones
                // The first linked zone is preselected, or -1 when none is linked.
                crossAreaDialog = CrossAreaSelectDialog(this@DefendZoneSettingListActivity, items, CrossZoneSelectListener(this@DefendZoneSettingListActivity))
                    .apply { setSelectedZoneId(linked.firstOrNull() ?: -1); show() }
            }
        })
    }

    /** The zone's rows, then the detector's while the zone holds it. */
    private fun render() {
        // Read once so that the whole rebuild uses one configuration.
        val config = zoneConfig
        zoneItems.clear()
        if (config != null) {
            // Only the first linked zone is shown, and only while the link is on. For example, a
            // link to zone 5 shows zone 5's title text, and no link shows the not-linked text.
            val cross = config.crossZoneInfo?.takeIf { it.isAssociated == true }?.associateZoneCfg?.firstOrNull()
            zoneItems.add(OptionSelection(R.string.host_defend_type, getString(R.string.host_defend_type), config.zoneType, config.zoneType))
            zoneItems.add(OptionSelection(R.string.defend_cross_zone_label, getString(R.string.defend_cross_zone_label), cross?.toString(),
                if (cross != null) getString(R.string.axiom2_zone_title, cross) else getString(R.string.not_link)))
            zoneItems.add(switch(R.string.double_alert, R.string.double_alert, config.doubleKnockEnabled))
        }
        // Detector rows are hidden only when the host says the zone holds no detector. A null
        // value counts as holding one, and without a config the rows still show.
        if (config?.relateDetector != false) zoneItems.addAll(detectorItems)
        adapter.notifyDataSetChanged()
    }

    /**
     * Builds a choice row. The value goes out as text, and the shown text defaults to that same
     * text, with null becoming an empty string. arg fills a placeholder in the title, such as the
     * input number.
     */
    private fun row(code: Int, title: Int, value: Any?, text: String? = value?.toString(), arg: Int? = null) =
        OptionSelection(code, if (arg != null) getString(title, arg) else getString(title), value?.toString(), text ?: "")

    /**
     * Builds a switch row: it has no value, "on" or "off" as its text, and its switch state set,
     * with null read as off.
     */
    private fun switch(code: Int, title: Int, on: Boolean?, arg: Int? = null) =
        OptionSelection(code, if (arg != null) getString(title, arg) else getString(title), null, if (on == true) "on" else "off", on == true)

    /**
     * Null seconds stay null, so the row shows an empty value.
     */
    private fun time(seconds: Int?) = seconds?.let { StringUtils.getTimeFormat(it) }

    private fun label(resId: Int?) = resId?.let { getString(it) }

    private fun sensitivity(value: String?) = label(SensitivityLevelEnum.getType(value)?.resId)

    /**
     * Each detector load replaces the previous detector rows and redraws the whole list.
     */
    private fun showDetector(vararg rows: OptionSelection) {
        detectorItems.clear()
        detectorItems.addAll(rows)
        render()
    }

    /**
     * The name and model replace the title and model text only when the status reports them.
     */
    override fun showZoneStatus(zoneStatus: ZoneStatusResp?) {
        zoneStatus?.name?.let { setTitleText(it) }
        zoneStatus?.model?.let { findViewById<TextView>(R.id.tv_zone_model).text = it }
    }

    /**
     * A null zone item keeps the configuration already held, such as the one from the Intent.
     */
    override fun showZoneItemConfig(zoneItemConfig: ZoneItemConfigInfo?, zoneCapInfo: ZoneCapInfo?) {
        this.zoneCapInfo = zoneCapInfo
        zoneItemConfig?.let { zoneConfig = it.Zone }
        // The zone's actions are offered once the zone has loaded.
        findViewById<View>(R.id.btn_delete_zone).visibility = if (zoneConfig != null) View.VISIBLE else View.GONE
        render()
    }

    /**
     * Replaces the held configuration and rebuilds the rows from it.
     */
    override fun showZoneConfig(zoneConfig: ZoneConfigResp, zoneStatus: OptionSelection?) {
        this.zoneConfig = zoneConfig
        render()
    }

    /**
     * Rows are edited in place, so redrawing the list is enough.
     */
    override fun updateZoneItem(zoneItem: OptionSelection) = adapter.notifyDataSetChanged()

    override fun getZoneItems(): List<OptionSelection> = zoneItems

    /**
     * Only detector rows are dropped; the zone rows come back from the configuration on render.
     */
    override fun removeZone(zoneItem: OptionSelection) {
        detectorItems.remove(zoneItem)
        render()
    }

    /** A saved switch row shows its new state. */
    override fun refreshZoneList() {
        // Switch rows are the ones with a switch state. Each takes that state from its text, so a
        // row whose text was set to on or off shows that position.
        zoneItems.filter { it.selected != null }.forEach { it.selected = it.displayText == "on" }
        adapter.notifyDataSetChanged()
    }

    /**
     * Trigger time (306) can be changed only while the picture count is 0.
     */
    override fun showPircam(pircam: PircamItem?, cap: PircamCap?) {
        val item = pircam ?: return
        showDetector(row(301, R.string.axiom2_push_alert, null), row(302, R.string.axiom2_sensitivity, item.sensitivityLevel, sensitivity(item.sensitivityLevel)),
            row(303, R.string.axiom2_resolution, item.picColorResolution), row(304, R.string.axiom2_picture_count, item.picNum),
            row(305, R.string.pircam_trigger_num, item.triggerNum), row(306, R.string.axiom2_trigger_time, item.triggerTime, item.triggerTime?.let { "${it}s" })
                .apply { enabled = item.picNum == 0 },
            switch(307, R.string.axiom2_led, item.lEDEnable), row(308, R.string.axiom2_heartbeat, item.heartBeatInterval, time(item.heartBeatInterval)))
    }

    override fun showMagneticContact(magneticContact: MagneticContactItem?, cap: MagneticContactCap?) {
        val item = magneticContact ?: return
        // At most two inputs are shown. Input n gets codes 196 + 5n to 199 + 5n, so input 1 uses
        // 201–204 and input 2 uses 206–209, and n fills the title.
        val inputs = item.inputList.orEmpty().take(2).flatMapIndexed { index, entry ->
            val input = entry.input
            listOf(switch(201 + 5 * index, R.string.axiom2_input, input?.enabled, index + 1),
                row(202 + 5 * index, R.string.axiom2_input_mode, input?.mode, label(InputModeEnum.getType(input?.mode)?.resId), index + 1),
                row(203 + 5 * index, R.string.axiom2_input_pulse_count, input?.pulseNum, arg = index + 1),
                row(204 + 5 * index, R.string.axiom2_input_timeout, input?.timeout, arg = index + 1))
        }
        // The fixed rows follow the inputs at 210 to 212, clear of both inputs' codes.
        showDetector(*inputs.toTypedArray(), switch(210, R.string.axiom2_led, item.lEDEnabled),
            row(211, R.string.axiom2_heartbeat, item.heartBeatInterval, time(item.heartBeatInterval)),
            switch(212, R.string.axiom2_magnetic, item.magneticEnabled))
    }

    override fun showSlimMagneticContact(slimMagneticContact: SlimMagneticContactItem?, cap: SlimMagneticContactCap?) {
        val item = slimMagneticContact ?: return
        // The rows 101 (heartbeat) and 102 (LED) fall in the 100s range that openOptionList sends
        // to the slim contact's choices, and 102 is the switch handled on tap.
        showDetector(row(101, R.string.axiom2_heartbeat, item.heartBeatInterval, time(item.heartBeatInterval)), switch(102, R.string.axiom2_led, item.lEDEnabled))
    }

    override fun showGlassBreakDetector(glassBreakDetector: GlassBreakDetectorItem?, cap: GlassBreakDetectorCap?) {
        val item = glassBreakDetector ?: return
        // Combined within (810) is open only while AND mode is off.
        showDetector(switch(803, R.string.axiom2_led, item.lEDEnabled), switch(805, R.string.axiom2_sensitivity, item.sensitivityEnabled),
            switch(806, R.string.axiom2_glass_sensitivity, item.glassBreakSensitivityEnabled), switch(808, R.string.axiom2_and_mode, item.andMode()),
            row(810, R.string.axiom2_combined_within, item.combinedWithin, time(item.combinedWithin)).apply { enabled = !item.andMode() })
    }

    override fun showPanicButton(panicButton: PanicButtonItem?, cap: PanicButtonCap?) {
        val item = panicButton ?: return
        // The protection row shows the label for the host's value, or nothing for a value the enum
        // does not know.
        showDetector(switch(401, R.string.axiom2_polling, item.pollingOptionEnable),
            row(402, R.string.axiom2_press_protection, item.accidentalPressProtection,
                label(AccidentalPressProtectionEnum.getType(item.accidentalPressProtection)?.resId)),
            row(403, R.string.axiom2_heartbeat, item.heartBeatInterval, time(item.heartBeatInterval)))
    }

    override fun showPassiveInfraredDetector(passiveInfraredDetector: PassiveInfraredDetectorItem?, cap: PassiveInfraredDetectorCap?) {
        val item = passiveInfraredDetector ?: return
        // Here combined within (508) is open only when andMode is exactly false, so a null andMode
        // keeps it dimmed.
        showDetector(row(501, R.string.axiom2_sensitivity, item.sensitivityLevel, sensitivity(item.sensitivityLevel)), switch(502, R.string.axiom2_led, item.lEDEnabled),
            row(503, R.string.axiom2_heartbeat, item.heartBeatInterval, time(item.heartBeatInterval)),
            switch(504, R.string.axiom2_pir_detection, item.pirDetection), switch(505, R.string.axiom2_glass_detection, item.glassBreakDetection),
            row(506, R.string.axiom2_glass_sensitivity, item.glassBreakSensitivity, sensitivity(item.glassBreakSensitivity)),
            switch(507, R.string.axiom2_and_mode, item.andMode),
            row(508, R.string.axiom2_combined_within, item.combinedWithin, time(item.combinedWithin)).apply { enabled = item.andMode == false },
            row(509, R.string.axiom2_trigger_limit, item.triggerNumLimited))
    }

    override fun showCurtainInfraredDetector(curtainInfraredDetector: CurtainInfraredDetectorItem?, cap: CurtainInfraredDetectorCap?) {
        val item = curtainInfraredDetector ?: return
        // The curtain detector offers only its LED switch here.
        showDetector(switch(601, R.string.axiom2_led, item.lEDEnabled))
    }

    override fun showIndoorDualTechnologyDetector(indoorDualTechnologyDetector: IndoorDualTechnologyDetectorItem?, cap: IndoorDualTechnologyDetectorCap?) {
        val item = indoorDualTechnologyDetector ?: return
        // Distance is shown with the meter unit string; a null distance shows an empty value.
        showDetector(switch(701, R.string.axiom2_led, item.lEDEnabled), row(702, R.string.axiom2_heartbeat, item.heartBeatInterval, time(item.heartBeatInterval)),
            row(703, R.string.axiom2_sensitivity, item.sensitivityLevel, sensitivity(item.sensitivityLevel)),
            row(704, R.string.axiom2_distance, item.distance, item.distance?.let { getString(R.string.int_unit_meter, it) }),
            switch(705, R.string.axiom2_and_mode, item.andMode()), row(706, R.string.axiom2_combined_within, item.combinedWithin, time(item.combinedWithin)),
            row(707, R.string.axiom2_trigger_limit, item.triggerNumLimited))
    }

    override fun showLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    /**
     * The waiting dialog and the loading indicator share one progress view.
     */
    override fun showWaitingDialog() = showLoading()

    override fun dismissWaitingDialog() = hideLoading()

    override fun showToastText(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    override fun getContext(): Context = this

    companion object {
        /**
         * These Intent keys are the ones start writes.
         */
        const val ZONE_ID = "zone_id"
        const val DETECTOR_TYPE = "detector_type"
        const val BYPASSED = "bypassed"
        const val MODEL = "model"
        const val SIGNAL_STRENGTH = "signal_strength"
        const val ZONE_CONFIG = "zone_config"

        /** Opens the settings of zone [zoneId], whose detector is of the kind named [detectorType] (a DetectorType's value). */
        @JvmStatic
        fun start(context: Context, zoneId: Int, detectorType: String, bypassed: Boolean, model: String, signalStrength: Int?,
                  zoneConfig: ZoneConfigResp?) {
            // The config is Serializable, so it travels whole in the Intent, and onCreate casts it
            // back.
            val intent = Intent(context, DefendZoneSettingListActivity::class.java).putExtra(ZONE_ID, zoneId)
                .putExtra(DETECTOR_TYPE, detectorType).putExtra(BYPASSED, bypassed).putExtra(MODEL, model).putExtra(ZONE_CONFIG, zoneConfig)
            // Signal strength is put into the Intent only when it is known.
            signalStrength?.let { intent.putExtra(SIGNAL_STRENGTH, it) }
            context.startActivity(intent)
        }
    }
}
