package com.hikvision.hikconnect.liveplay.base.page

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 直播窗口布局: the RecyclerView of the live-play page, laid out by a LivePlayLayoutManager.
 */
open class LivePlayLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /**
     * A deferred (dragged) window keeps its own bounds and is laid out above the others.
     */
    class LayoutParams : RecyclerView.LayoutParams(WRAP_CONTENT, WRAP_CONTENT) {
        @JvmField
        var deferred = false
    }
}
