package com.hikvision.hikconnect.liveplay.visfullscreen.page

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.liveplay.visfullscreen.component.operatebar.page.VisFullOperateBarFragment
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.ezplayer.live.LivePlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.IntercomController
import unnamed.VisFullCaptureController
import unnamed.VisFullMainOperateController
import unnamed.VisFullOperateBarCallback
import unnamed.VisFullOperateBarController
import unnamed.VisFullRecordController
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VisFullscreenPlayFragmentTest {

    private fun started(serial: String = "VIS1", channel: Int = 1): VisFullscreenPlayFragment {
        LivePlayer.addDevice("VIS1", 1)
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

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The window's view showing that text, or null. */
    private fun VisFullscreenPlayFragment.overlay(text: Int): View? {
        val window = playView as ViewGroup
        val wanted = window.context.getString(text)
        return (0 until window.childCount).map { window.getChildAt(it) }.firstOrNull { (it as? TextView)?.text == wanted }
    }

    private inline fun <reified T> VisFullscreenPlayFragment.controller() = controllers.filterIsInstance<T>().single()

    @Test
    fun captureWritesThePictureAndShowsTheCaptureView() {
        val page = started()
        val capture = page.controller<VisFullCaptureController>()
        assertEquals(View.GONE, page.overlay(R.string.vis_capture_saved)!!.visibility)

        capture.capture()

        val picture = File(capture.picUrl!!)
        assertTrue(picture.length() > 0)
        assertEquals(View.VISIBLE, page.overlay(R.string.vis_capture_saved)!!.visibility)
    }

    @Test
    fun captureWithoutPictureShowsNothing() {
        val page = started("VIS1", 2) // the device has no channel 2: nothing plays
        val capture = page.controller<VisFullCaptureController>()
        capture.capture()
        assertNull(capture.picUrl)
        assertEquals(View.GONE, page.overlay(R.string.vis_capture_saved)!!.visibility)
    }

    @Test
    fun recordShowsTheViewWhileTheDeviceRecordsToAFile() {
        val page = started()
        val record = page.controller<VisFullRecordController>()
        assertEquals(View.GONE, page.overlay(R.string.vis_recording)!!.visibility)

        record.startRecord()
        assertEquals(View.VISIBLE, page.overlay(R.string.vis_recording)!!.visibility)
        val file = record.recordFile!!
        val first = file.length()
        idle(LivePlayer.RECORD_FRAME_MS * 2)
        assertTrue(file.length() > first)

        record.stopRecord()
        assertEquals(View.GONE, page.overlay(R.string.vis_recording)!!.visibility)
        val closed = file.length()
        idle(LivePlayer.RECORD_FRAME_MS * 2)
        assertEquals(closed, file.length())
    }

    @Test
    fun mainOperateAreaIsCreatedForTheWindow() {
        val page = started()
        val main = page.controller<VisFullMainOperateController>()
        assertSame(page.playView, main.getPlayView())
        assertEquals(ComponentKey.VIS_OPERATE_MAIN, main.factory!!.getComponentKey())
        assertEquals(DisplayType.UNITY, main.factory!!.getDisplayType())
        assertEquals(View.VISIBLE, page.overlay(R.string.vis_main_operate)!!.visibility)
    }

    @Test
    fun operateBarFollowsTheTalk() {
        val page = started()
        val bar = page.controller<VisFullOperateBarController>()
        val intercom = page.controller<IntercomController>()
        val fragment = page.childFragmentManager.findFragmentById(R.id.vis_component_layout) as VisFullOperateBarFragment
        val barView = fragment.requireView()
        val unlock = barView.findViewById<View>(R.id.vis_bar_unlock)
        assertEquals(View.GONE, barView.visibility)
        assertEquals(false, bar.getIntercomEnabled())

        intercom.startTalk()
        assertEquals(View.VISIBLE, barView.visibility)
        assertEquals(true, bar.getIntercomEnabled())
        assertEquals(View.GONE, unlock.visibility)
        idle(LivePlayer.TALK_ANSWER_MS)
        assertEquals(View.VISIBLE, unlock.visibility)

        intercom.stopTalk()
        assertEquals(View.GONE, barView.visibility)
        assertEquals(false, bar.getIntercomEnabled())
    }

    @Test
    fun refreshReachesEveryCallback() {
        val page = started()
        val bar = page.controller<VisFullOperateBarController>()
        val events = ArrayList<String>()
        bar.addCallback(object : VisFullOperateBarCallback {
            override fun onBarShow() { events += "show" }
            override fun onBarHide() { events += "hide" }
            override fun onUnlock() { events += "unlock" }
            override fun onRefresh() { events += "refresh" }
        })
        page.controller<IntercomController>().startTalk()
        bar.onRefresh()
        assertEquals(listOf("show", "refresh"), events)
        val barView = page.childFragmentManager.findFragmentById(R.id.vis_component_layout)!!.requireView()
        assertEquals(View.VISIBLE, barView.visibility)
    }

    @Test
    fun unlockLevelReachesTheDeviceOnlyWithDeviceAndChannel() {
        started("VIS1", 1).controller<VisFullOperateBarController>().updateUnlockLevel(2)
        assertEquals(2, LivePlayer.getUnlockLevel("VIS1", 1))

        started("VIS9", 1).controller<VisFullOperateBarController>().updateUnlockLevel(3)
        assertNull(LivePlayer.getUnlockLevel("VIS9", 1))
    }

    @Test
    fun talkToAnUnknownDeviceLeavesTheBarHidden() {
        val page = started("VIS9", 1)
        page.controller<IntercomController>().startTalk()
        assertFalse(page.controller<VisFullOperateBarController>().getIntercomEnabled()!!)
        assertEquals(View.GONE, page.childFragmentManager.findFragmentById(R.id.vis_component_layout)!!.requireView().visibility)
    }
}
