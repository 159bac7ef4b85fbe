/*
 * An AndroidX LinearLayoutManager (never reversed) that implements ChildLayoutHost. It gives new
 * children wrap-content PlayLayout.LayoutParams by default and passes every view it attaches to an
 * optional listener. childRect is never assigned, so childBounds is always null. A flags value
 * containing 2 forces vertical layout whatever orientation is passed.
 */
package com.hikvision.hikconnect.playui.base.page.layoutmanager

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.playui.base.page.PlayLayout

import unnamed.ChildLayoutHost

open class LinearLayoutManager private constructor(context: Context, orientation: Int) : androidx.recyclerview.widget.LinearLayoutManager(context, orientation, false), ChildLayoutHost {

    // flags 含 2 时忽略 orientation，使用纵向布局
    constructor(context: Context, orientation: Int, flags: Int) : this(context, if (flags and 2 != 0) RecyclerView.VERTICAL else orientation)

    private val childRect: Rect? = null

    private var viewListener: ((View) -> Unit)? = null

    override var childViewListener: ((View) -> Unit)?
        get() = viewListener
        set(value) {
            viewListener = value
        }

    override val childBounds: Rect?
        get() = childRect

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return PlayLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    }

    /**
     * The one-argument addView also ends up here with index -1, so the listener sees every child
     * this manager attaches.
     */
    override fun addView(child: View, index: Int) {
        super.addView(child, index)

        viewListener?.invoke(child)
    }
}
