package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the play-source adapters: the layout manager hands it the windows per page.
 */
abstract class WindowCountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var windowCount = 1
        private set

    fun setWindowCount(count: Int) {
        windowCount = count
        notifyDataSetChanged()
    }
}
