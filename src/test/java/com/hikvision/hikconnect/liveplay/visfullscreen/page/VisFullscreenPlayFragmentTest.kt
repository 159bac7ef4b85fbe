/*
 * Drives VisFullscreenPlayFragment for one camera pair and checks its capture, record, talk and
 * unlock controls. It reads the files written under filesDir, the text overlays inside playView,
 * the activated state of tapped buttons and the visibility of the child component bar. started
 * registers VIS1 and loads an optional device list, so each test picks the channel and lock data
 * it needs.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.page

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.devicemgr.DeviceManager
import com.ys.ezplayer.live.LivePlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VisFullscreenPlayFragmentTest {

    /**
     * Channel 1 of VIS1 is playable and channel 2 is not, as the last test relies on; listed
     * defaults to no devices, so no locks are known.
     */
    private fun started(serial: String = "VIS1", channel: Int = 1, listed: List<DeviceInfoEx> = emptyList()): VisFullscreenPlayFragment {
        LivePlayer.addDevice("VIS1", 1)
        DeviceManager.getListLoader().setDeviceList(listed)
        val page = VisFullscreenPlayFragment()
        page.arguments = Bundle().apply {
            putParcelable(VisFullscreenPlayFragment.EXTRA_CAMERA, SimpleDeviceCameraPair(serial, channel))
        }
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commit()
        controller.start().resume().visible()
        idle()
        return page
    }

    /**
     * With 0 it runs only tasks already due; larger values advance the main looper clock so
     * delayed work fires.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The window's view showing that text, or null. */
    private fun VisFullscreenPlayFragment.overlay(text: Int): View? {
        val window = playView as ViewGroup
        val wanted = window.context.getString(text)
        return (0 until window.childCount).map { window.getChildAt(it) }.firstOrNull { (it as? TextView)?.text == wanted }
    }

    /** Taps the page's view of that id. */
    private fun VisFullscreenPlayFragment.tap(id: Int) = requireView().findViewById<View>(id).apply { performClick() }

    /**
     * orEmpty turns a missing directory into an empty array, so a page that wrote nothing yields
     * isEmpty instead of a null failure.
     */
    private fun VisFullscreenPlayFragment.files(dir: String) = File(requireContext().filesDir, dir).listFiles().orEmpty()

    @Test
    fun captureTapWritesThePictureAndShowsTheCaptureView() {
        val page = started()
        assertEquals(View.GONE, page.overlay(R.string.vis_capture_saved)!!.visibility)
        page.tap(R.id.vis_capture)
        // single() also requires exactly one picture per tap.
        assertTrue(page.files("capture").single().length() > 0)
        assertEquals(View.VISIBLE, page.overlay(R.string.vis_capture_saved)!!.visibility)
    }

    @Test
    fun recordTapsWriteAndCloseARecording() {
        val page = started()
        // tap returns the view, so its activated state can be checked straight after the click.
        assertTrue(page.tap(R.id.vis_record).isActivated)
        assertEquals(View.VISIBLE, page.overlay(R.string.vis_recording)!!.visibility)
        val file = page.files("record").single()
        val first = file.length()
        // Two frame periods must grow the file; after the second tap the same wait leaves the
        // length unchanged, showing the recording was closed.
        idle(LivePlayer.RECORD_FRAME_MS * 2)
        assertTrue(file.length() > first)

        assertFalse(page.tap(R.id.vis_record).isActivated)
        assertEquals(View.GONE, page.overlay(R.string.vis_recording)!!.visibility)
        val closed = file.length()
        idle(LivePlayer.RECORD_FRAME_MS * 2)
        assertEquals(closed, file.length())
    }

    @Test
    fun talkShowsTheBarAndTheUnlockControlSendsTheListedLocks() {
        // The account's device list gives channel 1 of the door station two locks.
        val page = started(listed = listOf(DeviceInfoEx("VIS1", "Door", true).apply {
            // lockCount[1] = 2 gives channel 1 two locks, the level the unlock must send below.
            cameraListObj += CameraInfoEx("VIS1", 1, "Door").apply { lockCount[1] = 2 }
        }))
        val barView = page.childFragmentManager.findFragmentById(R.id.vis_component_layout)!!.requireView()
        val unlock = barView.findViewById<View>(R.id.vis_bar_unlock)
        assertEquals(View.GONE, barView.visibility)

        assertTrue(page.tap(R.id.vis_talk).isActivated)
        assertEquals(View.VISIBLE, barView.visibility)
        // The unlock control stays hidden until TALK_ANSWER_MS has passed after talk starts.
        assertEquals(View.GONE, unlock.visibility)
        idle(LivePlayer.TALK_ANSWER_MS)
        assertEquals(View.VISIBLE, unlock.visibility)
        page.tap(R.id.vis_bar_unlock)
        assertEquals(2, LivePlayer.getUnlockLevel("VIS1", 1))

        assertFalse(page.tap(R.id.vis_talk).isActivated)
        assertEquals(View.GONE, barView.visibility)
    }

    @Test
    fun aChannelTheDeviceLacksWritesNothingAndLeavesTheTalkOff() {
        // On channel 2, capture writes nothing and shows no overlay, and talk stays off with the
        // bar hidden.
        val page = started("VIS1", 2)
        page.tap(R.id.vis_capture)
        assertTrue(page.files("capture").isEmpty())
        assertEquals(View.GONE, page.overlay(R.string.vis_capture_saved)!!.visibility)
        assertFalse(page.tap(R.id.vis_talk).isActivated)
        assertEquals(View.GONE, page.childFragmentManager.findFragmentById(R.id.vis_component_layout)!!.requireView().visibility)
    }
}
