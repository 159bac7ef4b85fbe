/*
 * Lays out adapter items as horizontal pages, each page a grid of windowMode.row rows by
 * windowMode.column columns whose items run row by row, and scrolls those pages sideways one grid
 * column at a time. onMeasure must run before onLayoutChildren, because it sets columnWidth, the
 * cell sizes and contentBounds that every fill step uses. scrollOffset holds the scrolled pixel
 * distance. firstPosition and lastPosition hold the grid columns on screen, and the
 * windowToGridPosition and gridToWindowPosition helpers map between adapter positions and those
 * columns. A view whose params are flagged deferred is added to the RecyclerView only after every
 * other column is filled.
 */
package com.hikvision.hikconnect.liveplay.base.page

import android.content.Context
import android.content.res.Configuration
import android.graphics.PointF
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import unnamed.Logger

/**
 * LivePlayPage窗口模式布局管理器
 *
 */
class WindowModeLayoutManager(
    private val context: Context
) : LivePlayLayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * getDecoratedStart and getDecoratedEnd give a child's left and right x, decorations included.
     * getDecoratedMeasurementInOther gives its decorated height, which fillColumn uses to stack
     * rows.
     */
    private val orientationHelper: OrientationHelper = OrientationHelper.createHorizontalHelper(this)

    /**
     * 首个显示条目位置
     */
    private var firstPosition = -1

    /**
     * 最后一个显示条目位置
     */
    private var lastPosition = -1

    /**
     * 列数
     */
    private var columnCount = -1

    /**
     * 目标条目位置
     */
    private var targetPosition = -1

    /**
     * 条目宽度
     */
    private var itemWidth = 0.0f

    /**
     * 条目高度
     */
    private var itemHeight = 0

    /**
     * 列宽
     */
    private var columnWidth = 0.0f

    /**
     * 首项offset
     */
    private var pixelOffset = 0

    /**
     * 延迟加载view
     */
    private var deferredView: View? = null

    /**
     * 上次列宽
     */
    private var previousColumnWidth: Float? = null

    /**
     * 宽高比
     */
    @JvmField
    var ratio = Float.MIN_VALUE

    /**
     * Supplies column, row, windowCount and the default ratio to every size and position
     * calculation below.
     */
    internal var windowMode = WindowMode.ONE

    /**
     * Float.MIN_VALUE marks an unset ratio, and then the ratio of windowMode applies. A result of
     * 0 makes onMeasure split the height evenly instead.
     */
    fun getRatio(): Float {
        if (ratio == Float.MIN_VALUE) {
            return windowMode.ratio
        }
        return ratio
    }

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        // With a width of 1080, two columns and itemMargin 8, columnWidth is 540 and itemWidth is
        // 524. A ratio of 0.5625 then gives itemHeight round(294.75) = 295.
        super.onMeasure(recycler, state, widthSpec, heightSpec)
        if (itemCount == 0) {
            return
        }
        contentBounds.left = paddingLeft
        val measuredWidth = View.MeasureSpec.getSize(widthSpec)
        val measuredHeight = View.MeasureSpec.getSize(heightSpec)
        // Uses the full measured width, padding included, so contentBounds.left sits at
        // paddingLeft while the columns divide the whole width.
        columnWidth = measuredWidth.toFloat() / windowMode.column
        itemWidth = columnWidth - itemMargin - itemMargin
        val isLandscape =
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        //如果比例为0或者横屏状态下，按照平分高度计算
        if (isLandscape || getRatio() == 0.0f) {
            // Integer division, so any leftover pixels of the height stay unused below the last
            // row.
            itemHeight = (measuredHeight) / windowMode.row - itemMargin - itemMargin
            contentBounds.top = paddingTop
            contentBounds.right = measuredWidth - paddingRight
            contentBounds.bottom = measuredHeight - paddingBottom
        } else {
            itemHeight = (itemWidth * getRatio()).roundToInt()
            val contentHeight = (itemHeight + itemMargin + itemMargin) * windowMode.row
            // CENTER centres the grid inside the padded height. Any other gravity pins it to
            // paddingTop. If the grid is taller than the space, the centred top falls above
            // paddingTop.
            contentBounds.top = if (gravity != Gravity.CENTER) {
                paddingTop
            } else {
                (measuredHeight - paddingTop - paddingBottom - contentHeight) / 2 + paddingTop
            }
            contentBounds.right = measuredWidth - paddingRight
            contentBounds.bottom = contentBounds.top + contentHeight
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // On the first layout this only records the width. Later, a width change rescales
        // scrollOffset so the same column stays in view: 1080 at width 540 becomes 1080*960/540 =
        // 1920 at width 960.
        if (previousColumnWidth == null) {
            previousColumnWidth = columnWidth
        }
        if (previousColumnWidth != columnWidth) {
            scrollOffset =
                if (previousColumnWidth != 0.0f) (scrollOffset * columnWidth / previousColumnWidth!!).roundToInt()
                else 0
            previousColumnWidth = columnWidth
        }
        if (itemCount == 0) {
            //没有数据移除所有view
            removeAndRecycleAllViews(recycler)
            return
        }
        // A pre-layout with nothing attached has nothing to animate from, so the real layout pass
        // does all the work.
        if (childCount == 0 && state.isPreLayout) {
            return
        }
        //将当前所有view抛入回收
        detachAndScrapAttachedViews(recycler)

        // A pending scrollToPosition goes to the start of its window. With windowCount 4 and two
        // columns, target 6 becomes 4, grid column 2, and scrollOffset becomes 2*columnWidth.
        if (targetPosition != -1) {
            targetPosition -= (targetPosition % windowMode.windowCount)
            firstPosition = windowToGridPosition(targetPosition)
            scrollOffset = (firstPosition * columnWidth).roundToInt()
            pixelOffset = 0
        } else if (scrollOffset > 0) {
            // An offset past the last window's start (windows removed) comes back to it.
            scrollOffset = min(scrollOffset, ((itemCount - 1) / windowMode.windowCount * windowMode.column * columnWidth).roundToInt())
            // With offset 800 and columnWidth 540, the column is floor(1.48)=1 and pixelOffset is
            // 260.
            firstPosition = (scrollOffset / columnWidth).toInt()
            pixelOffset = (scrollOffset - (firstPosition * columnWidth)).roundToInt()
        } else {
            // No target and no offset show the first column flush with paddingLeft.
            firstPosition = 0
            pixelOffset = 0
        }

        // 填充屏幕
        lastPosition = -1
        // The number of grid columns, in whole windows; filling stops there.
        columnCount = (itemCount + windowMode.windowCount - 1) / windowMode.windowCount * windowMode.column
        // Starts left of the padding by the partial scroll of the first column, so that column is
        // clipped on the left.
        var start = paddingLeft - pixelOffset.toFloat()
        var position = firstPosition
        // Fills until the next column would start past the right padding or the grid runs out of
        // columns.
        while (start < width - paddingRight && position < columnCount) {
            val newLeft = start + columnWidth
            fillColumn(recycler, state, position, start.roundToInt(), false)
            if (firstPosition == -1) {
                firstPosition = position
            }
            lastPosition = position
            position++
            start = newLeft
        }
        // layout deferredView
        layoutDeferredView()
        // The target is used once. Later layouts keep the scrollOffset it produced.
        targetPosition = -1
        Logger.d(TAG, "fill check childCount=$childCount scrapList=${recycler.scrapList.size}")
    }

    /**
     * Clamps dx to the scrollable range and recycles windows that leave the viewport. It fills
     * newly exposed columns at their unshifted x, then moves every child by -delta together. It
     * returns the distance actually used.
     */
    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        var delta = dx
        if (delta == 0 || childCount == 0) {
            return 0
        }
        // Scrolling left never passes offset 0.
        if (scrollOffset + delta < 0) {
            delta = -scrollOffset
        } else if (delta > 0) {
            // The rightward limit is the end of the last grid column.
            val view = getChildAt(childCount - 1)
            if (view != null) {
                // With width 1080, no padding, 4 columns of 540 and offset 800, the content ends
                // at 1360, so available is -280 and delta is capped at 280.
                val available =
                    width - paddingRight - (paddingLeft + columnCount * columnWidth - scrollOffset).roundToInt()
                if (available >= 0) {
                    delta = 0
                } else {
                    delta = min(delta, -available)
                }
            }
        }
        scrollOffset += delta
        Logger.d(TAG, "fillScroll dx=$delta")

        if (delta < 0) {
            // 左侧
            removeInvisibleViews(recycler, delta, false)
            // Child 0 is the top cell of the leftmost column, because columns added on the left
            // are attached at index 0.
            var firstOffset = (getChildAt(0)?.let { orientationHelper.getDecoratedStart(it) } ?: 0).toFloat()
            var pos = firstPosition - 1
            // delta is negative here, so columns are added until they cover the strip that the
            // shift will expose.
            while (firstOffset > paddingLeft + delta && pos >= 0) {
                firstOffset -= columnWidth
                fillColumn(recycler, state, pos, firstOffset.roundToInt(), true)
                firstPosition = pos
                pos--
            }
        } else if (delta > 0) {
            // 右侧
            removeInvisibleViews(recycler, delta, true)
            // The last child is the bottom cell of the rightmost column, so its end is that
            // column's right edge.
            val offset =
                getChildAt(childCount - 1)?.let { orientationHelper.getDecoratedEnd(it) } ?: 0
            var start = offset.toFloat()
            var pos = lastPosition + 1
            while (start < width - paddingRight + delta && pos < columnCount) {
                val newLeft = start + columnWidth
                fillColumn(recycler, state, pos, start.roundToInt(), false)
                lastPosition = pos
                start = newLeft
                pos++
            }
        }

        // layout deferredView
        layoutDeferredView()
        Logger.d(TAG, "fillScroll check childCount=$childCount scrapList=${recycler.scrapList.size}")

        // Runs after filling, so the columns just placed at their unshifted x move along with the
        // existing ones.
        offsetChildrenHorizontal(-delta)
        return delta
    }

    private fun windowToGridPosition(position: Int): Int {
        return (position / windowMode.windowCount) * windowMode.column +
                position % windowMode.windowCount % windowMode.column
    }

    /**
     * Inverse for the top cell: column 3 gives (3/2)*4 + 3%2 = 5, and fillColumn adds column*j, so
     * j=1 gives 7.
     */
    private fun gridToWindowPosition(position: Int): Int {
        return (position / windowMode.column) * windowMode.windowCount + (position % windowMode.column)
    }

    /**
     * 移除不可见的views
     */
    private fun removeInvisibleViews(
        recycler: RecyclerView.Recycler,
        delta: Int,
        reverse: Boolean
    ) {
        // Once set, every child from here on in scan order is recycled too. Removal is decided
        // only at a window's first or last item, so views leave in whole windows.
        var remove = false
        var i = if (reverse) childCount - 1 else 0
        while (reverse && i >= 0 || !reverse && i < childCount) {
            val child = getChildAt(i)
            if (child != null) {
                val position = getPosition(child)
                // Scrolling right scans from the end and tests each window's last item against the
                // left edge. Scrolling left scans from index 0 and tests each window's first item
                // against the right edge. Children that stay update firstPosition or lastPosition.
                if (!remove &&
                    ((reverse && position % windowMode.windowCount == windowMode.windowCount - 1) ||
                            (!reverse && position % windowMode.windowCount == 0))
                ) {
                    if ((reverse && orientationHelper.getDecoratedEnd(child) <= paddingLeft + delta) ||
                        (!reverse && orientationHelper.getDecoratedStart(child) >= width - paddingRight + delta)
                    ) {
                        removeAndRecycleView(child, recycler)
                        remove = true
                        Logger.d(TAG, "remove position=$position")
                    } else {
                        if (reverse) firstPosition = windowToGridPosition(position)
                        else lastPosition = windowToGridPosition(position)
                    }
                } else if (remove) {
                    removeAndRecycleView(child, recycler)
                    Logger.d(TAG, "remove position=$position")
                } else if (reverse) {
                    firstPosition = windowToGridPosition(position)
                } else {
                    lastPosition = windowToGridPosition(position)
                }
            }
            // Going forward, removing a child shifts the next one into index i, so i only advances
            // when nothing was removed.
            if (reverse) i-- else if (!remove) i++
        }
    }

    /**
     * 填充列布局
     */
    private fun fillColumn(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        column: Int,
        offsetX: Int,
        isPreItem: Boolean
    ) {
        val right = offsetX + columnWidth
        val startPosition = gridToWindowPosition(column)
        // Columns added on the left are built bottom-up and each cell is attached at index 0, so
        // the column's top cell ends up first in child order.
        var j = if (isPreItem) windowMode.row - 1 else 0
        while (isPreItem && j >= 0 || !isPreItem && j < windowMode.row) {
            val position = windowMode.column * j + startPosition
            // The last window may be partly filled, and its missing cells are skipped.
            if (position < state.itemCount) {
                val view = recycler.getViewForPosition(position)
                // Setting exact sizes before measureChild(view, 0, 0) makes the child measure
                // exactly at the cell size.
                view.layoutParams.width = itemWidth.roundToInt()
                view.layoutParams.height = itemHeight
                var deferred = false
                val params = view.layoutParams
                if (params is LivePlayLayout.LayoutParams) {
                    deferred = params.deferred
                }
                if (!deferred) {
                    if (isPreItem) {
                        attachView(view, 0)
                    } else {
                        addView(view)
                    }
                }
                measureChild(view, 0, 0)
                // Row j sits j decorated heights below contentBounds.top.
                val y = contentBounds.top + orientationHelper.getDecoratedMeasurementInOther(view) * j
                val bottom = y + orientationHelper.getDecoratedMeasurementInOther(view)
                Logger.d(TAG, "add position=$position")
                if (deferred) {
                    deferredView = view
                } else {
                    layoutDecorated(view, offsetX, y, right.roundToInt(), bottom)
                }
            }
            if (isPreItem) j-- else j++
        }
    }

    /**
     * layout View
     */
    private fun layoutDeferredView() {
        // Goes through the overridden addView, so attachListener also sees this view. It is then
        // laid out at the bounds it already holds.
        deferredView?.let {
            addView(it)
            it.layout(it.left, it.top, it.right, it.bottom)
            deferredView = null
        }
    }

    override fun scrollToPosition(position: Int) {
        // With zero items this yields -1, which onLayoutChildren treats as having no target.
        targetPosition = min(max(0, position), itemCount - 1)
        requestLayout()
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val linearSmoothScroller = LinearSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    /**
     * LinearSmoothScroller calls this to choose a direction. Grid columns are compared, so a
     * target in an earlier column scrolls left, and any other target, the same column included,
     * scrolls right.
     */
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        if (childCount == 0) {
            return null
        }
        val firstChild = getChildAt(0) ?: return null
        val firstChildPos = getPosition(firstChild)
        val direction: Int = if (windowToGridPosition(targetPosition) < windowToGridPosition(firstChildPos)) {
            -1
        } else {
            1
        }
        return PointF(direction.toFloat(), 0f)
    }

    /**
     * Only horizontal scrolling is offered, and vertical scrolling keeps the base class default.
     */
    override fun canScrollHorizontally(): Boolean {
        return true
    }

    companion object {
        /**
         * Tag for the Logger debug lines that report view counts during fills.
         */
        private val TAG = WindowModeLayoutManager::class.simpleName
    }
}
