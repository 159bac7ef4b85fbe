/*
 * Fills a two-channel card from a CameraCardItem. createViewHolder inflates the layout named by
 * getLayoutId and wraps it in a TwoChannelCardHolder. bindViewHolder then gives each camera,
 * paired with the shared device, to a new ChannelCardBinder.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager

internal class TwoChannelCardManager(
    private val presenter: CardActionListener,
    private val context: Context
) : BaseViewHolderManager() {

    override fun createViewHolder(parent: ViewGroup): CardHolder {
        return TwoChannelCardHolder(inflateView(parent))
    }

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_two_channel_item2
    }

    override fun bindViewHolder(data: Any, _holder: CardHolder) {
        data as CameraCardItem
        val holder = _holder as TwoChannelCardHolder
        ChannelCardBinder(presenter, context).bind(
            ChannelItem(
                data.device,
                data.camera
            ),
            holder.firstChannelViews!!
        )
        // A reused holder may have had its second slot hidden, so the slot is made visible again
        // before binding.
        if (data.secondCamera != null) {
            holder.secondChannelViews?.view?.visibility = View.VISIBLE
            ChannelCardBinder(presenter, context).bind(
                ChannelItem(
                    data.device,
                    data.secondCamera!!
                ),
                holder.secondChannelViews!!
            )
        } else {
            // INVISIBLE rather than GONE, so the empty second slot still takes up its space.
            holder.secondChannelViews?.view?.visibility = View.INVISIBLE
        }
    }
}
