/*
 * Checks how WindowModeLayoutManager pages windows inside LivePlayLayout on a 1080x1920 portrait
 * host. Windows are centred vertically, and each 1080 px of horizontal scroll is one page of
 * mode.windowCount windows. The tests cover clamping at both ends, a partial last page, jumps and
 * smooth scrolls, and a deferred child keeping its moved bounds through a relayout. Expected
 * frames are "position:left,top,right,bottom" strings built with RecyclerHost's page4 helper for
 * the four-window grid.
 */
package com.hikvision.hikconnect.liveplay.base.page

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.RecyclerHost.Items
import unnamed.RecyclerHost.frames
import unnamed.RecyclerHost.host
import unnamed.RecyclerHost.idle
import unnamed.RecyclerHost.page4
import unnamed.RecyclerHost.relayout

@RunWith(RobolectricTestRunner::class)
class LiveWindowGridTest {

    private fun grid(mode: WindowMode, items: Int): Pair<RecyclerView, WindowModeLayoutManager> {
        // The manager is captured in also so the test gets it back beside the RecyclerView.
        lateinit var lm: WindowModeLayoutManager
        val rv = host(1080, 1920, WindowModeLayoutManager(org.robolectric.RuntimeEnvironment.getApplication())
            .also { lm = it; it.windowMode = mode }, Items(items)) { LivePlayLayout(it) }
        return rv to lm
    }

    @Test
    fun pagesOfEachModeScrollAndClamp() {
        // Portrait, centred: ONE and FOUR windows are 16:9 (608 and 304 high), DYNAMIC 4:3 (810).
        val firstPages = mapOf(
            WindowMode.ONE to listOf("0:0,656,1080,1264"),
            WindowMode.FOUR to page4(0, 656, 304),
            WindowMode.DYNAMIC to listOf("0:0,555,1080,1365")
        )
        // The tops are (1920-608)/2 = 656 and (1920-810)/2 = 555. Each mode gets exactly two pages
        // of windows.
        for ((mode, page) in firstPages) {
            val (rv, _) = grid(mode, 2 * mode.windowCount)
            assertEquals(mode.name, page, frames(rv))
            rv.scrollBy(1080, 0)
            // The second page repeats the first page's frames with every position raised by
            // windowCount.
            val second = page.map { (it.substringBefore(':').toInt() + mode.windowCount).toString() + ":" + it.substringAfter(':') }
            assertEquals(mode.name, second, frames(rv))
            // Content ends at the second page, so 500 px more is clamped away, and -5000 is
            // clamped to the first page.
            rv.scrollBy(500, 0)
            assertEquals(mode.name, second, frames(rv))
            rv.scrollBy(-5000, 0)
            assertEquals(mode.name, page, frames(rv))
        }
    }

    @Test
    fun rightClampUsesTheRightPadding() {
        val (rv, _) = grid(WindowMode.ONE, 2)
        // With 100 px bottom padding, the window centres in 1820 px: (1820-608)/2 = 606.
        rv.setPadding(0, 0, 0, 100)
        relayout(rv)
        rv.scrollBy(2000, 0)
        assertEquals(listOf("1:0,606,1080,1214"), frames(rv))
    }

    @Test
    fun partialLastWindowIsLaidOutAndToldToTheListener() {
        val (rv, lm) = grid(WindowMode.FOUR, 5)
        val added = mutableListOf<Int>()
        // The listener is set after the first page is attached, so only views attached later are
        // reported.
        lm.attachListener = { added += lm.getPosition(it) }
        rv.scrollBy(1080, 0)
        rv.scrollBy(100, 0)
        // On five items, the second page holds only position 4, and scrolling 100 px past it is
        // clamped.
        assertEquals(page4(4, 656, 304).take(1), frames(rv))
        assertEquals(listOf(4), added)
        // Its window removed, the first page shows.
        (rv.adapter as Items).count = 4
        rv.adapter!!.notifyDataSetChanged()
        relayout(rv)
        assertEquals(page4(0, 656, 304), frames(rv))
    }

    @Test
    fun jumpAndSmoothScrollReachThePage() {
        val (rv, lm) = grid(WindowMode.FOUR, 12)
        rv.scrollToPosition(9)
        relayout(rv)
        assertEquals(page4(8, 656, 304), frames(rv))
        // Position 9 is on the third page (positions 8-11), giving an offset of 2 × 1080 = 2160.
        assertEquals(2160, lm.scrollOffset)

        rv.scrollToPosition(5)
        relayout(rv)
        rv.scrollBy(-300, 0)  // page 0's right column comes in first
        rv.smoothScrollToPosition(2)
        idle()
        // Only the first four frames are checked, since views of the neighbouring page may still
        // be attached.
        assertEquals(page4(0, 656, 304), frames(rv).take(4))
    }

    @Test
    fun deferredViewKeepsItsBoundsOnTopAfterRelayoutMidScroll() {
        val (rv, _) = grid(WindowMode.FOUR, 8)
        rv.scrollBy(300, 0)
        val dragged = rv.getChildAt(2)
        (dragged.layoutParams as LivePlayLayout.LayoutParams).deferred = true
        // Position 1's cell is 240..780 by 656..960 after the 300 px scroll; the drag moves it to
        // 340..880 by 706..1010.
        dragged.offsetLeftAndRight(100)
        dragged.offsetTopAndBottom(50)
        rv.requestLayout()
        relayout(rv)
        // The deferred child keeps its dragged bounds and comes last in child order, so it draws
        // over the others.
        assertEquals(
            listOf("0:-300,656,240,960", "2:-300,960,240,1264", "3:240,960,780,1264", "4:780,656,1320,960",
                "6:780,960,1320,1264", "1:340,706,880,1010"),
            frames(rv)
        )
    }
}
