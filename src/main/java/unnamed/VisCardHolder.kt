/*
 * Looks up the views of one video-intercom card once, when the holder is made, so binding code
 * needs no repeated findViewById calls. Each property has a non-null type, so the inflated layout
 * must contain every one of these ids.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of a phone video-intercom card.
 */
class VisCardHolder(itemView: View) : CardHolder(itemView) {
    val cardView: View = itemView.findViewById(R.id.card_view)
    val nameTv: TextView = itemView.findViewById(R.id.name_tv)
    val visCardIv: ImageView = itemView.findViewById(R.id.vis_card_iv)
    val sharingTv: TextView = itemView.findViewById(R.id.sharing_tv)
    val visChannelListRv: RecyclerView = itemView.findViewById(R.id.vis_channel_list_rv)
    val dotLineView: View = itemView.findViewById(R.id.dot_line_view)
    val visLock1Iv: ImageView = itemView.findViewById(R.id.vis_lock1_iv)
    val visLock2Iv: ImageView = itemView.findViewById(R.id.vis_lock2_iv)
}
