/*
 * Binds each SiteDeviceInfo in the list to one row that shows its name and a checkbox. A checked
 * box means policyId -1, and an unchecked one means 0. The new value is written straight into the
 * list entry the caller passed in, and onPolicyChanged then lets the owner react. Rows are reused
 * through convertView, so each bind resets the text, visibility, check state and listener.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteDeviceInfo

/**
 * 站点设备权限列表: one row per device; its box grants every permission (policy -1) or none (0).
 */
class SiteOwnerTransferAdapter(
    private val context: Context,
    private val list: ArrayList<SiteDeviceInfo>,
    private val onPolicyChanged: () -> Unit
) : BaseAdapter() {

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused when one is given. Otherwise a row is inflated without
        // attaching it to parent, because the list adds it itself.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.item_site_owner_transfer_list, parent, false)
        val device = list[position]
        view.findViewById<TextView>(R.id.tv_device_name).text = device.deviceName
        val permissionCb = view.findViewById<CheckBox>(R.id.cb_device_permission)
        permissionCb.visibility = View.VISIBLE
        // Any policyId other than -1 shows as unchecked, not only 0.
        permissionCb.isChecked = device.policyId == -1
        // The listener is replaced on every bind, so a reused row never writes into the device it
        // showed before. The click has already toggled the box, so isChecked holds the new state.
        permissionCb.setOnClickListener {
            device.policyId = if (permissionCb.isChecked) -1 else 0
            onPolicyChanged()
        }
        return view
    }
}
