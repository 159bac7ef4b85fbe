/*
 * Lays items out as a horizontal strip of pages and scrolls across it one column at a time. Each
 * page is a grid of windowMode.row by windowMode.column cells holding windowMode.windowCount
 * adapter positions. onMeasure fixes the column width, the item height and the vertical band
 * childRect. onLayoutChildren turns scrollOffset, or a pending scroll target, into the first
 * visible grid column and fills columns to the right. scrollHorizontallyBy clamps the move,
 * recycles whole pages that leave the view, fills the side that opens and shifts all children. A
 * pinned child is held back by fillColumn and added last by layoutFocusedView.
 */
package com.hikvision.hikconnect.playui.base.page.layoutmanager

import android.content.Context
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION

import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.page.WindowMode

import unnamed.ChildLayoutHost
import unnamed.Logger
import unnamed.WindowCountAdapter

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

open class WindowModeLayoutManager(private val context: Context) : RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider, ChildLayoutHost {

    companion object{
        private val TAG = WindowModeLayoutManager::class.simpleName
    }

    private var viewCallback: ((View) -> Unit)? = null

    /**
     * Supplies row, column and windowCount to every position mapping, and is passed to a
     * WindowCountAdapter in onAdapterChanged.
     */
    var windowMode: WindowMode = WindowMode.ONE

    /**
     * 竖屏时子View高度相对于宽度的比例，为0时按父布局高度平分
     */
    open var scaleFactor: Float = 1f

    /**
     * 竖屏时子View区域的纵向对齐方式
     */
    open val gravity: Int = Gravity.TOP

    override var childViewListener: ((View) -> Unit)?
        get() = viewCallback
        set(value) {
            viewCallback = value
        }

    /**
     * fillColumn and layoutFocusedView use the one-argument addView, which also lands here, so the
     * callback sees every attached child, pinned ones included.
     */
    override fun addView(child: View, index: Int) {
        super.addView(child, index)
        viewCallback?.invoke(child)
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return PlayLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    }

    /**
     * 子View区域顶部的额外偏移量
     */
    var verticalOffset:Int = 0

    /**
     * 可横向滚动场景使用，当前绘制的元素起始位置相对于最左边的偏移量
     */
    var scrollOffset: Int = 0

    /**
     * Set in onMeasure: its top is the row-0 top that fillColumn uses, and it is also exposed as
     * childBounds.
     */
    private val childRect = Rect()
    override val childBounds: Rect
        get() = childRect

    var adapter: RecyclerView.Adapter<*>? = null

    /**
     * Pixels of the first visible column that lie past the left edge, i.e. the remainder of
     * scrollOffset over columnWidth.
     */
    @androidx.annotation.Px
    private var firstChildOffset: Int = 0

    private var itemWidth: Float = 0f
    /**
     * The column width that scrollOffset was last scaled against; it stays null until the first
     * layout.
     */
    private var lastColumnWidth: Float? = null
    private var columnWidth: Float = 0f
    private var itemHeight: Int = 0

    /**
     * An adapter position from scrollToPosition, consumed and reset by the next onLayoutChildren.
     */
    private var pendingScrollPosition = NO_POSITION

    /**
     * For this horizontal helper, decorated start and end are a child's left and right edges
     * including decorations and margins, and the measurement "in other" is its decorated height.
     */
    private val orientationHelper = OrientationHelper.createHorizontalHelper(this)

    /**
     * Grid columns of the leftmost and rightmost columns currently laid out; scroll filling
     * continues from them.
     */
    private var firstPosition = NO_POSITION
    private var lastPosition = NO_POSITION

    private var pinnedView: View? = null

    /**
     * Column count over whole windows, recomputed on each layout and used as the right bound for
     * filling and scrolling.
     */
    private var totalColumns = NO_POSITION

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)

        adapter = newAdapter

        (newAdapter as? WindowCountAdapter)?.setWindowCount(windowMode.windowCount)
    }

    /**
     * 将父布局的尺寸记录下来即可
     */
    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        super.onMeasure(recycler, state, widthSpec, heightSpec)
        // With no items, the earlier sizes and childRect are kept unchanged.
        if (itemCount == 0) {
            return
        }

        childRect.left = paddingLeft

        val widthSize = View.MeasureSpec.getSize(widthSpec)
        val heightSize = View.MeasureSpec.getSize(heightSpec)

        // The whole measured width is divided, padding included: 1080 px in a two-column mode
        // gives 540 px per column.
        columnWidth = widthSize / windowMode.column.toFloat()

        itemWidth = columnWidth

        context.run {
            val orientation = resources.configuration.orientation
            // Here rows share the full height equally (1000 px over 2 rows gives 500 px each), and
            // childRect is the padded area.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE || scaleFactor == 0f) {
                itemHeight = heightSize / windowMode.row
                childRect.top = paddingTop
                childRect.right = widthSize - paddingRight
                childRect.bottom = heightSize - paddingBottom
            } else {
                // In portrait the height follows the width: 540 × 0.5625 = 303.75 rounds to 304,
                // and two rows make a band 608 px high.
                itemHeight = (itemWidth * scaleFactor).roundToInt()
                val childHeight = itemHeight * windowMode.row
                childRect.top = when (gravity) {
                    Gravity.CENTER -> {
                        // The band is centred in the padded height: a height of 1600 px with no
                        // padding or offset gives a top of (1600 - 608) / 2 = 496.
                        paddingTop + verticalOffset + (heightSize - paddingTop - paddingBottom - childHeight) / 2
                    }
                    else -> {
                        paddingTop + verticalOffset
                    }
                }

                childRect.right = widthSize - paddingRight

                childRect.bottom = childRect.top + childHeight
            }
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // On the first layout the current width becomes the reference, so nothing is rescaled.
        if (lastColumnWidth == null) {
            lastColumnWidth = columnWidth
        }

        // After a width change such as a rotation, scrollOffset keeps the same fraction of a
        // column: 1080 at 540 px per column becomes 1920 at 960 px.
        if (lastColumnWidth != columnWidth) {
            scrollOffset = if (lastColumnWidth != 0f) {
                (scrollOffset * columnWidth / lastColumnWidth!!).roundToInt()
            } else {
                0
            }
            lastColumnWidth = columnWidth
        }

        // 无数据时清空布局
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }

        // 预布局且没有子View时不处理
        if (childCount == 0 && state.isPreLayout) {
            return
        }

        // 清楚并回收所有View
        detachAndScrapAttachedViews(recycler)

        // 计算需要显示的第一个tile位置和第一个windowTile的偏移量，向左为0
        // 如果是需要对齐到对应的位置，以对齐位置为准，直接计算滑动距离
        // 需要按照windowMode的倍数进行截断，因为布局是以整屏为单位的，从整屏中间进入有滑动距离
        if (pendingScrollPosition != NO_POSITION) {
            // The target is rounded down to the first item of its window, so 6 becomes 4 with
            // windowCount 4. With column 2 that is grid column 2, and scrollOffset becomes 2 × 540
            // = 1080, so the page starts flush at the left edge.
            pendingScrollPosition = pendingScrollPosition - pendingScrollPosition % windowMode.windowCount
            firstPosition = windowToGridPosition(pendingScrollPosition)
            scrollOffset = (firstPosition * columnWidth).roundToInt()
            firstChildOffset = 0
        } else if (scrollOffset > 0) {
            // An offset past the last window's start (windows removed) comes back to it.
            scrollOffset = min(scrollOffset, ((itemCount - 1) / windowMode.windowCount * windowMode.column * columnWidth).roundToInt())
            // With 6 items, windowCount 4, column 2 and 540 px columns, the offset is capped at 1
            // × 2 × 540 = 1080. An offset of 800 then gives column 1 with 260 px of it hidden.
            firstPosition = (scrollOffset / columnWidth).toInt()
            firstChildOffset = (scrollOffset - firstPosition * columnWidth).roundToInt()
        } else {
            firstPosition = 0
            firstChildOffset = 0
        }

        // The fill loop below rebuilds lastPosition.
        lastPosition = NO_POSITION
        // Whole windows: 6 items in a 2x2 mode give 4 columns.
        totalColumns = (itemCount + windowMode.windowCount - 1) / windowMode.windowCount * windowMode.column

        // 根据第一个系统位置进行填充
        var currentChildStart = paddingLeft - firstChildOffset.toFloat()

        // Column starts are tracked as floats and rounded per column, so fractional widths don't
        // add up to drift. The loop stops at the right padding edge or after the last column.
        for (i in firstPosition until totalColumns) {
            if (currentChildStart >= width - paddingRight) {
                // 不能显示了
                break
            }
            val nextPosition = currentChildStart + columnWidth
            // 当前列向下填充
            fillColumn(recycler, state, i, currentChildStart.roundToInt(), false)
            if (firstPosition == NO_POSITION) {
                firstPosition = i
            }
            lastPosition = i

            currentChildStart = nextPosition
        }

        // This runs after all columns are placed, so the pinned child is added last and drawn
        // above the others.
        layoutFocusedView()

        // The target is cleared only after the layout, so a scrollToPosition request is applied
        // once.
        pendingScrollPosition = NO_POSITION

        Logger.log(TAG, "fill check childCount=$childCount scrapList=${recycler.scrapList.size}")
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (dx == 0 || childCount == 0) {
            return 0
        }
        var travel = dx

        // Leftward travel is cut so that scrollOffset never goes below 0: an offset of 100 with dx
        // -300 moves only -100.
        if (scrollOffset + travel < 0) {
            travel = -scrollOffset
        } else if (travel > 0) {
            // 右侧边界检查
            val view = getChildAt(childCount -1 )
            // The right limit is the end of the last grid column.
            if (view != null) {
                // This is the gap between the content end and the right padding. Width 1080, 4
                // columns of 540 and scrollOffset 1000 give 1080 - 1160 = -80, so at most 80 px
                // more travel is allowed.
                val boundsRight = width - paddingEnd - (paddingLeft + totalColumns * columnWidth - scrollOffset).roundToInt()

                // A non-negative boundsRight stops the travel.
                travel = if (boundsRight >= 0) {
                    0
                } else {
                    min(travel, -boundsRight)
                }
            }
        }
        // scrollOffset is updated before filling, so a later onLayoutChildren starts from the new
        // position.
        scrollOffset += travel
        Logger.log(TAG, "fillScroll dx=$travel")
        if (travel < 0) {
            // 向右滑动，向左滚动
            recycleViews(recycler, travel, false)

            // dx < 0 重新摆放view,在初始位置前摆放view
            var currentChildStart = 0f

            val child = getChildAt(0)
            if (child != null) {
                // New columns are placed before the left edge of the first child, one column width
                // apart.
                currentChildStart = orientationHelper.getDecoratedStart(child).toFloat()
            }

            // 生成并添加
            for (i in firstPosition - 1 downTo 0) {
                // paddingLeft + travel is where the left edge will be in current coordinates,
                // since children are shifted only at the end.
                if (currentChildStart <= paddingLeft + travel) {
                    break
                }
                val nextPosition = currentChildStart - columnWidth
                fillColumn(recycler, state, i, nextPosition.roundToInt(), true)

                firstPosition = i

                currentChildStart = nextPosition
            }
        } else if (travel > 0) {
            // Scanning back from the last child drops whole pages that will lie entirely left of
            // the viewport.
            recycleViews(recycler, travel, true)

            var currentChildStart = 0f

            val child = getChildAt(childCount - 1)
            if (child != null) {
                currentChildStart = orientationHelper.getDecoratedEnd(child).toFloat()
            }

            // Columns after lastPosition continue from the last child's right edge up to where the
            // right edge will be after the move.
            for (i in lastPosition + 1 until totalColumns) {
                if (currentChildStart >= width - paddingRight + travel) {
                    break
                }
                val nextPosition = currentChildStart + columnWidth
                fillColumn(recycler, state, i, currentChildStart.roundToInt(), false)

                lastPosition = i
                currentChildStart = nextPosition
            }
        }
        layoutFocusedView()
        Logger.log(TAG, "fillScroll check childCount=$childCount scrapList=${recycler.scrapList.size}")

        // All children move at once by the travel actually consumed.
        offsetChildrenHorizontal(-travel)

        // When the return value is smaller than dx, RecyclerView knows that an end of the content
        // was reached.
        return travel
    }

    override fun scrollToPosition(position: Int) {
        // The position is clamped into range. With no items, max(0, p) coerced to at most -1 gives
        // NO_POSITION, so the next layout ignores it.
        pendingScrollPosition = max(0, position).coerceAtMost(itemCount - 1)

        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // LinearSmoothScroller gets its direction from computeScrollVectorForPosition, because
        // this manager is a ScrollVectorProvider.
        val scroller = LinearSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        if (childCount == 0) {
            return null
        }
        val firstChild = getChildAt(0) ?: return null
        // Direction is decided against the first attached child's grid column only; the vector
        // is always horizontal.
        val direction = if (windowToGridPosition(targetPosition) < windowToGridPosition(getPosition(firstChild))) -1 else 1
        // A target in the same column as the first child gives +1.
        return PointF(direction.toFloat(), 0f)
    }

    override fun canScrollHorizontally(): Boolean {
        // 是否可以横向滚动
        return true
    }

    /**
     * 将窗口布局的position转换为grid布局的position
     */
    private fun windowToGridPosition(windowPosition: Int) =
            ((windowPosition / windowMode.windowCount) * windowMode.column
                    + (windowPosition % windowMode.windowCount) % windowMode.column)

    /**
     * Gives the top-row item of a grid column: with column 2 and windowCount 4, column 3 maps to 1
     * × 4 + 1 = 5, and fillColumn adds 2 × row to reach 7 below it. windowToGridPosition maps both
     * 5 and 7 back to column 3.
     */
    private fun gridToWindowPosition(gridPosition: Int) =
            (gridPosition / windowMode.column) * windowMode.windowCount + (gridPosition % windowMode.column)

    /**
     * Recycling works per window. Scanning forward, only a window's first item is tested against
     * the right edge; scanning back from the end, only its last item is tested against the left
     * edge. Once one is off screen, it and every child further along the scan are removed. Kept
     * children set firstPosition or lastPosition to their grid column, so the value ends at the
     * outermost kept column.
     */
    private fun recycleViews(recycler: RecyclerView.Recycler, travel: Int, fromEnd: Boolean) {
        var shouldCleanView = false

        var index = if (fromEnd) {
            childCount - 1
        } else {
            0
        }

        while ((fromEnd && index >= 0) || (!fromEnd && index < childCount)) {
            val view = getChildAt(index)

            if (view == null) {
                if (fromEnd) {
                    index--
                    continue
                } else if (shouldCleanView) {
                    continue
                } else {
                    index++
                    continue
                }
            }

            val position = getPosition(view)
            if (shouldCleanView) {
                removeAndRecycleView(view, recycler)
                Logger.log(TAG, "remove position=$position")
            } else {
                // Items that are not the tested corner never cause removal; they only move the
                // bound of kept columns.
                if ((fromEnd && (position % windowMode.windowCount != windowMode.windowCount - 1))
                        || (!fromEnd && (position % windowMode.windowCount != 0))) {
                    if (fromEnd) {
                        firstPosition = windowToGridPosition(position)
                        index--
                        continue
                    } else {
                        lastPosition = windowToGridPosition(position)
                        index+=1
                        continue
                    }
                }

                // Edges are compared with where the viewport will be after travel, because
                // children are not yet shifted.
                if ((fromEnd && orientationHelper.getDecoratedEnd(view) <= paddingLeft + travel)
                        || (!fromEnd && orientationHelper.getDecoratedStart(view) >= width - paddingRight + travel)) {
                    removeAndRecycleView(view, recycler)

                    Logger.log(TAG, "remove position=$position")
                    shouldCleanView = true
                } else {
                    if (fromEnd) {
                        firstPosition = windowToGridPosition(position)
                    } else {
                        lastPosition = windowToGridPosition(position)
                    }
                }
            }

            // A removal moves the later children down, so while cleaning, the forward scan stays
            // on the same index.
            if (fromEnd) {
                //向右移动，向右 view 回收
                index--
            } else if (shouldCleanView) {
                // 向左移动，向右view回收,
            } else {
                index++
            }

        }
    }

    /**
     * 填充指定列的元素
     */
    private fun fillColumn(recycler: RecyclerView.Recycler, state: RecyclerView.State, position: Int, startPosition: Int, start: Boolean) {
        // Every row of the column shares this left edge and right edge.
        var nextPosition = startPosition + columnWidth

        // This is the top-row item of the column; row r below it is this value plus column × r.
        val topPosition = gridToWindowPosition(position)
        val loopStart =  if (start){
            // When prepending, rows are added bottom to top at index 0, so the column ends up in
            // top-to-bottom order ahead of the existing children.
            windowMode.row - 1
        } else {
            0
        }
        for (row in (if (start) loopStart downTo 0 else loopStart until windowMode.row)) {
            val windowPos = windowMode.column * row + topPosition
            // Cells of a partly filled last window stay empty: with 6 items and windowCount 4,
            // positions 6 and 7 are skipped.
            if (windowPos >= state.itemCount) {
                continue
            }
            val childView = recycler.getViewForPosition(windowPos)
            // The cell size goes into the layout params before measuring, so
            // measureChildWithMargins measures the child to exactly one cell.
            childView.layoutParams.width = itemWidth.roundToInt()
            childView.layoutParams.height = itemHeight
            val layoutParams = childView.layoutParams
            val isPlayLayoutParams = layoutParams is PlayLayout.LayoutParams
            if (isPlayLayoutParams && (layoutParams as PlayLayout.LayoutParams).isPinned) {
                //被标记的View稍后在最上层添加
            } else {
                if (start) {
                    addView(childView, 0)
                } else {
                    addView(childView)
                }
            }
            measureChildWithMargins(childView, 0, 0)
            // Row r sits r decorated heights below childRect.top.
            val childStartPosition: Int = childRect.top + row * orientationHelper.getDecoratedMeasurementInOther(childView)
            val childEndPosition: Int = childStartPosition + orientationHelper.getDecoratedMeasurementInOther(childView)

            Logger.log(TAG, "add position=$windowPos")

            if (isPlayLayoutParams && (layoutParams as PlayLayout.LayoutParams).isPinned) {
                // The pinned child gets no grid cell here; layoutFocusedView attaches it later.
                pinnedView = childView
            } else {
                layoutDecorated(childView, startPosition, childStartPosition, nextPosition.roundToInt(), childEndPosition)
            }
        }
    }

    /**
     * 将被标记的View排列在最上方
     */
    private fun layoutFocusedView() {
        pinnedView?.let {
            addView(it)
            // The pinned child is laid out again at its existing bounds, not at a cell position.
            it.layout(it.left, it.top, it.right, it.bottom)
            // 清楚缓存
            pinnedView = null
        }
    }
}
