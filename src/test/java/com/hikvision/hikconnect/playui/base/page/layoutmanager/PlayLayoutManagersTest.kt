/*
 * Robolectric tests lay out a RecyclerView inside a PlayLayout under WindowModeLayoutManager or
 * LinearLayoutManager, then compare child frames after layouts, scrolls and adapter changes. Each
 * frame string reads "position:left,top,right,bottom", so one assertion fixes both which positions
 * are attached and where they sit. The window-mode checks cover paging four windows at a time,
 * clamping on the last page, a pinned child keeping its drag, and the listener seeing each
 * laid-out child.
 */
package com.hikvision.hikconnect.playui.base.page.layoutmanager

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.page.WindowMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.WindowCountAdapter
import unnamed.RecyclerHost.frame
import unnamed.RecyclerHost.frames
import unnamed.RecyclerHost.host
import unnamed.RecyclerHost.idle
import unnamed.RecyclerHost.page4
import unnamed.RecyclerHost.relayout

@RunWith(RobolectricTestRunner::class)
class PlayLayoutManagersTest {

    /**
     * Every item is a plain View at least 100px tall; count is a var so a test can shrink the data
     * and notify.
     */
    class Sources(var count: Int) : WindowCountAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(View(parent.context).apply { minimumHeight = 100 }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

        override fun getItemCount() = count
    }

    @Test
    fun windowGridTellsAdapterAndHostAndPages() {
        val adapter = Sources(12)
        val added = mutableListOf<String>()
        val lm = WindowModeLayoutManager(RuntimeEnvironment.getApplication()).apply {
            windowMode = WindowMode.FOUR
            // 1080 × 0.5625 gives the 608px grid asserted as childBounds (384 to 992): two rows of
            // 304 under the 384px offset, each window 540 wide.
            scaleFactor = 0.5625f
            verticalOffset = 384
            childViewListener = { added += it.frame() }
        }
        val rv = host(1080, 1920, lm, adapter) { PlayLayout(it) }
        assertEquals(4, adapter.windowCount)
        assertTrue(lm.adapter === adapter)
        assertEquals(page4(0, 384, 304), frames(rv))
        assertEquals(Rect(0, 384, 1080, 992), lm.childBounds)
        assertEquals(4, added.size)

        // One screen width moves one page, to positions 4–7; the 5000px scroll stops on the last
        // page, 8–11.
        rv.scrollBy(1080, 0)
        assertEquals(page4(4, 384, 304), frames(rv))
        rv.scrollBy(5000, 0)
        assertEquals(page4(8, 384, 304), frames(rv))
        // Position 5 lies on the second page, so the offset settles at one page width, 1080.
        rv.scrollToPosition(5)
        relayout(rv)
        assertEquals(page4(4, 384, 304), frames(rv))
        assertEquals(1080, lm.scrollOffset)
        rv.scrollBy(-300, 0)
        rv.smoothScrollToPosition(2)
        idle()
        // Only the first four frames must be page 0; take(4) ignores any others still attached.
        assertEquals(page4(0, 384, 304), frames(rv).take(4))

        // At offset 300 the first column sits at -300..240 and position 1 at 240..780.
        rv.scrollBy(300, 0)
        val dragged = rv.getChildAt(2)
        (dragged.layoutParams as PlayLayout.LayoutParams).isPinned = true
        dragged.offsetTopAndBottom(50)
        added.clear()
        rv.requestLayout()
        relayout(rv)
        assertEquals("1:240,434,780,738", frames(rv).last())
        assertEquals("0:-300,384,240,688", frames(rv).first())
        assertEquals(frames(rv).toSet(), added.toSet())
    }

    @Test
    fun partialLastPageIsLaidOutAndEndsTheScroll() {
        // 5 and 7 items both leave a partial second page; the mixed steps end on it, showing count
        // - 4 windows of 540×540 from position 4.
        for (count in listOf(5, 7)) {
            val lm = WindowModeLayoutManager(RuntimeEnvironment.getApplication()).apply { windowMode = WindowMode.FOUR }
            val rv = host(1080, 1920, lm, Sources(count)) { PlayLayout(it) }
            for (dx in listOf(540, -100, 640, 100, 5000)) rv.scrollBy(dx, 0)
            assertEquals(page4(4, 0, 540).take(count - 4), frames(rv))
            // Its windows removed, the first page shows.
            (rv.adapter as Sources).count = 4
            rv.adapter!!.notifyDataSetChanged()
            relayout(rv)
            assertEquals(page4(0, 0, 540), frames(rv))
        }
    }

    @Test
    fun linearListUsesPlayParamsAndReportsAdds() {
        val added = mutableListOf<View>()
        val lm = LinearLayoutManager(RuntimeEnvironment.getApplication(), RecyclerView.HORIZONTAL, 2).apply { childViewListener = { added += it } }
        val rv = host(1080, 500, lm, Sources(10)) { PlayLayout(it) }
        assertEquals(listOf("0:0,0,1080,100", "1:0,100,1080,200", "2:0,200,1080,300", "3:0,300,1080,400", "4:0,400,1080,500"), frames(rv))
        assertTrue((0 until rv.childCount).all { rv.getChildAt(it).layoutParams is PlayLayout.LayoutParams })
        assertEquals(5, added.size)
        assertNull(lm.childBounds)

        // 250px down, position 2 hangs half above the top and three new positions, 5–7, are
        // reported: added goes from 5 to 8.
        rv.scrollBy(0, 250)
        assertEquals(listOf("2:0,-50,1080,50", "3:0,50,1080,150", "4:0,150,1080,250", "5:0,250,1080,350",
            "6:0,350,1080,450", "7:0,450,1080,550"), frames(rv))
        assertEquals(8, added.size)
    }
}
