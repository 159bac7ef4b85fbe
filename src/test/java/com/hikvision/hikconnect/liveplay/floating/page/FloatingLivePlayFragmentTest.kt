/*
 * Opens FloatingLivePlayFragment in a Robolectric FragmentActivity, with a plain View added
 * through the window manager and set as FloatingWindowManager.floatingView. Each test passes a
 * camera list built from DS-A, which the player knows, and DS-X, which it does not. It then reads
 * the child LivePlayFragment's windows, the select-count text, toasts, the last logged action
 * event, and whether the window was dismissed and the activity finished. open is called several
 * times per test and replaces host, page and floatingWindow, so the helper properties always read
 * the newest page.
 */
package com.hikvision.hikconnect.liveplay.floating.page

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.page.LivePlayLayout
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.ezplayer.live.LivePlayer
import com.ys.yslog.YsLog
import unnamed.ActionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import unnamed.FloatingWindowManager
import unnamed.LivePlayPreferences
import unnamed.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FloatingLivePlayFragmentTest {

    private lateinit var host: ActivityController<FragmentActivity>
    private lateinit var page: FloatingLivePlayFragment
    private lateinit var floatingWindow: View

    @Before
    fun devices() {
        // DS-X is never registered, which is why its window ends in "Failed".
        LivePlayer.addDevice("DS-A", 300)
    }

    /** count cameras of DS-A, then those of DS-X, which the player does not know. */
    private fun cameras(count: Int, unknown: Int = 0) = ArrayList((1..count).map { SimpleDeviceCameraPair("DS-A", it) } +
            (1..unknown).map { SimpleDeviceCameraPair("DS-X", it) })

    /**
     * The floating view must be attached and registered before the fragment starts, and the final
     * idle runs work posted during start-up before any assertion.
     */
    private fun open(cameras: ArrayList<SimpleDeviceCameraPair>?) {
        host = Robolectric.buildActivity(FragmentActivity::class.java).create()
        floatingWindow = View(host.get())
        host.get().windowManager.addView(floatingWindow, WindowManager.LayoutParams())
        FloatingWindowManager.floatingView = floatingWindow
        page = FloatingLivePlayFragment().apply { arguments = Bundle().apply { putParcelableArrayList(FloatingLivePlayFragment.EXTRA_CAMERA_LIST, cameras) } }
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commit()
        host.start().postCreate(null).resume().visible()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The live play page is a child fragment of the floating page; the first child of its root is
     * the LivePlayLayout holding one TextView per window.
     */
    private val livePlay get() = page.childFragmentManager.findFragmentById(R.id.live_play_fragment) as LivePlayFragment
    private val windows get() = (livePlay.requireView() as ViewGroup).getChildAt(0) as LivePlayLayout
    private val selectCount get() = page.requireView().findViewById<TextView>(R.id.select_count)
    private fun logged(id: Int) = YsLog.getEvents().lastOrNull() == ActionEvent(id)
    /**
     * Counts as dismissed only when the static reference is cleared and the view is also detached
     * from its window.
     */
    private fun dismissed() = FloatingWindowManager.floatingView == null && !floatingWindow.isAttachedToWindow

    @Test
    fun opensWithAtMost256CamerasEachPlayingInTheFloatingLayout() {
        // 300 cameras exceed the cap, so the toast reports 256 and the play list keeps the first
        // 256 in order, while the layout shows 16 windows.
        open(cameras(300))
        val tip = RuntimeEnvironment.getApplication().getString(R.string.float_live_max_tip, 256)
        assertEquals(tip, ShadowToast.getTextOfLatestToast())
        assertEquals(cameras(256), livePlay.getPlayList())
        assertTrue(windows.layoutManager is FloatingLayoutManager)
        assertEquals(16, windows.childCount)
        (0 until 16).forEach { assertEquals("DS-A ${it + 1}\nPlaying", (windows.getChildAt(it) as TextView).text.toString()) }
        assertFalse(host.get().isFinishing)

        // Fewer than 256: no toast; a camera the devices lack shows as failed.
        ShadowToast.reset()
        // The toast is reset first, since getTextOfLatestToast would still return the previous
        // open's tip.
        open(cameras(2, unknown = 1))
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(3, windows.childCount)
        assertEquals("DS-X 1\nFailed", (windows.getChildAt(2) as TextView).text.toString())
    }

    @Test
    fun emptyOrMissingListClosesAtOnce() {
        // An empty list must close both the window and the activity; for null, only finishing is
        // checked.
        open(ArrayList())
        assertTrue(dismissed())
        assertTrue(host.get().isFinishing)
        open(null)
        assertTrue(host.get().isFinishing)
    }

    @Test
    fun firstRunPromptShowsOnceAndHidesAfterThreeSeconds() {
        // The first open shows the prompt and stores false; the preference outlives the page, so
        // the second open below keeps the prompt hidden.
        open(cameras(4))
        val prompt = page.requireView().findViewById<View>(R.id.floating_first_prompt)
        assertEquals(View.VISIBLE, prompt.visibility)
        assertFalse(LivePlayPreferences.FLOATING_FIRST_PROMPT.get()!!)
        // 2900 ms keeps it visible and another 100 ms, 3000 in total, hides it, pinning the delay
        // to three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertEquals(View.VISIBLE, prompt.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(View.INVISIBLE, prompt.visibility)

        open(cameras(4))
        assertEquals(View.INVISIBLE, page.requireView().findViewById<View>(R.id.floating_first_prompt).visibility)
    }

    @Test
    fun selectedCountShowsOnlyAbove16AndIsSelectedAnswersFromTheList() {
        open(cameras(300))
        // The count follows the capped list: 300 cameras in, Selected(256) shown, and camera 257
        // is not selected because it was cut off.
        assertEquals("Selected(256)", selectCount.text.toString())
        assertEquals(View.VISIBLE, selectCount.visibility)
        assertTrue(page.isSelected(SimpleDeviceCameraPair("DS-A", 256)))
        assertFalse(page.isSelected(SimpleDeviceCameraPair("DS-A", 257)))

        // 17 shows the count and 16 hides it, so the count appears only past one page of 16
        // windows.
        open(cameras(17))
        assertEquals("Selected(17)", selectCount.text.toString())
        assertEquals(View.VISIBLE, selectCount.visibility)
        open(cameras(16))
        assertEquals(View.INVISIBLE, selectCount.visibility)
        assertTrue(page.isSelected(SimpleDeviceCameraPair("DS-A", 16)))
        assertFalse(page.isSelected(SimpleDeviceCameraPair("DS-X", 1)))
    }

    @Test
    fun closeButtonOrStopDismissesTheWindowAndClosesThePage() {
        // Pausing and stopping winds down this activity before the next open builds another.
        open(cameras(20))
        page.requireView().findViewById<View>(R.id.close_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(logged(100022))
        assertTrue(dismissed())
        assertTrue(host.get().isFinishing)
        host.pause().stop()

        // Without any click, stopping the host also dismisses the window and finishes the
        // activity.
        open(cameras(300))
        host.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dismissed())
        assertTrue(host.get().isFinishing)
        // The players were stopped with the page.
        assertEquals("DS-A 1\nStopped", (windows.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun expandRequestsTheFullPageWithTheSameCamerasAndKeepsTheWindow() {
        // The full-page intent carries the same list, cut to 256 when 300 cameras were opened.
        for (count in listOf(20, 300)) {
            open(cameras(count))
            livePlay.requireView().findViewById<View>(R.id.live_play_exit).performClick()
            assertTrue(livePlay.isSwitchingPage)
            assertTrue(logged(100021))
            val intent = shadowOf(host.get()).nextStartedActivity
            assertEquals("/liveplay/main", intent.action)
            assertEquals(cameras(minOf(count, 256)), intent.getParcelableArrayListExtra<SimpleDeviceCameraPair>("deviceCameras"))

            // Unlike a plain stop, a stop while isSwitchingPage keeps the floating window attached
            // and its players playing, though the activity still finishes.
            host.pause().stop()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dismissed())
            assertTrue(host.get().isFinishing)
            assertEquals("DS-A 1\nPlaying", (windows.getChildAt(0) as TextView).text.toString())
        }
    }

    @Test
    fun aViewMadeAgainKeepsTheCameraListOnce() {
        // Re-adding the same instance rebuilds its view; the count stays 20 rather than doubling
        // to 40, so the list is taken only once.
        open(cameras(20))
        val manager = host.get().supportFragmentManager
        manager.beginTransaction().remove(page).commit()
        manager.beginTransaction().add(android.R.id.content, page).commit()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Selected(20)", selectCount.text.toString())
        assertEquals(20, livePlay.getPlayList().size)
    }
}
