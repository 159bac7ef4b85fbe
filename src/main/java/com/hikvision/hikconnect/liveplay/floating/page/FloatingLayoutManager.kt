/*
 * Lays out up to sixteen live-play windows inside a fixed-size floating box. onMeasure picks the
 * box size from the item count and records the padded content area. onLayoutChildren then scraps
 * the current views and calls fillGrid. fillGrid chooses a hand-built arrangement for each window
 * count and places every cell through layoutItem. layoutItem shrinks each view by its decoration
 * insets, measures it and lays it out, capping the far edges at the padded box.
 */
package com.hikvision.hikconnect.liveplay.floating.page

import android.content.Context
import android.graphics.Rect

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.liveplay.base.page.LivePlayLayoutManager
import com.hikvision.hikconnect.sdk.util.Utils

import kotlin.math.min
import kotlin.math.sqrt

import unnamed.Logger

/**
 * 悬浮框直播的布局，采用格子布局
 */
class FloatingLayoutManager(context: Context) : LivePlayLayoutManager() {
    companion object {
        private val TAG = FloatingLayoutManager::class.simpleName
    }

    /**
     * Fixed box of 180 x 135 dp, a 4:3 ratio. The width doubles as the side of the square box
     * used by onMeasure.
     */
    private val floatingWidth = Utils.dp2px(context, 180f)
    private val floatingHeight = Utils.dp2px(context, 135f)

    /**
     * Ignores widthSpec and heightSpec, so the box keeps its dp size whatever the parent offers;
     * an empty adapter measures to 0 x 0 so the box takes no space.
     */
    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        if (itemCount == 0) {
            setMeasuredDimension(0, 0)
            return
        }
        // Counts whose arrangement suits a 4:3 area get the 180 x 135 dp box; all others,
        // including 2, 3 and every count above 6, get a 180 x 180 square. For 12 items the square
        // splits into 3 columns by 4 rows, giving 60 x 45 dp cells, again 4:3.
        val measuredHeight = when (itemCount) {
            1, 4, 5, 6 -> {
                floatingHeight
            }
            else -> {
                floatingWidth
            }
        }
        setMeasuredDimension(floatingWidth, measuredHeight)

        // 内容的范围
        contentBounds.left = paddingLeft
        contentBounds.top = paddingTop
        contentBounds.right = floatingWidth - paddingRight
        contentBounds.bottom = measuredHeight - paddingBottom
    }

    /**
     * Rebuilds the children from scratch on each pass instead of offsetting them, so any change in
     * item count reflows the whole grid.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        Logger.log(TAG, "width=$width height=$height itemCount=$itemCount")

        // Without items nothing is filled: every view is recycled and the pass ends.
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        // A pre-layout pass with no attached children has no existing views to record, so it
        // returns before touching the recycler.
        if (childCount == 0 && state.isPreLayout) return
        // Detaching into scrap lets getViewForPosition in layoutItem hand back the same views for
        // positions that are still present instead of creating new ones.
        detachAndScrapAttachedViews(recycler)

        // 填充子View
        fillGrid(recycler)
    }

    /**
     * 内部填充格子
     */
    private fun fillGrid(recycler: RecyclerView.Recycler) {
        // The usable area inside the padding, kept as floats so cell sizes keep their fractions;
        // rounding happens only per view in layoutItem.
        val validWidth = width - paddingLeft - paddingRight.toFloat()
        val validHeight = height - paddingTop - paddingBottom.toFloat()

        // 固定最多支持16个窗口
        val windowCount = min(itemCount, 16)
        // Every count from 1 to 16 has a branch, and 0 never reaches here because onLayoutChildren
        // returns first, so each pass places exactly windowCount views.
        when (windowCount) {
            1, 2, 4, 9, 12, 16 -> {
                // Columns are the floored square root and rows the quotient: 1 gives 1 x 1, 2
                // gives one column by two rows (stacked), 4 gives 2 x 2, 9 gives 3 x 3, 12 gives 3
                // columns by 4 rows, and 16 gives 4 x 4. Each count divides evenly, so no cell is
                // left empty.
                val column = sqrt(windowCount.toDouble()).toInt()
                val row = windowCount / column
                val childDecoratedWidth = validWidth / column
                val childDecoratedHeight = validHeight / row

                for (i in 0 until windowCount) {
                    // Cells fill row by row: for 12 items, position 7 sits in column 7 % 3 = 1 and
                    // row 7 / 3 = 2.
                    layoutItem(recycler, i, paddingLeft + i % column * childDecoratedWidth, paddingTop + i / column * childDecoratedHeight, childDecoratedWidth, childDecoratedHeight)
                }
            }
            // Position 0 spans the full width of the top half; positions 1 and 2 split the bottom
            // half side by side.
            3 -> {
                for (i in 0 until windowCount) {
                    val childDecoratedHeight = validHeight / 2f
                    if (i == 0) {
                        layoutItem(recycler, i, paddingLeft.toFloat(), paddingTop.toFloat(), validWidth, childDecoratedHeight)
                    } else {
                        val childDecoratedWidth = validWidth / 2f
                        layoutItem(recycler, i, paddingLeft + childDecoratedWidth * (i - 1), paddingTop + childDecoratedHeight, childDecoratedWidth, childDecoratedHeight)
                    }
                }
            }
            // A 2 + 3 split on three rows: positions 0 and 1 each take half the width and two
            // thirds of the height, and positions 2 to 4 share the bottom third in equal thirds of
            // the width. In the 180 x 135 dp box that gives 90 x 90 and 60 x 45 dp cells.
            5 -> {
                for (i in 0 until windowCount) {
                    val childDecoratedHeight = validHeight / 3f
                    when {
                        i < 2 -> {
                            val childDecoratedWidth = validWidth / 2f
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * i, paddingTop.toFloat(), childDecoratedWidth, childDecoratedHeight * 2)
                        }
                        else -> {
                            val childDecoratedWidth = validWidth / 3f
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * (i - 2), paddingTop + childDecoratedHeight * 2, childDecoratedWidth, childDecoratedHeight)
                        }
                    }
                }
            }
            // On a 3 x 3 grid, position 0 covers the top-left 2 x 2 block, positions 1 and 2 stack
            // in the right column, and positions 3 to 5 fill the bottom row.
            6 -> {
                for (i in 0 until windowCount) {
                    val childDecoratedHeight = validHeight / 3f
                    val childDecoratedWidth = validWidth / 3f
                    when {
                        i == 0 -> {
                            layoutItem(recycler, i, paddingLeft.toFloat(), paddingTop.toFloat(), childDecoratedWidth * 2, childDecoratedHeight * 2)
                        }
                        i < 3 -> {
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * 2, paddingTop + childDecoratedHeight * (i - 1), childDecoratedWidth, childDecoratedHeight)
                        }
                        else -> {
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * (i - 3), paddingTop + childDecoratedHeight * 2, childDecoratedWidth, childDecoratedHeight)
                        }
                    }
                }
            }
            // On a grid of three columns and four rows, position 0 spans the full width of the top
            // two rows. Positions 1 to 6 fill rows 2 and 3, three per row; position 5, for
            // example, lands at column (5 - 1) % 3 = 1 and row 2 + 4 / 3 = 3.
            7 -> {
                for (i in 0 until windowCount) {
                    val childDecoratedHeight = validHeight / 4f
                    val childDecoratedWidth = validWidth / 3f
                    when {
                        i == 0 -> {
                            layoutItem(recycler, i, paddingLeft.toFloat(), paddingTop.toFloat(), validWidth, childDecoratedHeight * 2)
                        }
                        else -> {
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * ((i - 1) % 3), paddingTop + childDecoratedHeight * (2 + (i - 1) / 3), childDecoratedWidth, childDecoratedHeight)
                        }
                    }
                }
            }
            // Works like the seven-window case, except that positions 0 and 1 share the top half
            // side by side; positions 2 to 7 fill the bottom two rows, three per row.
            8 -> {
                for (i in 0 until windowCount) {
                    val childDecoratedHeight = validHeight / 4f
                    when {
                        i < 2 -> {
                            val childDecoratedWidth = validWidth / 2f
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * i, paddingTop.toFloat(), childDecoratedWidth, childDecoratedHeight * 2)
                        }
                        else -> {
                            val childDecoratedWidth = validWidth / 3f

                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * ((i - 2) % 3), paddingTop + childDecoratedHeight * (2 + (i - 2) / 3), childDecoratedWidth, childDecoratedHeight)
                        }
                    }
                }
            }
            // Positions 0 and 1 share the top half; positions 2 to 9 fill the bottom two rows four
            // per row, so each bottom cell is a quarter of the width and a quarter of the height.
            10 -> {
                for (i in 0 until windowCount) {
                    val childDecoratedHeight = validHeight / 4f
                    when {
                        i < 2 -> {
                            val childDecoratedWidth = validWidth / 2f
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * i, paddingTop.toFloat(), childDecoratedWidth, childDecoratedHeight * 2)
                        }
                        else -> {
                            val childDecoratedWidth = validWidth / 4f
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * ((i - 2) % 4), paddingTop + childDecoratedHeight * (2 + (i - 2) / 4), childDecoratedWidth, childDecoratedHeight)
                        }
                    }
                }
            }
            // On a 4 x 4 grid, position 0 spans three columns and two rows, positions 1 and 2
            // stack in the fourth column beside it, and positions 3 to 10 fill rows 2 and 3.
            11 -> {
                for (i in 0 until windowCount) {
                    val childDecoratedHeight = validHeight / 4f
                    val childDecoratedWidth = validWidth / 4f
                    when {
                        i == 0 -> {
                            layoutItem(recycler, i, paddingLeft.toFloat(), paddingTop.toFloat(), childDecoratedWidth * 3, childDecoratedHeight * 2)
                        }
                        i < 3 -> {
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * 3, paddingTop + childDecoratedHeight * (i - 1), childDecoratedWidth, childDecoratedHeight)
                        }
                        else -> {
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * ((i - 3) % 4), paddingTop + childDecoratedHeight * (2 + (i - 3) / 4), childDecoratedWidth, childDecoratedHeight)
                        }
                    }
                }
            }
            // Position 0 takes the top-left 2 x 2 block, and positions 1 to 4 fill the top-right 2
            // x 2 block row by row; position 3, for example, lands at column 2 + 0 and row 1.
            // Positions 5 to 12 fill the bottom two rows.
            13 -> {
                for (i in 0 until windowCount) {
                    val childDecoratedHeight = validHeight / 4f
                    val childDecoratedWidth = validWidth / 4f
                    when {
                        i == 0 -> {
                            layoutItem(recycler, i, paddingLeft.toFloat(), paddingTop.toFloat(), childDecoratedWidth * 2, childDecoratedHeight * 2)
                        }
                        i < 5 -> {
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * (2 + (i - 1) % 2), paddingTop + childDecoratedHeight * ((i - 1) / 2), childDecoratedWidth, childDecoratedHeight)
                        }
                        else -> {
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * ((i - 5) % 4), paddingTop + childDecoratedHeight * (2 + (i - 5) / 4), childDecoratedWidth, childDecoratedHeight)
                        }
                    }
                }
            }
            // Unlike the 8 and 10 cases, positions 0 and 1 are only one row tall here; the
            // remaining twelve fill rows 1 to 3, four per row, so all four rows are used.
            14 -> {
                for (i in 0 until windowCount) {
                    val childDecoratedHeight = validHeight / 4f
                    when {
                        i < 2 -> {
                            val childDecoratedWidth = validWidth / 2f
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * i, paddingTop.toFloat(), childDecoratedWidth, childDecoratedHeight)
                        }
                        else -> {
                            val childDecoratedWidth = validWidth / 4f
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * ((i - 2) % 4), paddingTop + childDecoratedHeight * (1 + (i - 2) / 4), childDecoratedWidth, childDecoratedHeight)
                        }
                    }
                }
            }
            // Position 0 spans the first two columns of row 0, and positions 1 and 2 take columns
            // 2 and 3 beside it through 1 + i. That leaves twelve positions for rows 1 to 3.
            15 -> {
                for (i in 0 until windowCount) {
                    val childDecoratedHeight = validHeight / 4f
                    val childDecoratedWidth = validWidth / 4f
                    when {
                        i == 0 -> {
                            layoutItem(recycler, i, paddingLeft.toFloat(), paddingTop.toFloat(), childDecoratedWidth * 2, childDecoratedHeight)
                        }
                        i < 3 -> {
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * (1 + i), paddingTop.toFloat(), childDecoratedWidth, childDecoratedHeight)
                        }
                        else -> {
                            layoutItem(recycler, i, paddingLeft + childDecoratedWidth * ((i - 3) % 4), paddingTop + childDecoratedHeight * (1 + (i - 3) / 4), childDecoratedWidth, childDecoratedHeight)
                        }
                    }
                }
            }
        }

        // 检查一下
        Logger.log(TAG, "fill check childCount=$childCount scrapList=${recycler.scrapList.size}")
    }

    /**
     * left and top are absolute coordinates, and the two sizes are the full cell including what
     * the decoration insets written into tempRect.
     */
    private fun layoutItem(recycler: RecyclerView.Recycler, position: Int, left: Float, top: Float, childDecoratedWidth: Float, childDecoratedHeight: Float) {
        Logger.log(TAG, "childDecoratedWidth=$childDecoratedWidth childDecoratedHeight=$childDecoratedHeight")

        // Returns a scrapped view for the position when one exists; otherwise the adapter supplies
        // and binds one.
        val view = recycler.getViewForPosition(position).also {
            val tempRect = Rect()
            // Fills tempRect with the insets that every registered item decoration asks for around
            // this child.
            calculateItemDecorationsForChild(it, tempRect)
            // The four decoration insets in tempRect are taken off the cell before the
            // rounded result goes into the layout params.
            val childWidth = childDecoratedWidth - tempRect.left - tempRect.right
            val childHeight = childDecoratedHeight - tempRect.top - tempRect.bottom
            // Example: a 60 x 45 px cell with 1 px insets on every side yields a 58 x 43 px view,
            // and a 33.33 px result rounds to 33.
            it.layoutParams.width = Math.round(childWidth)
            it.layoutParams.height = Math.round(childHeight)
        }

        addView(view)

        // With zero used space, measureChild builds exact specs from the layout params just set,
        // so the view measures to the cell minus its insets. The layout call below rounds the
        // edges and caps right and bottom at width - paddingRight and height - paddingBottom, so
        // rounding never pushes a cell into the padding.
        measureChild(view, 0, 0)

        // 布局，限定范围
        layoutDecorated(
                view, Math.round(left), Math.round(top),
                min(width - paddingRight, Math.round(left + childDecoratedWidth)),
                min(height - paddingBottom, Math.round(top + childDecoratedHeight))
        )
    }
}
