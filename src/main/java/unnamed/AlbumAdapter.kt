/*
 * Shows album entries in a three-column grid where type 1 items are full-width date headers and
 * all other types are image cells. The init block builds a GridLayoutManager whose span lookup
 * calls getItemViewType, so headers fill a whole row; the manager is attached only when a
 * RecyclerView is passed in. onCreateViewHolder and onBindViewHolder branch on the same type
 * value, casting data to String for headers and to Image for cells. Taps on a cell's image go to
 * the optional listener with the holder's current adapter position.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.PlaybackDownloadService
import com.hikvision.hikconnect.sdk.filesmgt.Image
import com.hikvision.hikconnect.sdk.widget.GifView

class AlbumAdapter(
    private val context: Context,
    view: RecyclerView?,
    private val listener: AlbumItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read directly by getItemCount and binding; assigning a new list does not notify the adapter
     * by itself.
     */
    var items: List<AlbumItem> = ArrayList()

    private var layoutInflater: LayoutInflater? = null

    var layoutManager: GridLayoutManager? = null
        private set

    init {
        layoutManager = GridLayoutManager(context, 3)
        // Section headers span the whole row
        layoutManager!!.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                // For example, a header at position 0 takes all 3 spans, while each image cell
                // takes 1.
                return if (getItemViewType(i) == 1) layoutManager!!.spanCount else 1
            }
        })
        if (view != null) {
            view.setLayoutManager(layoutManager)
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Created from the first parent's context and reused for every later holder.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(group.context)
        }

        return if (viewType == 1) {
            DateViewHolder(layoutInflater!!.inflate(R.layout.album_section_item_layout, group, false))
        } else {
            ImageViewHolder(layoutInflater!!.inflate(R.layout.album_content_item_layout, group, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Positions past the end of items fall back to type 0, so they are treated as image cells.
        return if (items.size > position) items[position].type else 0
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            holder as DateViewHolder
            var date = items[position].data as String
            val dateView = holder.dateView
            if (dateView != null) {
                // An eight-character string such as "12345678" becomes "1234.56.78"; a string of
                // any other length is shown unchanged.
                date =
                    if (date.length == 8) "${date.subSequence(0, 4)}.${date.substring(4, 6)}.${date.substring(6, 8)}" else date

                dateView.text = date
            }
            return
        }

        holder as ImageViewHolder
        val image = items[position].data as Image
        // Types 1 and 2 load thumbnailPath and every other type loads path, with a black
        // placeholder until loading finishes.
        ImageLoader.with(holder.itemView.context).load(if (image.type != 1 && image.type != 2) image.path else image.thumbnailPath).placeholder(R.color.black_bg).into(holder.imageView)
        // adapterPosition is read when the tap happens, so it reflects any moves made since
        // binding.
        holder.imageView.setOnClickListener {
            if (listener != null) {
                listener.onItemClick(image, holder.adapterPosition)
            }
        }

        // Type 2 cells show the shadow and ask the ARouter-provided service for the download
        // state: state 1 shows the animation, and any other state shows the retry layout.
        if (image.type == 2) {
            holder.shadowView.visibility = View.VISIBLE
            val playbackDownloadService = ARouter.getInstance().navigation(PlaybackDownloadService::class.java)
            if (playbackDownloadService.getDownloadState(image) == 1) {
                holder.downloadingGif.visibility = View.VISIBLE
                holder.retryLayout.visibility = View.GONE
            } else {
                holder.retryLayout.visibility = View.VISIBLE
                holder.downloadingGif.visibility = View.GONE
            }
        } else {
            // All three overlays are hidden explicitly because a recycled holder may still show
            // them from an earlier type 2 bind.
            holder.shadowView.visibility = View.GONE
            holder.retryLayout.visibility = View.GONE
            holder.downloadingGif.visibility = View.GONE
        }

        holder.watermarkView.visibility = if (image.type == 1) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the selection view's layout space.
        holder.selectBgView.visibility = if (image.isSelected) View.VISIBLE else View.INVISIBLE
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val gridItemRoot: RelativeLayout
        val imageView: ImageView
        val shadowView: View
        val downloadingGif: GifView
        val retryLayout: LinearLayout
        val watermarkView: ImageView
        val selectBgView: ImageView

        init {
            // Width comes from ScreenUtils' column count, not from the grid's 3 spans; for
            // example, 1080 / 3 = 360 wide gives 360 * 0.5625 = 202 high.
            val itemWidth = LocalInfo.getInstance().screenWidth / ScreenUtils.getColumnCount()
            gridItemRoot = itemView.findViewById(R.id.grid_item_root)
            imageView = itemView.findViewById(R.id.imageview1)
            shadowView = itemView.findViewById(R.id.shadow)
            downloadingGif = itemView.findViewById(R.id.downloading_gif)
            retryLayout = itemView.findViewById(R.id.retry_layout)
            watermarkView = itemView.findViewById(R.id.video_file_watermark1)
            selectBgView = itemView.findViewById(R.id.select_bg_iv)
            // 16:9 cell
            gridItemRoot.layoutParams = RelativeLayout.LayoutParams(itemWidth, (itemWidth * 0.5625f).toInt())
        }
    }

    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable, so binding skips setting the text when the inflated layout has no R.id.day
         * view.
         */
        val dateView: TextView?

        init {
            this.dateView = itemView.findViewById(R.id.day)
        }
    }

    /**
     * Receives the tapped Image and the holder's adapter position at the time of the tap.
     */
    interface AlbumItemClickListener {
        fun onItemClick(image: Image, position: Int)
    }
}
