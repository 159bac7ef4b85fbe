package com.hikvision.hikconnect.playui.base.page

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 播放窗口布局: the RecyclerView of the play pages.
 */
open class PlayLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /**
     * A pinned (dragged) window keeps its own bounds and is laid out above the others.
     */
    class LayoutParams(width: Int, height: Int) : RecyclerView.LayoutParams(width, height) {
        var isPinned = false
    }
}
