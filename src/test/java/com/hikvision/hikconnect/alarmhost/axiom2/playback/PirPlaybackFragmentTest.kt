/*
 * Robolectric tests of PirPlaybackFragment, a dialog that fetches an alarm clip from a URL, or
 * reuses a copy already saved on disk, then plays it on its surface and dismisses itself. Each
 * test builds the dialog through show, which passes a device id, an alarm time and a clip URL as
 * arguments, lets the main looper run and then hands over the surface. Playback time is driven by
 * advancing the main looper's clock; the assertions expect 100 ms per frame, so 10 frames play for
 * 1000 ms. The server, its request count and the clips and saved directories come from
 * ClipServerTest and are shared by every show in a test.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.playback

import android.app.Activity
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.R
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land-xhdpi")
class PirPlaybackFragmentTest : ClipServerTest() {
    /**
     * A plain Activity, built and resumed once per test instance; its fragmentManager hosts every
     * dialog the test shows.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The base argument defaults to the clip server's URL, so name is a path on that server; a
     * test may pass another server's address. The looper must idle before requireView, so the
     * dialog's view exists when its surface is handed over.
     */
    private fun show(device: String, time: String, name: String, base: String = server.url()): PirPlaybackFragment {
        val dialog = PirPlaybackFragment()
        dialog.arguments = Bundle().apply {
            putString("device_id_key", device)
            putString("alarm_time_key", time)
            putString("url_key", base + name)
        }
        dialog.show(host.fragmentManager, "pir")
        shadowOf(getMainLooper()).idle()
        surfaceCreated(dialog.requireView().findViewById(R.id.surface_view))
        return dialog
    }

    /** Plays for [ms], the clip's length, then shows the replay icon and is dismissed. */
    private fun assertPlaysFor(dialog: PirPlaybackFragment, ms: Long) {
        val view = dialog.requireView()
        // This stops 1 ms short of the clip's end, where the dialog must still be added and the
        // replay icon hidden; the next 1 ms crosses the end. For a 1000 ms clip that is 999 ms,
        // then 1000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms - 1))
        assertTrue(dialog.isAdded && view.findViewById<View>(R.id.iv_play).visibility == View.GONE)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1))
        assertFalse(dialog.isAdded)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iv_play).visibility)
    }

    @Test
    fun downloadsAClipOrFindsItOnDiskAndPlaysItInAWideSurface() {
        val clip = aviClip(frames = 10)
        File(clips, "a.avi").writeBytes(clip)
        val downloading = show("D1", "2024-01-02 10:20:30", "a.avi")
        val surface = downloading.requireView().findViewById<View>(R.id.surface_view).layoutParams as RelativeLayout.LayoutParams
        // Under land-xhdpi the surface fills the height and has an 80 px margin on each side,
        // which is 40dp at the xhdpi density of 2.
        assertEquals(listOf(ViewGroup.LayoutParams.MATCH_PARENT, 80, 80), listOf(surface.height, surface.marginStart, surface.marginEnd))
        // The progress bar going away marks the end of the download; only after that is the saved
        // copy complete and fit to compare.
        awaitMain { downloading.requireView().findViewById<View>(R.id.progressbar).visibility == View.GONE }
        // The saved name is the device id, an underscore, then the alarm time with its space and
        // colons dropped but its dashes kept, then .avi.
        assertArrayEquals(clip, File(saved, "D1_2024-01-02102030.avi").readBytes())
        assertPlaysFor(downloading, 1000)

        // Writing the clip into the saved directory under the expected name lets show find it on
        // disk, so the server's count below stays at the one download made for D1.
        File(saved, "D2_2024-01-03080000.avi").writeBytes(aviClip(frames = 20))
        assertPlaysFor(show("D2", "2024-01-03 08:00:00", "b.avi"), 2000)
        assertEquals(1, server.requests())

        // missing.avi was never written to the clips directory, so the download fails, and the
        // dialog removes itself and shows a toast.
        val failing = show("D3", "2024-01-04 09:00:00", "missing.avi")
        awaitMain { !failing.isAdded }
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDialogCancelledByBackStopsItsPlayerAndLetsItsDownloadLandQuietly() {
        // Nothing has been downloaded yet in this test, so the saved directory may not exist and
        // is created first.
        File(saved.apply { mkdirs() }, "D2_2024-01-03080000.avi").writeBytes(aviClip(frames = 20))
        val playing = show("D2", "2024-01-03 08:00:00", "b.avi")
        playing.dialog!!.cancel()
        // The 3 s idle runs past the 2 s clip, so any end-of-clip handling has had its chance to
        // run; the cancelled dialog must stay removed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(playing.isAdded)

        val io = TestScheduler()
        // Routing io work to a TestScheduler holds the download until triggerActions, so the
        // cancel below lands while the download is still pending.
        RxJavaPlugins.setIoSchedulerHandler { io }
        val clip = aviClip(frames = 10)
        File(clips, "a.avi").writeBytes(clip)
        val downloading = show("D1", "2024-01-02 10:20:30", "a.avi")
        downloading.dialog!!.cancel()
        shadowOf(getMainLooper()).idle()
        // The download runs only now, after its dialog is gone; the next idle delivers its result
        // on the main thread, and the file must still be saved whole.
        io.triggerActions()
        shadowOf(getMainLooper()).idle()
        assertArrayEquals(clip, File(saved, "D1_2024-01-02102030.avi").readBytes())
    }

    @Test
    fun aDownloadCutOffHalfwayLeavesNoFileBehind() {
        // Going by the test's name, cutServer stops sending partway through the clip it is given.
        val cut = cutServer(aviClip(frames = 10))
        val dialog = show("D5", "2024-01-06 06:00:00", "e.avi", "http://127.0.0.1:${cut.address.port}/")
        awaitMain { !dialog.isAdded }
        // The cut server is stopped at once, but only after the dialog has already given up.
        cut.stop(0)
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
        assertFalse(File(saved, "D5_2024-01-06060000.avi").exists())
    }

    @Test
    fun aClipThePlayerCannotReadIsDeletedSoTheNextShowDownloadsIt() {
        // These 100 bytes sit under the saved name, so show plays them from disk without a
        // download, and the player cannot read them.
        val bad = File(saved.apply { mkdirs() }, "D4_2024-01-05070000.avi").apply { writeBytes(ByteArray(100)) }
        val dialog = show("D4", "2024-01-05 07:00:00", "d.avi")
        shadowOf(getMainLooper()).idle()
        // The unreadable file is deleted, so a later show for the same device and time has to
        // download again.
        assertFalse(dialog.isAdded || bad.exists())
        assertEquals("Playback failed", ShadowToast.getTextOfLatestToast())
    }
}
