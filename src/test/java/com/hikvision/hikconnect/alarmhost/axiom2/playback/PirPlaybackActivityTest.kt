/*
 * Tests PIR clip playback against the loopback clip server from the shared base class. Each start
 * opens the page with a device id, an alarm time and a clip URL, then fires the surface creation
 * that Robolectric skips. A clip is downloaded into the user's saved folder, named from the device
 * id, an underscore and the alarm time with its space and colons removed. If that file is already
 * there, it is played from disk instead. Playback lasts 100 ms per frame, after which the replay
 * icon shows and the page finishes. A failed or cut-off download leaves no file behind.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.playback

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.R
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PirPlaybackActivityTest : ClipServerTest() {

    /**
     * The base defaults to the clip server, so name is a path on it; another base points the page
     * at a different server.
     */
    private fun start(device: String, time: String, name: String, base: String = server.url()): PirPlaybackActivity {
        val intent = Intent(getApplication(), PirPlaybackActivity::class.java).putExtra("device_id_key", device)
            .putExtra("alarm_time_key", time).putExtra("url_key", base + name)
        return Robolectric.buildActivity(PirPlaybackActivity::class.java, intent).setup().get()
            .also { surfaceCreated(it.findViewById(R.id.surface_view)) }
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Plays for [ms], the clip's length, then shows the replay icon and closes. */
    private fun assertPlaysFor(activity: PirPlaybackActivity, ms: Long) {
        val window = activity.window.decorView
        // One millisecond short of the clip's length, it is still playing with neither replay icon
        // nor spinner; the final millisecond ends it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms - 1))
        assertFalse(activity.isFinishing || window.shown(R.id.iv_play) || window.shown(R.id.progressbar))
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(activity.isFinishing && window.shown(R.id.iv_play))
    }

    @Test
    fun downloadsAClipOrFindsItOnDiskAndPlaysIt() {
        // Ten frames of 100 ms make a 1000 ms clip; the twenty-frame clip below lasts 2000 ms.
        val clip = aviClip(frames = 10)
        File(clips, "a.avi").writeBytes(clip)
        val downloading = start("D1", "2024-01-02 10:20:30", "a.avi")
        // The download runs on its own thread, so the looper is pumped until the spinner hides.
        awaitMain { !downloading.window.decorView.shown(R.id.progressbar) }
        assertArrayEquals(clip, File(saved, "D1_2024-01-02102030.avi").readBytes())
        assertPlaysFor(downloading, 1000)
        // Tapping replay hides its icon at once as playback starts again.
        downloading.findViewById<View>(R.id.iv_play).performClick()
        assertFalse(downloading.window.decorView.shown(R.id.iv_play))

        // On disk already: the server has no such file, so a request would fail.
        File(saved, "D2_2024-01-03080000.avi").writeBytes(aviClip(frames = 20))
        assertPlaysFor(start("D2", "2024-01-03 08:00:00", "b.avi"), 2000)
        // The count stays at the single download made for the first clip.
        assertEquals(1, server.requests())

        // A missing file fails: the error icon and a toast show, the page finishes and nothing is
        // saved.
        val failing = start("D3", "2024-01-04 09:00:00", "missing.avi")
        awaitMain { failing.isFinishing }
        assertTrue(failing.window.decorView.shown(R.id.iv_error))
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
        assertFalse(File(saved, "D3_2024-01-04090000.avi").exists())

        // Cut off halfway: nothing is left that a later open would take for the clip.
        val cut = cutServer(aviClip(frames = 10))
        // The cut server listens on a port the system picks, so the URL is built from its bound
        // address.
        val broken = start("D4", "2024-01-05 07:00:00", "e.avi", "http://127.0.0.1:${cut.address.port}/")
        awaitMain { broken.isFinishing }
        // stop(0) closes the server without waiting for open exchanges.
        cut.stop(0)
        assertFalse(File(saved, "D4_2024-01-05070000.avi").exists())
    }
}
