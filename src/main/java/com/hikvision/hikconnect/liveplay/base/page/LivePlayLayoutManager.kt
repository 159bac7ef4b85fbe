package com.hikvision.hikconnect.liveplay.base.page

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * LivePlayPage布局管理器顶层抽象类
 *
 */
abstract class LivePlayLayoutManager : RecyclerView.LayoutManager() {

    /**
     * items间边距
     */
    @JvmField
    var itemMargin = 0

    /**
     * 布局偏移量
     */
    @JvmField
    var scrollOffset = 0

    /**
     * 添加view的监听器，外部可监听每个view添加的时机
     */
    @JvmField
    var attachListener: ((View) -> Unit)? = null

    /**
     * 内容布局对齐方式
     */
    @JvmField
    var gravity = Gravity.CENTER

    /**
     * 内容布局区域信息
     */
    protected val contentBounds = Rect()

    /**
     * Final so every child gets LivePlayLayout.LayoutParams, which fillColumn in subclasses checks
     * for the deferred flag.
     */
    final override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams? {
        return LivePlayLayout.LayoutParams()
    }

    /**
     * The listener runs after the base attach or add, so it always receives an already attached child.
     */
    final override fun attachView(child: View, index: Int) {
        super.attachView(child, index)
        attachListener?.invoke(child)
    }

    final override fun addView(child: View, index: Int) {
        super.addView(child, index)
        attachListener?.invoke(child)
    }

}
