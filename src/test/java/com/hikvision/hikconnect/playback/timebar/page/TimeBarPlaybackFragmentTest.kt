/*
 * Drives TimeBarPlaybackFragment under native graphics, giving it camera pairs and an optional
 * start time as arguments. Tests tap, double-tap, swipe and long-press-drag by sending
 * MotionEvents to the play layout. They then read the adapter's sources, the layout manager's
 * window mode and scroll offset, and each PlayView controller's play status. DS-A and DS-B are
 * registered with the player before every test, and other serials stay unknown. The last tests
 * cover pause and resume, orientation locking through the private orientation listener, back
 * handling and a rebuilt view.
 */
package com.hikvision.hikconnect.playback.timebar.page

import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.sdk.arouter.impl.TimeSelectFragment
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.devicemgr.DeviceManager
import com.ys.ezplayer.live.LivePlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import unnamed.R
import unnamed.TimeBarDataItem
import java.io.File
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TimeBarPlaybackFragmentTest {

    private lateinit var host: ActivityController<FragmentActivity>
    private lateinit var page: TimeBarPlaybackFragment
    /**
     * Fixed start time passed as EXTRA_START_TIME; the picker results are compared against it.
     */
    private val t = 1710063000000L

    @Before
    fun devices() {
        LivePlayer.addDevice("DS-A", 4)
        LivePlayer.addDevice("DS-B", 2)
    }

    /**
     * Each string is serial:channel, so "DS-A:2" becomes the pair DS-A, 2.
     */
    private fun pairs(vararg p: String) = ArrayList(p.map { SimpleDeviceCameraPair(it.substringBefore(':'), it.substringAfter(':').toInt()) })

    /**
     * A null time omits the extra, and the page then plays from today's midnight; the final 300 ms
     * idle lets the windows start.
     */
    private fun open(cameras: ArrayList<SimpleDeviceCameraPair>, time: Long? = t) {
        host = Robolectric.buildActivity(FragmentActivity::class.java).create()
        page = TimeBarPlaybackFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras)
                time?.let { putLong("com.hikvision.hikconnect.EXTRA_START_TIME", it) }
            }
        }
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commit()
        host.start().postCreate(null).resume().visible()
        idle(300)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private val adapter get() = page.getPlaySourceAdapter()
    private val layout get() = page.getPlayLayout()
    private fun window(position: Int) = page.getTimeBarLayoutManager()!!.findViewByPosition(position) as PlayView
    /**
     * Keys are camera.toString() values such as DS-A-1; windows without a source are left out.
     */
    private fun shown() = (0 until layout.childCount).map { (layout.getChildAt(it) as PlayView).getPlayController()!! }
        .filter { it.getPlaySource() != null }.associateBy { (it.getPlaySource() as TimeBarDataItem).camera.toString() }
    /**
     * Unlike shown, this keeps empty slots as null, so a gap in the middle appears in the list.
     */
    private fun names() = adapter.sources.map { (it as TimeBarDataItem?)?.camera?.toString() }
    private fun allPlay() = assertTrue(shown().values.all { it.getPlayStatus() == PlayStatus.PLAYING })

    private fun touch(action: Int, down: Long, x: Float, y: Float) {
        // Every event of one gesture shares the down time; recycle returns the pooled event.
        val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        layout.dispatchTouchEvent(e)
        e.recycle()
    }

    /**
     * A 40 ms press 10 px inside the window's corner, then a wait of then ms, 400 by default;
     * doubleTap shortens the wait to 60 ms between its two taps.
     */
    private fun tap(position: Int, then: Long = 400) {
        val v = window(position)
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, down, v.left + 10f, v.top + 10f)
        idle(40)
        touch(MotionEvent.ACTION_UP, down, v.left + 10f, v.top + 10f)
        idle(then)
    }

    /** Long-presses the window, moves by (dx, dy) and drops it. */
    private fun drag(position: Int, dx: Float, dy: Float) {
        val v = window(position)
        val x = v.left + 20f
        val y = v.top + 20f
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, down, x, y)
        // Holding 700 ms must raise the delete area before the move, or the assertion fails before
        // any drop.
        idle(700)
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.drag_delete_area).visibility)
        touch(MotionEvent.ACTION_MOVE, down, x + dx, y + dy)
        touch(MotionEvent.ACTION_UP, down, x + dx, y + dy)
        idle(300)
    }

    @Test
    fun opensOneOrFourWindowsPlayingFromTheStartTime() {
        open(pairs("DS-A:1", "DS-B:2", "DS-A:2"))
        // Three cameras open in FOUR mode with four windows, the fourth empty; all start at t and
        // play, and only the first is selected.
        assertEquals(WindowMode.FOUR, page.getTimeBarLayoutManager()!!.windowMode)
        assertEquals(4, adapter.windowCount)
        assertEquals(listOf("DS-A-1", "DS-B-2", "DS-A-2"), names())
        assertTrue(adapter.sources.all { it!!.playTime == t })
        val played = shown()
        assertEquals(3, played.size)
        assertTrue(played.values.all { it.getPlayStatus() == PlayStatus.PLAYING })
        assertEquals(listOf(true, false, false), adapter.sources.map { s -> played.values.single { it.getPlaySource() === s }.isSelected })
        assertTrue(window(0).isSelected)

        // DS-X is unknown, so only DS-B:1 survives and the page uses ONE; with no time given, the
        // source starts at the current day's midnight.
        open(pairs("DS-B:1", "DS-X:0"), null)
        val midnight = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        assertEquals(WindowMode.ONE, page.getTimeBarLayoutManager()!!.windowMode)
        assertEquals(listOf("DS-B-1"), names())
        assertEquals(midnight.timeInMillis, adapter.sources[0]!!.playTime)
        assertEquals(PlayStatus.PLAYING, window(0).getPlayController()!!.getPlayStatus())
    }

    @Test
    fun doubleTapTogglesOneAndFour() {
        open(pairs("DS-A:1", "DS-A:2"))
        // Two taps 60 ms apart on window 0, then a 500 ms wait, switch to ONE and then back to
        // FOUR, after which both cameras play again.
        val doubleTap = {
            tap(0, 60)
            tap(0, 500)
        }
        doubleTap()
        assertEquals(WindowMode.ONE, page.windowModeLiveData.value)
        assertEquals(WindowMode.ONE, page.getTimeBarLayoutManager()!!.windowMode)
        assertEquals(1, adapter.windowCount)
        assertEquals(1, layout.childCount)
        doubleTap()
        assertEquals(WindowMode.FOUR, page.getTimeBarLayoutManager()!!.windowMode)
        assertEquals(4, adapter.windowCount)
        assertEquals(4, layout.childCount)
        assertEquals(setOf("DS-A-1", "DS-A-2"), shown().filterValues { it.getPlayStatus() == PlayStatus.PLAYING }.keys)
    }

    @Test
    fun swipePagesToTheNextWindowsPlaysThemAndStopsThePageLeft() {
        LivePlayer.addDevice("DS-C", 3)
        open(pairs("DS-A:1", "DS-A:2", "DS-A:3", "DS-A:4", "DS-B:1", "DS-B:2", "DS-C:1", "DS-C:2", "DS-C:3"))
        val first = (0..3).map { window(it).getPlayController()!! }
        val down = SystemClock.uptimeMillis()
        val y = window(0).top + 20f
        // Moves from 90% to 30% of the width in 10 ms steps, a leftward swipe of 60% of a page.
        for (i in 9 downTo 3) {
            touch(if (i == 9) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, down, layout.width * i / 10f, y)
            idle(10)
        }
        touch(MotionEvent.ACTION_UP, down, layout.width * 0.3f, y)
        idle(1000)
        // The offset equals one layout width, so the next page of four is shown with window 4 at
        // its left edge, and the first page's controllers are stopped.
        assertEquals(layout.width, page.getTimeBarLayoutManager()!!.scrollOffset)
        assertEquals(0, window(4).left)
        assertEquals(PlayStatus.PLAYING, window(4).getPlayController()!!.getPlayStatus())
        assertTrue(first.all { it.getPlayStatus() == PlayStatus.STOP })
        val played = first + (4..6).map { window(it).getPlayController()!! }
        // Pausing then stops every controller on both pages.
        host.pause()
        assertTrue(played.all { it.getPlayStatus() == PlayStatus.STOP })
    }

    @Test
    fun emptyWindowInPortraitAsksThePickerPageAndAddsItsCameras() {
        open(pairs("DS-A:1", "DS-A:2"))
        // In portrait, tapping empty window 2 starts the picker activity for a result, passing the
        // start time and the current cameras.
        tap(2)
        val request = shadowOf(host.get()).nextStartedActivityForResult
        assertEquals(TimeBarPlaybackFragment.REQUEST_CODE, request.requestCode)
        assertEquals("/cameralist/playbackItemListActivity", request.intent.action)
        assertEquals(t, (request.intent.getSerializableExtra("com.hikvision.hikconnect.EXTRA_PLAYBACK_DATE") as Calendar).timeInMillis)
        assertEquals(pairs("DS-A:1", "DS-A:2"), request.intent.getParcelableArrayListExtra<SimpleDeviceCameraPair>("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST"))
        assertFalse(request.intent.getBooleanExtra("isCreatedPlayback", true))

        val result = Intent().putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", pairs("DS-B:1", "DS-B:2"))
            .putExtra("com.hikvision.hikconnect.EXTRA_START_TIME", t + 3_600_000)
        // A cancelled result changes nothing; RESULT_OK appends the returned cameras, which start
        // 3,600,000 ms, one hour, after t.
        shadowOf(host.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, result)
        assertEquals(2, adapter.sources.size)
        shadowOf(host.get()).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertEquals(listOf("DS-A-1", "DS-A-2", "DS-B-1", "DS-B-2"), names())
        assertEquals(t + 3_600_000, adapter.sources[3]!!.playTime)

        // An empty page in ONE takes several cameras as its sources and goes to FOUR.
        open(pairs())
        tap(0)
        shadowOf(host.get()).receiveResult(shadowOf(host.get()).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        idle(200)
        assertEquals(WindowMode.FOUR, page.getTimeBarLayoutManager()!!.windowMode)
        assertEquals(listOf("DS-B-1", "DS-B-2"), names())
        assertEquals(PlayStatus.PLAYING, window(1).getPlayController()!!.getPlayStatus())
    }

    @Test
    @Config(qualifiers = "land")
    fun emptyWindowInLandscapeShowsThePickerBesideTheWindows() {
        // The picker lists cameras from DeviceManager, so DS-A is loaded with four named cameras
        // and DS-B with two.
        DeviceManager.getListLoader().setDeviceList(listOf("DS-A" to 4, "DS-B" to 2).map { (serial, n) ->
            DeviceInfoEx(serial, serial, true).apply { (1..n).forEach { cameraListObj.add(CameraInfoEx(serial, it, "$serial $it")) } }
        })
        open(pairs("DS-A:1", "DS-B:2"))
        // In landscape, tapping empty window 3 opens the picker inside the page as a panel half
        // the layout wide, anchored to the parent's left.
        tap(3)
        val panel = page.requireView().findViewById<FrameLayout>(R.id.camera_list_layout)
        val params = panel.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(layout.width / 2, params.width)
        assertEquals(0, params.leftToLeft)
        assertEquals(ConstraintLayout.LayoutParams.UNSET, params.rightToRight)
        val picker = page.childFragmentManager.findFragmentById(R.id.camera_list_layout) as TimeSelectFragment
        val boxes = ((picker.requireView() as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
        val checks = boxes.filterIsInstance<CheckBox>()
        assertEquals(listOf("DS-A 1", "DS-A 2", "DS-A 3", "DS-A 4", "DS-B 1", "DS-B 2"), checks.map { it.text.toString() })
        // The cameras already shown, DS-A 1 and DS-B 2, start checked.
        assertEquals(listOf(true, false, false, false, false, true), checks.map { it.isChecked })
        // Checks DS-A 3; then boxes[0], the time text, opens a TimePickerDialog that is set to
        // 11:45.
        checks[2].isChecked = true
        (boxes[0] as TextView).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(11, 45) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // CheckBox is a Button subclass, so the filter leaves only plain buttons, and the last one
        // confirms.
        boxes.filterIsInstance<Button>().last { it !is CheckBox }.performClick()
        assertEquals(View.GONE, panel.visibility)
        assertNull(page.childFragmentManager.findFragmentById(R.id.camera_list_layout))
        idle(200)
        // DS-A-3 fills the tapped slot 3 while slot 2 stays empty; its time is t's day with the
        // hour and minute replaced by 11:45.
        assertEquals(listOf("DS-A-1", "DS-B-2", null, "DS-A-3"), names())
        assertEquals(Calendar.getInstance().apply { timeInMillis = t; set(Calendar.HOUR_OF_DAY, 11); set(Calendar.MINUTE, 45) }.timeInMillis, adapter.sources[3]!!.playTime)
        assertEquals(PlayStatus.PLAYING, window(3).getPlayController()!!.getPlayStatus())

        // Window 2 anchors the picker on the other side; a tap on the layout hides it again.
        tap(2)
        // params is the same LayoutParams object, so this reads the panel now anchored to the
        // parent's right for window 2.
        assertEquals(0, params.rightToRight)
        assertEquals(View.VISIBLE, panel.visibility)
        tap(0)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun dragOntoTheDeleteAreaRemovesAndOntoAWindowSwaps() {
        open(pairs("DS-A:1", "DS-A:2", "DS-B:1"))
        val area = page.requireView().findViewById<ImageView>(R.id.drag_delete_area)
        // Moving window 0 up 40 px drops it on the delete area: DS-A-1 is removed, the others move
        // up, and the area hides again, showing the live_delete drawable.
        drag(0, 0f, -40f)
        assertEquals(View.GONE, area.visibility)
        assertEquals(listOf("DS-A-2", "DS-B-1"), names())
        allPlay()
        assertEquals(R.drawable.live_delete, shadowOf(area.drawable).createdFromResId)

        open(pairs("DS-A:1", "DS-B:1", "DS-B:2"))
        val w1 = window(1)
        // Moving by the gap between the two left edges drops window 0 on window 1 and swaps their
        // sources. The selection follows DS-A-1 to position 1, and the component layout stays
        // visible.
        drag(0, (w1.left - window(0).left).toFloat(), 0f)
        assertEquals(listOf("DS-B-1", "DS-A-1", "DS-B-2"), names())
        assertEquals(1, adapter.selectedPosition)
        assertEquals("DS-A-1", (adapter.getSelectedSource() as TimeBarDataItem).camera.toString())
        assertEquals(View.VISIBLE, page.componentManager!!.componentLayout!!.visibility)
        allPlay()
    }

    @Test
    fun lifecycleCapturesRestartsAndFollowsOrientation() {
        open(pairs("DS-A:1", "DS-B:1"))
        // Pausing writes one non-empty picture under filesDir/capture and stops the windows;
        // resume plus 200 ms plays them again.
        host.pause()
        val captured = File(host.get().filesDir, "capture").listFiles()!!
        assertEquals(1, captured.size)
        assertTrue(captured[0].length() > 0)
        assertEquals(PlayStatus.STOP, window(1).getPlayController()!!.getPlayStatus())
        host.resume()
        idle(200)
        assertEquals(PlayStatus.PLAYING, window(1).getPlayController()!!.getPlayStatus())

        val activity = host.get()
        // The listener is private, so reflection is used to feed it angles directly.
        val listener = TimeBarPlaybackFragment::class.java.getDeclaredField("orientationEventListener")
            .apply { isAccessible = true }.get(page) as OrientationEventListener
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // With portrait requested, 45 degrees keeps the lock and 355 releases it to SENSOR; with
        // sensor landscape, 0 keeps it and 270 releases it.
        listener.onOrientationChanged(45)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        listener.onOrientationChanged(355)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.requestedOrientation)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        listener.onOrientationChanged(0)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        listener.onOrientationChanged(270)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.requestedOrientation)
        // In portrait, onBackPressed returns false and leaves the orientation as it is.
        assertFalse(page.onBackPressed())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.requestedOrientation)

        // The view made again (back from another page) keeps the two sources; the restart posted
        // at resume does not outlive the view.
        host.pause().resume()
        // The 300 ms idle between remove and add lets the restart posted at resume come due while
        // the view is gone.
        activity.supportFragmentManager.beginTransaction().remove(page).commit()
        idle(300)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commit()
        idle(300)
        assertEquals(listOf("DS-A-1", "DS-B-1"), names())
    }

    @Test
    @Config(qualifiers = "land")
    fun backInLandscapeReturnsToPortrait() {
        // In landscape, back also returns false, but it requests portrait.
        open(pairs("DS-A:1"))
        assertFalse(page.onBackPressed())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.get().requestedOrientation)
    }
}
