package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.source.PlaySource

/**
 * The windows of a play page: its sources by window (null for an empty one), whole pages of windows, and the
 * selected window.
 */
abstract class PlayViewAdapter(protected val context: Context) : WindowCountAdapter() {

    val sources: MutableList<PlaySource?> = mutableListOf()

    /** -1 while nothing is selected. */
    var selectedPosition = -1
        private set

    private var windowClickListener: ((PlaySource?, Int) -> Unit)? = null

    open fun setSources(sourceList: List<PlaySource>) {
        sources.clear()
        sources.addAll(sourceList)
        notifyDataSetChanged()
    }

    /** Inserts the items at that window, after empty ones up to it if needed; -1 appends. */
    fun addSourcesAt(index: Int, items: List<PlaySource>) {
        val at = if (index < 0) sources.size else index
        while (sources.size < at) sources.add(null)
        sources.addAll(at, items)
        if (selectedPosition >= at) selectedPosition += items.size
        notifyDataSetChanged()
    }

    fun removeSource(position: Int) {
        if (position !in sources.indices) return
        sources.removeAt(position)
        if (selectedPosition == position) selectedPosition = -1 else if (selectedPosition > position) selectedPosition--
        notifyDataSetChanged()
    }

    fun selectPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun getSelectedSource(): PlaySource? = sources.getOrNull(selectedPosition)

    fun setOnWindowClickListener(listener: (PlaySource?, Int) -> Unit) {
        windowClickListener = listener
    }

    /** A tapped window is selected when it has a source; the listener hears of every tap. */
    fun onWindowClick(position: Int) {
        val source = sources.getOrNull(position)
        if (source != null) selectPosition(position)
        windowClickListener?.invoke(source, position)
    }

    override fun getItemCount(): Int {
        val windows = maxOf(windowCount, 1)
        return maxOf((sources.size + windows - 1) / windows, 1) * windows
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as PlayView
        view.getPlayController()?.setPlaySource(sources.getOrNull(position))
        view.isSelected = position == selectedPosition
    }

    /** A window the layout recycles stops its player. */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder.itemView as PlayView).getPlayController()?.stop()
    }

    open class PlayViewHolder(view: PlayView) : RecyclerView.ViewHolder(view)
}
