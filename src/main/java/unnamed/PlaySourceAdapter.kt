package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.source.PlaySource

class PlaySourceAdapter(context: Context) : PlayViewAdapter(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlayViewAdapter.PlayViewHolder(PlayView(context))
    }

    override fun setSources(sourceList: List<PlaySource>) {
        super.setSources(sourceList)
        // When nothing is selected yet (-1), the first source is selected. An existing selection
        // is kept.
        if (selectedPosition == -1) select(0)
    }
}
