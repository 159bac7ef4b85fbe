/*
 * Lays out the album's files for the album start. prepare registers VIS1 channel 1, hosts a
 * VisFullscreenPlayFragment in a FragmentActivity, takes a picture and moves its modified time
 * back one day, then, after a second, takes a second picture and a one-second recording before
 * tearing the host down. started clicks the image of the grid's third child and prints the
 * selected count. idle advances the main looper's clock by the given milliseconds, which the
 * capture and record steps wait on.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayFragment
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.ezplayer.live.LivePlayer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The album's start: on the VIS play page a capture dated the day before, then a capture and a recording; once
 * started, a tap on today's picture.
 */
class AlbumFiles : StartScreen.Setup {

    override fun prepare(intent: Intent) {
        LivePlayer.addDevice("VIS1", 1)
        val page = VisFullscreenPlayFragment()
        page.arguments = Bundle().apply { putParcelable(VisFullscreenPlayFragment.EXTRA_CAMERA, SimpleDeviceCameraPair("VIS1", 1)) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).create()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commit()
        host.start().resume().visible()
        idle(0)
        // single() stops the setup unless the page holds exactly one CaptureController.
        val capture = page.controllers.filterIsInstance<CaptureController>().single()
        capture.capture()
        // 86400_000 ms is one day, so this picture dates from the day before.
        File(capture.picUrl!!).setLastModified(System.currentTimeMillis() - 86400_000)
        idle(1000)
        capture.capture()
        page.controllers.filterIsInstance<RecordController>().single().run { startRecord(); idle(1000); stopRecord() }
        host.pause().stop().destroy()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    override fun started(activity: Activity) {
        // Child 2 is today's picture, after the day header and the recording, in the order
        // AlbumTest asserts.
        activity.findViewById<RecyclerView>(R.id.album_grid).getChildAt(2).findViewById<View>(R.id.imageview1).performClick()
        idle(0)
        println("selected: ${AlbumManager.getSelectedCount()}")
    }
}
