package com.hikvision.hikconnect.playui.base.page

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager
import unnamed.PlaySourceAdapter
import unnamed.PlayViewAdapter

/**
 * 播放窗口布局: the RecyclerView of the play pages. A tap tells the layout-click listener and the adapter which
 * window was tapped, a double tap switches the window mode, a long press drags a window until it is dropped, and a
 * swipe pages.
 */
open class PlayLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    val dragListeners: MutableList<OnItemDragListener> = mutableListOf()
    val switchModeListeners: MutableList<() -> Unit> = mutableListOf()
    private var layoutClickListener: OnClickListener? = null
    private var dragged: PlaySourceAdapter.PlaySourceViewHolder? = null
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            layoutClickListener?.onClick(this@PlayLayout)
            val child = findChildViewUnder(e.x, e.y) ?: return true
            (adapter as? PlayViewAdapter)?.onWindowClick(getChildViewHolder(child).layoutPosition)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            switchModeListeners.toList().forEach { it() }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val holder = findChildViewUnder(e.x, e.y)?.let { getChildViewHolder(it) }
            if (holder !is PlaySourceAdapter.PlaySourceViewHolder) return
            dragged = holder
            (holder.itemView.layoutParams as? LayoutParams)?.isPinned = true
            holder.itemView.bringToFront()
            downY = e.y
            lastX = e.x
            lastY = e.y
            dragListeners.toList().forEach { it.onDragStart() }
        }
    })

    /**
     * A swipe ends on a whole page of the window layout manager (a page is the layout's width), one page at most as
     * ExtPagerSnapHelper pages: a fling forward goes to the page after the one at the start, a fling back to that page,
     * a slower release to the nearest page.
     */
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        val offset = (layoutManager as? WindowModeLayoutManager)?.scrollOffset ?: return super.fling(velocityX, velocityY)
        val page = if (Math.abs(velocityX) < minFlingVelocity) (offset + width / 2) / width
            else offset / width + if (velocityX > 0) 1 else 0
        smoothScrollBy(page * width - offset, 0)
        return page * width != offset
    }

    fun setOnLayoutClickListener(listener: OnClickListener?) {
        layoutClickListener = listener
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return dragged != null || super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        gestures.onTouchEvent(e)
        val holder = dragged ?: return super.onTouchEvent(e)
        val view = holder.itemView
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                view.offsetLeftAndRight((e.x - lastX).toInt())
                view.offsetTopAndBottom((e.y - lastY).toInt())
                lastX = e.x
                lastY = e.y
                dragListeners.toList().forEach { it.onDragMove((e.y - downY).toInt()) }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragged = null
                (view.layoutParams as? LayoutParams)?.isPinned = false
                val target = if (e.actionMasked == MotionEvent.ACTION_UP) windowUnder(e.x, e.y, view) else null
                dragListeners.toList().forEach { it.onItemMoved(holder, target) }
                requestLayout()
            }
        }
        return true
    }

    /** The window other than the dragged one under the point. */
    private fun windowUnder(x: Float, y: Float, except: View): PlaySourceAdapter.PlaySourceViewHolder? {
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child !== except && x >= child.left && x < child.right && y >= child.top && y < child.bottom) {
                return getChildViewHolder(child) as? PlaySourceAdapter.PlaySourceViewHolder
            }
        }
        return null
    }

    /**
     * A pinned (dragged) window keeps its own bounds and is laid out above the others.
     */
    class LayoutParams(width: Int, height: Int) : RecyclerView.LayoutParams(width, height) {
        var isPinned = false
    }

    interface OnItemDragListener {
        fun onDragStart()

        /** offset: how far the window was dragged down since the press (negative: up). */
        fun onDragMove(offset: Int)

        fun onItemMoved(dragged: PlaySourceAdapter.PlaySourceViewHolder, target: PlaySourceAdapter.PlaySourceViewHolder?)
    }
}
