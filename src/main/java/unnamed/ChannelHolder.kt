/*
 * Looks up each view of a channel card once, when the holder is built, so rebinding a recycled row
 * reuses the same views. The properties are non-null, so an id missing from the inflated layout
 * makes construction throw. Also defines the horizontal progress bar that the card layout embeds.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of a channel card ([view] is its root).
 */
class ChannelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * This is the same object as itemView, typed as nullable.
     */
    val view: View? = itemView
    val nameText: TextView = itemView.findViewById(R.id.name_text)
    val sharingText: TextView = itemView.findViewById(R.id.sharing_text)
    val offlineText: TextView = itemView.findViewById(R.id.offline_text)
    val progressBar: ChannelProgressBar = itemView.findViewById(R.id.progress_bar)
    val badge: View = itemView.findViewById(R.id.badge)
    val unlockLeftButton: View = itemView.findViewById(R.id.unlock_left_button)
    val unlockRightButton: View = itemView.findViewById(R.id.unlock_right_button)
    val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
    val itemRoot: View = itemView.findViewById(R.id.item_root)
}

/**
 * Horizontal progress bar of a channel card, in percent.
 */
class ChannelProgressBar(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    /**
     * Sets progress directly against the bar's default max of 100, so 50 fills half the bar.
     */
    fun setPrecent(percent: Int) {
        progress = percent
    }
}
