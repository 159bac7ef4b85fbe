/*
 * Binds a favourites collection to a dashboard card with a tile layout chosen by its channel
 * count: an add icon when empty, one large image for one channel, and a grid of up to four
 * thumbnails otherwise. bind wires the title, add, edit and card clicks to the CardActionListener,
 * then picks the layout. loadChannelImage fills each thumbnail through HCImageCache and turns on
 * the shared overlay once any channel needs a badge.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadBaseHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache
import com.hikvision.hikconnect.sdk.piccache.HCImageCache

/**
 * 收藏卡片管理器
 *
 */
class CollectionCardManager(
    private val context: Context,
    private val listener: CardActionListener
) :
    PadBaseHolderManager<CollectionItem, CollectionHolder>() {

    override val layoutId: Int
        get() = R.layout.pad_adapter_collection_item

    override fun createHolder(parent: ViewGroup): CollectionHolder {
        return CollectionHolder(inflateView(parent))
    }

    override fun bind(collection: CollectionItem, holder: CollectionHolder) {
        super.bind(collection, holder)

        holder.title.text = collection.name()
        holder.addButton.setOnClickListener { listener.onCollectionAddClick(collection) }
        holder.editButton.setOnClickListener { listener.onCollectionEditClick(collection) }
        // When the collection is empty, the branch below replaces this card click with the add
        // action.
        holder.itemRoot.setOnClickListener {
            listener.onCollectionClick(collection)
        }
        // For example, five channels fall into the last branch, and only entries 0 to 3 are shown.
        val channelCount = collection.channelList().size

        if (channelCount == 0) {
            // 对于空的收藏夹，用特殊样式
            holder.multiGroup.visibility = View.GONE
            holder.singleImage.visibility = View.VISIBLE
            holder.singleImage.setBackgroundColor(context.resources.getColor(R.color.c11))
            holder.singleImage.setImageResource(R.drawable.pad_add)
            // An empty collection has nothing to open, so tapping the card acts like the add
            // button.
            holder.itemRoot.setOnClickListener { listener.onCollectionAddClick(collection) }
        } else if (channelCount == 1) {
            // 收藏夹中通道只有一个时候显示一个
            holder.multiGroup.visibility = View.GONE
            holder.singleImage.visibility = View.VISIBLE
            loadChannelImage(holder.overlay, holder.singleImage, collection.channelList()[0])
        } else if (channelCount == 2) {
            // 收藏夹中通道有两个时候显示两个
            holder.multiGroup.visibility = View.VISIBLE
            holder.singleImage.visibility = View.GONE
            // INVISIBLE, unlike GONE, keeps the unused cells' space, so two or three thumbnails
            // stay in their grid positions.
            holder.thumb3.visibility = View.INVISIBLE
            holder.thumb4.visibility = View.INVISIBLE

            loadChannelImage(holder.overlay, holder.thumb1, collection.channelList()[0])
            loadChannelImage(holder.overlay, holder.thumb2, collection.channelList()[1])

        } else if (channelCount == 3) {
            // 收藏夹中通道有三个时候显示三个
            holder.multiGroup.visibility = View.VISIBLE
            holder.singleImage.visibility = View.GONE
            holder.thumb4.visibility = View.INVISIBLE

            loadChannelImage(holder.overlay, holder.thumb1, collection.channelList()[0])
            loadChannelImage(holder.overlay, holder.thumb2, collection.channelList()[1])
            loadChannelImage(holder.overlay, holder.thumb3, collection.channelList()[2])
        } else {
            // 收藏夹中通道有多个时候（大于等于4）显示前四个
            holder.multiGroup.visibility = View.VISIBLE
            holder.singleImage.visibility = View.GONE

            loadChannelImage(holder.overlay, holder.thumb1, collection.channelList()[0])
            loadChannelImage(holder.overlay, holder.thumb2, collection.channelList()[1])
            loadChannelImage(holder.overlay, holder.thumb3, collection.channelList()[2])
            loadChannelImage(holder.overlay, holder.thumb4, collection.channelList()[3])
        }
    }

    /**
     * Shows and fills one thumbnail, then checks whether a badge is needed. The check is skipped
     * once the overlay is visible, so a single channel that needs a badge is enough to show it for
     * the whole card.
     */
    private fun loadChannelImage(
        overlay: ImageView,
        thumbnail: ImageView,
        cameraInfo: CameraInfo
    ) {
        // The view is made visible here because the two- and three-channel branches may have left
        // it INVISIBLE during an earlier bind of this holder.
        thumbnail.visibility = View.VISIBLE
        HCImageCache.with(context)
            .load(cameraInfo)
            .placeholder(R.drawable.channel_default_bg)
            .resize(PadItemCardParamsCache.getInstance().width, PadItemCardParamsCache.getInstance().height)
            .into(thumbnail)

        if (overlay.visibility != View.VISIBLE) {
            val hcImgCacheModel =
                HCImageCache.with(context).load(cameraInfo)
            if (hcImgCacheModel.needsBadge()) {
                overlay.visibility = View.VISIBLE
            }
        }
    }
}
