/*
 * Finds each view of a collection card once, when the holder is built. Every property is non-null,
 * so a missing id makes construction throw.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of a pad collection card: one picture, or a grid of up to four.
 */
class CollectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.title)
    val addButton: View = itemView.findViewById(R.id.add_button)
    val editButton: View = itemView.findViewById(R.id.edit_button)
    val itemRoot: View = itemView.findViewById(R.id.item_root)
    val multiGroup: View = itemView.findViewById(R.id.multi_group)
    val singleImage: ImageView = itemView.findViewById(R.id.single_image)
    val overlay: ImageView = itemView.findViewById(R.id.overlay)
    /**
     * There are four fixed thumbnail slots, thumb1 to thumb4, which match a grid of at most four
     * pictures.
     */
    val thumb1: ImageView = itemView.findViewById(R.id.thumb1)
    val thumb2: ImageView = itemView.findViewById(R.id.thumb2)
    val thumb3: ImageView = itemView.findViewById(R.id.thumb3)
    val thumb4: ImageView = itemView.findViewById(R.id.thumb4)
}
