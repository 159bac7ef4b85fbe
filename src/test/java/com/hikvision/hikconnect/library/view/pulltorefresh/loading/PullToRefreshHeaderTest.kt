/*
 * Drives the pull-to-refresh header in two ways. The first test attaches a list to an activity and
 * feeds it synthetic touches. The second calls the header's state methods directly. After each
 * step it reads the hint text and the visibility of the arrow, progress and time views. The first
 * test also records each refresh callback, to show that one full pull fires exactly one header
 * refresh.
 */
package com.hikvision.hikconnect.library.view.pulltorefresh.loading

import android.app.Activity
import android.content.Context
import android.os.*
import android.view.*
import android.widget.*
import com.hikvision.hikconnect.library.view.pulltorefresh.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import unnamed.R

@RunWith(RobolectricTestRunner::class)
class PullToRefreshHeaderTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun pulledHeaderShowsEachStateAndRefreshes() {
        val refreshes = ArrayList<Boolean>()
        val list = PullToRefreshListView(context, null)
        // The creator picks the view by the isHeader flag, giving a header for the top and a
        // footer for the bottom.
        list.setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {
            override fun createLoadingLayout(context: Context, isHeader: Boolean) =
                if (isHeader) PullToRefreshHeader(context) else PullToRefreshFooter(context)
        })
        // The listener records only the header flag, so a pull from the top should add true.
        list.setOnRefreshListener(IPullToRefresh.OnRefreshListener { _, header -> refreshes.add(header) })
        list.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, listOf("a", "b")))
        // The list is attached to a resumed activity so it is measured before touches arrive.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(list)
        shadowOf(Looper.getMainLooper()).idle()
        // The header is expected to be the list's first child.
        val header = list.getChildAt(0) as PullToRefreshHeader
        // The default style keeps the time row invisible, so it still holds its space, while the
        // styles below make it gone.
        assertEquals(View.INVISIBLE, view(header, R.id.header_time_layout))
        // A pull of three content heights below the press is expected to pass the ready point,
        // while the move to 40 (30 px) stays in the normal state.
        val far = 10f + 3 * header.contentSize
        touch(list, MotionEvent.ACTION_DOWN, 10f)
        touch(list, MotionEvent.ACTION_MOVE, 40f)
        assertEquals(text(R.string.xlistview_header_hint_normal), hint(header))
        assertEquals(View.VISIBLE, view(header, R.id.arrow_tv))
        touch(list, MotionEvent.ACTION_MOVE, far)
        assertEquals(text(R.string.xlistview_header_hint_ready), hint(header))
        // Releasing past the ready point starts loading: the arrow goes, the progress shows and
        // one refresh is reported.
        touch(list, MotionEvent.ACTION_UP, far)
        assertEquals(text(R.string.xlistview_header_hint_loading), hint(header))
        assertEquals(View.GONE, view(header, R.id.arrow_tv))
        assertEquals(View.VISIBLE, view(header, R.id.header_progress))
        assertEquals(listOf(true), refreshes)
        // Completing the refresh returns the header to its normal hint and hides the progress.
        list.onRefreshComplete()
        assertEquals(text(R.string.xlistview_header_hint_normal), hint(header))
        assertEquals(View.GONE, view(header, R.id.header_progress))
    }

    @Test
    fun stylesHideTheTimeAndMoreLoadsMore() {
        assertEquals(View.GONE, view(PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME), R.id.header_time_layout))
        val more = PullToRefreshHeader(context, PullToRefreshHeader.Style.MORE)
        assertEquals(View.GONE, view(more, R.id.header_time_layout))
        // The MORE style uses its own hints: pulling asks for more, releasing shows the footer's
        // ready text, and onNoMore shows the extra view that onReset hides again.
        more.onPull()
        assertEquals(text(R.string.xlistview_header_hint_more), hint(more))
        more.onRelease()
        assertEquals(text(R.string.xlistview_footer_hint_ready), hint(more))
        more.onNoMore()
        assertEquals(text(R.string.xlistview_footer_no_more), hint(more))
        assertEquals(View.VISIBLE, view(more, R.id.header_hint_more))
        more.onReset()
        assertEquals(text(R.string.xlistview_header_hint_more), hint(more))
        assertEquals(View.GONE, view(more, R.id.header_hint_more))
    }

    private fun touch(list: View, action: Int, y: Float) {
        // Down time and event time are equal and x is fixed at 50, so only the action and y differ
        // between events.
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50f, y, 0))
    }

    private fun view(header: View, id: Int) = header.findViewById<View>(id).visibility

    private fun hint(header: View) = header.findViewById<TextView>(R.id.header_hint).text.toString()

    private fun text(id: Int) = context.getString(id)
}
