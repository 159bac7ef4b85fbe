/*
 * Checks the resource enums: each LiveMoreMode gives a non-empty title and a StateListDrawable
 * selector, and each LogTabType gives a non-empty title, with the expected mode indexes and sort
 * orders.
 */
package unnamed

import android.graphics.drawable.StateListDrawable
import com.hikvision.hikconnect.liveplay.main.component.title.widget.LiveMoreMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceEnumsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun liveMoreModesCarryTheirTitleAndSelectorAndBranch() {
        assertEquals(context.getString(R.string.live_playback), context.getString(LiveMoreMode.PLAYBACK.titleRes))
        assertEquals(R.drawable.common_title_playback_selector, LiveMoreMode.PLAYBACK.selectorRes)
        LiveMoreMode.values().forEach {
            assertTrue(context.getString(it.titleRes).isNotEmpty())
            assertTrue(context.getDrawable(it.selectorRes) is StateListDrawable)
        }
        // modeIndexes, read by each mode's ordinal in declaration order, give 5, 1, 2, 3, 4.
        assertEquals(listOf(5, 1, 2, 3, 4), LiveMoreMode.values().map { LiveMoreModeSwitchMap.modeIndexes[it.ordinal] })
    }

    @Test
    fun logTabsCarryTheirTitleAndSortOrder() {
        assertEquals(context.getString(R.string.tab_call_log), context.getString(LogTabType.CALL.titleRes))
        // Sort orders fall by two in declaration order.
        assertEquals(listOf(10, 8, 6, 4), LogTabType.values().map { it.sortOrder })
        LogTabType.values().forEach { assertTrue(context.getString(it.titleRes).isNotEmpty()) }
    }
}
