/*
 * Finds the device-info views shared by pad device cards once per holder. Subclasses such as
 * AlarmHostHolder look up their extra views from the same itemView.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of a pad device card (the pad_device_info part of each device card layout).
 */
open class DeviceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameText: TextView = itemView.findViewById(R.id.name_text)
    val offlineText: TextView = itemView.findViewById(R.id.offline_text)
    val badge: View = itemView.findViewById(R.id.badge)
    val messageText: TextView = itemView.findViewById(R.id.message_text)
    val alarmButton: View = itemView.findViewById(R.id.alarm_button)
    val secondaryIcon: View = itemView.findViewById(R.id.secondary_icon)
    /**
     * Typed as ImageView so callers can change its drawable, while the other controls are plain
     * Views.
     */
    val disturbIcon: ImageView = itemView.findViewById(R.id.disturb_icon)
    val infoArea: View = itemView.findViewById(R.id.info_area)
}
