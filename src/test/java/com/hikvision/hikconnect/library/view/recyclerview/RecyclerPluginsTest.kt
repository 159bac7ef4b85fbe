/*
 * Exercises two RecyclerView plugins on lists built by RecyclerHost.host. One test checks that the
 * pager snap helper ends a fling on a single centred page. The other checks that the pinned header
 * decoration follows the section headers as the list scrolls. Frames are read as
 * "position:left,top,right,bottom" strings. The decoration's pinned state is observed after a full
 * draw, because drawing is what updates it.
 */
package com.hikvision.hikconnect.library.view.recyclerview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.RecyclerHost.Items
import unnamed.RecyclerHost.frames
import unnamed.RecyclerHost.host
import unnamed.RecyclerHost.idle

@RunWith(RobolectricTestRunner::class)
class RecyclerPluginsTest {

    @Test
    fun flingMovesOnePageAndCentresIt() {
        val rv = host(1080, 1920, WindowModeLayoutManager(RuntimeEnvironment.getApplication()), Items(4)) { RecyclerView(it) }
        ExtPagerSnapHelper().attachToRecyclerView(rv)
        // A frame counts as shown when its left is below 1080 and its right is above 0, so any
        // on-screen overlap counts.
        val shown = { frames(rv).filter { f -> f.split(':', ',').let { it[1].toInt() < 1080 && it[3].toInt() > 0 } } }
        rv.scrollBy(100, 0)
        // After a 100 px nudge, a fast fling is expected to move exactly one page and leave it at
        // 0..1080.
        rv.fling(8000, 0)
        idle()
        assertEquals(listOf("1:0,0,1080,1080"), shown())
        rv.scrollBy(-100, 0)
        rv.fling(-8000, 0)
        idle()
        assertEquals(listOf("0:0,0,1080,1080"), shown())
    }

    /** Every fifth item is a section header, the pinned view type. */
    class Sections : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PinnedHeaderItemDecoration.PinnedAdapter {
        /**
         * With 100 px rows, headers sit at positions 0, 5, 10 and 15, that is at y 0, 500, 1000
         * and 1500 before scrolling.
         */
        override fun getItemViewType(position: Int) = if (position % 5 == 0) 1 else 0

        override fun isPinned(viewType: Int) = viewType == 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(View(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

        override fun getItemCount() = 20
    }

    @Test
    fun sectionHeaderStaysPinnedAndIsPushedByTheNext() {
        val rv = host(1080, 1000, LinearLayoutManager(RuntimeEnvironment.getApplication()), Sections()) { RecyclerView(it) }
        val deco = PinnedHeaderItemDecoration()
        rv.addItemDecoration(deco)
        // The private pinnedOffset is read by reflection, so renaming that field breaks this test.
        val offset = PinnedHeaderItemDecoration::class.java.getDeclaredField("pinnedOffset").apply { isAccessible = true }
        val pinned = {
            rv.draw(Canvas(Bitmap.createBitmap(1080, 1000, Bitmap.Config.ARGB_8888)))
            deco.pinnedView.run { "${deco.pinnedPosition}:$left,$top,$right,$bottom+${offset.getInt(deco)}" }
        }
        assertEquals("0:0,0,1080,100+0", pinned())
        // At 650 px, header 5 is at -150 and pins with offset 0, because header 10, at 350, is
        // still far away.
        rv.scrollBy(0, 650)
        assertEquals("5:0,0,1080,100+0", pinned())
        // At 970 px, header 10 is at 30 and overlaps the pinned 100 px header by 70, giving offset
        // -70.
        rv.scrollBy(0, 320)
        assertEquals("5:0,0,1080,100+-70", pinned())
        // At 1070 px, header 10 is at -70 and takes over, so the offset is back to 0.
        rv.scrollBy(0, 100)
        assertEquals("10:0,0,1080,100+0", pinned())

        // A list whose adapter has no pinned answer draws without a header.
        host(1080, 1000, LinearLayoutManager(RuntimeEnvironment.getApplication()), Items(3)) { RecyclerView(it) }.apply {
            addItemDecoration(PinnedHeaderItemDecoration())
            draw(Canvas(Bitmap.createBitmap(1080, 1000, Bitmap.Config.ARGB_8888)))
        }
    }
}
