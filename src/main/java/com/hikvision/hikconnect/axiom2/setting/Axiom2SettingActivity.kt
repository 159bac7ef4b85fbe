package com.hikvision.hikconnect.axiom2.setting

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import unnamed.CrossAreaItem
import unnamed.R
import unnamed.SettingDeviceInfo
import unnamed.SettingGroupItem

/**
 * The settings of the current alarm host: its model and firmware, its line status, the setting groups the user may
 * open, and renaming and deleting the host. The Intent names the host and carries the app's flags for it.
 */
class Axiom2SettingActivity : BaseActivity(), Axiom2SettingContract.View {

    private var presenter: Axiom2SettingPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_axiom2_setting)
        intent.getStringExtra(DEVICE_NAME)?.let { title = it }
        findViewById<View>(R.id.btn_rename).setOnClickListener { rename() }
        findViewById<View>(R.id.btn_delete).setOnClickListener {
            AlertDialog.Builder(this).setMessage(R.string.axiom2_delete_device_tip)
                .setPositiveButton(R.string.hc_public_confirm) { _, _ -> presenter?.deleteDevice() }
                .setNegativeButton(R.string.hc_public_cancel, null).show()
        }
        // The device info leads on to the list, and the list to the line status.
        presenter = Axiom2SettingPresenter(this, this).apply {
            loadDeviceInfo(SettingDeviceInfo(intent.getBooleanExtra(NEED_LOAD_PERMISSION, false),
                intent.getBooleanExtra(HAS_NEW_VERSION, false), intent.getBooleanExtra(FORCE_DELETE, false)))
        }
    }

    /** Asks for the new name, the current one filled in. */
    private fun rename() {
        val edit = EditText(this).apply { id = android.R.id.edit; setText(title) }
        AlertDialog.Builder(this).setTitle(R.string.axiom2_rename).setView(edit)
            .setPositiveButton(R.string.hc_public_confirm) { _, _ -> presenter?.updateDeviceName(edit.text.toString()) }
            .setNegativeButton(R.string.hc_public_cancel, null).show()
    }

    override fun showDeviceInfo(deviceInfo: SettingDeviceInfo) {
        findViewById<TextView>(R.id.tv_device_info).text = getString(R.string.axiom2_device_info, deviceInfo.model, deviceInfo.firmwareVersion)
    }

    /** Each group's row, then its entries' rows; a new firmware shows a badge. */
    override fun showSettingItems(items: List<CrossAreaItem>) {
        val list = findViewById<LinearLayout>(R.id.ll_setting_list)
        val names = resources.getStringArray(R.array.axiom2_setting_types)
        list.removeAllViews()
        items.forEach { item ->
            val group = item as SettingGroupItem
            list.addView(row(group.title ?: names[group.type.ordinal], group.hasNewVersion, true))
            group.getChildren()?.forEach { list.addView(row(names[it.type.ordinal], it.hasNewVersion, false)) }
        }
    }

    private fun row(text: String, badge: Boolean, group: Boolean) = TextView(this).apply {
        val dp = resources.displayMetrics.density.toInt()
        this.text = text
        setPadding((if (group) 16 else 32) * dp, 12 * dp, 16 * dp, 12 * dp)
        setBackgroundColor(if (group) Color.rgb(0xE0, 0xE0, 0xE0) else Color.WHITE)
        if (group) setTypeface(typeface, Typeface.BOLD)
        if (badge) setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.axiom2_new_badge, 0)
    }

    override fun showLineStatus(status: Int) {
        findViewById<TextView>(R.id.tv_line_status).text = resources.getStringArray(R.array.axiom2_line_status).getOrNull(status)
    }

    override fun showNameInvalid(name: String) = showToastText(getString(R.string.axiom2_name_invalid, name))

    /** The list is shown without loading the permissions: the wait is over. */
    override fun onInfoLoaded() = dismissWaitingDialog()

    companion object {
        const val DEVICE_NAME = "device_name"
        const val NEED_LOAD_PERMISSION = "need_load_permission"
        const val HAS_NEW_VERSION = "has_new_version"
        const val FORCE_DELETE = "force_delete"
    }
}
