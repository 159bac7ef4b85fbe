/*
 * Makes every row hold a freshly built PlayView. When sources are set and nothing is selected yet,
 * it selects the first position.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.source.PlaySource

open class PlaySourceAdapter(context: Context) : PlayViewAdapter(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlaySourceViewHolder(PlayView(context))
    }

    override fun setSources(sourceList: List<PlaySource>) {
        super.setSources(sourceList)
        // -1 means no selection. After super stores the list, position 0 is selected, whether or
        // not the list is empty.
        if (selectedPosition == -1) selectPosition(0)
    }

    class PlaySourceViewHolder(view: PlayView) : PlayViewAdapter.PlayViewHolder(view)
}
