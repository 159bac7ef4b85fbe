package unnamed

import android.content.Context

/**
 * Binds one channel into a channel card's views, as the pad channel card does.
 */
class ChannelCardBinder(private val listener: CardActionListener, private val context: Context) {
    fun bind(item: ChannelItem, views: ChannelHolder) = ChannelCardManager(context, listener).bind(item, views)
}
