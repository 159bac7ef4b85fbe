package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Views of a pad device card with a status (alarm host, doorbell).
 */
class AlarmHostHolder(itemView: View) : DeviceHolder(itemView) {
    val statusText: TextView = itemView.findViewById(R.id.status_text)
    val statusIcon: ImageView = itemView.findViewById(R.id.status_icon)
    val itemRoot: View = itemView.findViewById(R.id.item_root)
}
