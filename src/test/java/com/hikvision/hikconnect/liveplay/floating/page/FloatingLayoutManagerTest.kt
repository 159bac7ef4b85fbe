/*
 * Checks FloatingLayoutManager in a 400 by 400 host for every window count from 1 to 17. The host
 * must shrink to a 180-wide box, and the child tiles must stay inside it, never overlap and fill
 * it. Only the first 16 windows get frames, and the 4- and 6-window frames are pinned exactly.
 */
package com.hikvision.hikconnect.liveplay.floating.page

import android.graphics.Rect
import com.hikvision.hikconnect.liveplay.base.page.LivePlayLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.RecyclerHost.Items
import unnamed.RecyclerHost.frames
import unnamed.RecyclerHost.host

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "mdpi")
class FloatingLayoutManagerTest {

    @Test
    fun windowsTileTheFloatingBox() {
        for (n in 1..17) {
            val rv = host(400, 400, FloatingLayoutManager(org.robolectric.RuntimeEnvironment.getApplication()), Items(n)) {
                LivePlayLayout(it)
            }
            // 180 by 135 is a 4:3 box, expected for 1, 4, 5 and 6 windows; every other count
            // expects a 180 by 180 square.
            val box = Rect(0, 0, 180, if (n in listOf(1, 4, 5, 6)) 135 else 180)
            assertEquals("$n", box, Rect(0, 0, rv.width, rv.height))
            val tiles = (0 until rv.childCount).map { rv.getChildAt(it).run { Rect(left, top, right, bottom) } }
            // Up to 16 windows, one tile each; the rest wait for another page.
            assertEquals("$n", (0 until minOf(n, 16)).toList(), frames(rv).map { it.substringBefore(':').toInt() })
            // An equal summed area plus the no-overlap check means the tiles cover the box
            // exactly. For 6 windows: 120×90 = 10800 plus five 60×45 tiles = 13500 gives 24300 =
            // 180×135.
            assertEquals("$n area", box.width() * box.height(), tiles.sumOf { it.width() * it.height() })
            for (a in tiles.indices) {
                assertEquals("$n inside", true, box.contains(tiles[a]))
                for (b in a + 1 until tiles.size) assertFalse("$n overlap $a $b", Rect.intersects(tiles[a], tiles[b]))
            }
            when (n) {
                4 -> assertEquals(listOf("0:0,0,90,68", "1:90,0,180,68", "2:0,68,90,135", "3:90,68,180,135"), frames(rv))
                6 -> assertEquals(listOf("0:0,0,120,90", "1:120,0,180,45", "2:120,45,180,90", "3:0,90,60,135",
                    "4:60,90,120,135", "5:120,90,180,135"), frames(rv))
            }
        }
    }
}
