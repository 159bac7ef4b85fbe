package unnamed

import android.view.View

/**
 * Views of a phone card with two channel slots.
 */
class TwoChannelCardHolder(itemView: View) : CardHolder(itemView) {
    val firstChannelViews: ChannelHolder? = ChannelHolder(itemView.findViewById(R.id.first_channel))
    val secondChannelViews: ChannelHolder? = ChannelHolder(itemView.findViewById(R.id.second_channel))
}
