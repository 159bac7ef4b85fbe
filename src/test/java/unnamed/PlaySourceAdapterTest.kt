/*
 * Checks PlaySourceAdapter's selection across source lists and its window count: the first source
 * is chosen only when nothing is selected, a chosen position is kept when a new list arrives, and
 * binding puts the source at that position into a selected PlayView.
 */
package unnamed

import android.widget.FrameLayout
import com.hikvision.hikconnect.playui.base.playview.PlayView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PlaySourceAdapterTest {

    /**
     * Each item is channel 1 of the given serial at the current time.
     */
    private fun items(vararg serials: String) = serials.map { TimeBarDataItem(DeviceCameraItem(it, 1), Calendar.getInstance()) }

    @Test
    fun selectsTheFirstSourceOnlyWhenNoneIsSelected() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = PlaySourceAdapter(context)
        // Starting from an empty list, the first list of three then selects position 0.
        adapter.setSources(emptyList())
        val first = items("A", "B", "C")
        adapter.setSources(first)
        assertEquals(0, adapter.selectedPosition)
        assertSame(first[0], adapter.getSelectedSource())

        adapter.selectPosition(2)
        val second = items("D", "E", "F")
        // The chosen position 2 survives the new list and now points at that list's third item.
        adapter.setSources(second)
        assertEquals(2, adapter.selectedPosition)
        assertSame(second[2], adapter.getSelectedSource())

        // Windows are whole pages: three sources in FOUR make four windows, the last one empty.
        adapter.setWindowCount(4)
        // The count becomes 4 even though there are only three sources.
        assertEquals(4, adapter.itemCount)
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        assertTrue(holder is PlaySourceAdapter.PlaySourceViewHolder && holder.itemView is PlayView)
        // Binding position 2 hands second[2] to the PlayView's controller and marks the view
        // selected.
        adapter.onBindViewHolder(holder, 2)
        assertSame(second[2], (holder.itemView as PlayView).getPlayController()!!.getPlaySource())
        assertTrue(holder.itemView.isSelected)
    }
}
