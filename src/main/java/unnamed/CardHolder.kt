package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of a phone card.
 */
open class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
