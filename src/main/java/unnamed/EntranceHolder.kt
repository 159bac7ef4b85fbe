/*
 * Resolves the views of an entrance card, from door state and open-door button to offline, error
 * and retry indicators and backgrounds, once when the holder is built. Binding code then reads
 * these fields instead of searching the item view on every bind.
 */
package unnamed

import android.view.View
import android.widget.TextView

/**
 * Views of a pad access-control card.
 */
class EntranceHolder(itemView: View) : DeviceHolder(itemView) {
    val offlineIcon: View = itemView.findViewById(R.id.offline_icon)
    val errorView: View = itemView.findViewById(R.id.error_view)
    val openIcon: View = itemView.findViewById(R.id.open_icon)
    val retryButton: View = itemView.findViewById(R.id.retry_button)
    val background: View = itemView.findViewById(R.id.background)
    val doorState: TextView = itemView.findViewById(R.id.door_state)
    val openDoorButton: View = itemView.findViewById(R.id.open_door_button)
    val doorBackground: View = itemView.findViewById(R.id.door_background)
    val itemRoot: View = itemView.findViewById(R.id.item_root)
}
