/*
 * Tests RemotePlayBackHelper against the recordings from Recordings. Each test builds a manager,
 * starts a task through the helper singleton and drains the main looper, then checks the codes
 * sent to the manager's Handler together with the manager's search lists, chosen file and play
 * state. The paths covered are search over the cloud, CAS and the LAN recorder, the choice of file
 * and stop time, timeline mapping, the password check, pause and resume, capture and record, and
 * region zoom.
 */
package com.ys.ezplayer.remoteplayback

import android.graphics.RectF
import com.hc.CASClient.CASClient
import com.neutral.netsdk.HCNetSDK
import com.ys.ezplayer.param.model.PlayCloudFile
import com.ys.ezplayer.player.PlayBack
import com.ys.ezplayer.remoteplayback.Recordings.CAS
import com.ys.ezplayer.remoteplayback.Recordings.CODE
import com.ys.ezplayer.remoteplayback.Recordings.LAN
import com.ys.ezplayer.remoteplayback.Recordings.Report
import com.ys.ezplayer.remoteplayback.Recordings.at
import com.ys.ezplayer.remoteplayback.Recordings.idle
import com.ys.ezplayer.remoteplayback.Recordings.manager
import com.ys.ezplayer.remoteplayback.Recordings.ms
import com.ys.ezplayer.remoteplayback.Recordings.reports
import com.ys.ezplayer.remoteplayback.Recordings.whats
import com.ys.ezplayer.remoteplayback.RemotePlayBackHelper.PlayState
import com.ys.ezplayer.utils.CasUtils
import com.ys.ezplayer.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class RemotePlayBackHelperTest {
    /**
     * Calls getInstance on every use instead of keeping an instance in the test object.
     */
    private val helper get() = RemotePlayBackHelper.getInstance()

    @Before
    fun setUp() = Recordings.setUp()

    /**
     * Drains the main looper after starting, so each report the task queued is in reports before
     * the caller asserts.
     */
    private fun play(m: RemotePlayBackManager, password: String? = null, start: Calendar? = null, stop: Calendar? = null) {
        helper.startRemotePlayBackTask(m, password, start, stop)
        idle()
    }

    /**
     * Names a chosen file by its CAS file name or, for a cloud file, by its seqId, with start and
     * stop in millis, so one Triple compares both kinds.
     */
    private fun RemotePlayBackFile.range() = Triple(remoteFileInfo?.fileName ?: cloudFile?.seqId, startTime.timeInMillis, stopTime.timeInMillis)

    @Test
    fun searchesADayFromTheCloudThenOverCas() {
        val m = manager(CAS, 11).apply { subordinateDeviceInfo.password = CODE }
        play(m, start = at(11, 8, 30))
        // The first report, 211, carries a Long as obj; 101 and 103 follow.
        assertEquals(listOf(211, 101, 103), whats())
        assertTrue(reports[0].obj is Long)
        // Cloud files 1 and 2 of the 11th are listed; file 3 of the 12th is not.
        assertEquals(listOf(1L, 2L), m.remoteFileSearch.cloudFileList.map { it.seqId })
        // a.mp4 is kept because it ends after midnight, while the zero-length z.mp4 is absent.
        assertEquals(listOf("a.mp4" to ms(10, 23, 50), "b.mp4" to ms(11, 8), "c.mp4" to ms(11, 10)),
            m.remoteFileSearch.fileList.map { it.fileName to it.startTime.timeInMillis })
        // No CAS session stays open after the search.
        assertEquals(0, CASClient.getInstance().openSessionCount)
        // 150 files page by page, each page starting where the last ended
        for (i in 0 until 150) CASClient.getInstance().addRecording(CAS, 2, "p$i", CasUtils.convertCasTime(at(11, 1, i)),
            CasUtils.convertCasTime(at(11, 1, i + 1)), 1, 0, null)
        val s = RemoteFileSearch().apply { setCurrentDate(at(11, 0)) }
        s.searchFileNew(m.deviceInfo, 2, s.currentDayStart, s.currentDayEnd, CAS)
        // All 150 names come back once and in order, so no page boundary repeats or drops a file.
        assertEquals((0 until 150).map { "p$it" }, s.fileList.map { it.fileName })
    }

    @Test
    fun searchFailsWithTheCasCodeUnlessThereAreCloudFiles() {
        CASClient.getInstance().setFault(CAS, 7)
        // With supportCloud 0 the fault set on D1 is the only outcome: a single 212 report whose
        // arg1 is 380007.
        play(manager(CAS, 11).apply { deviceInfo.supportCloud = 0 })
        assertEquals(listOf(Report(212, 380007, null)), reports)
        assertEquals(0, CASClient.getInstance().openSessionCount)
        reports.clear()
        // The default device has supportCloud 1, so cloud file 1 still plays although CAS keeps
        // failing.
        val m = manager(CAS, 11)
        play(m)
        assertEquals(listOf(211, 101, 103), whats())
        assertEquals(1L, m.remotePlayBackFile.cloudFile.seqId)
    }

    @Test
    fun searchesTheLanRecorderAndReportsNoneOrFailure() {
        val m = manager(LAN, 11)
        play(m, start = at(11, 8, 30))
        assertEquals(listOf(211, 101, 103), whats())
        // Only the two recordings of the 11th come back; the 12th's recording is outside the day.
        assertEquals(listOf(ms(11, 8) to 1, ms(11, 10) to 0), m.remoteFileSearch.fileList.map { it.startTime.timeInMillis to it.fileType })
        assertEquals("netsdk://L1/1", m.playBack.source)
        val sdk = HCNetSDK.getInstance()
        // Plays day on a fresh LAN manager with the given password, checks that no find and no
        // login stay open, and returns the one report.
        fun reported(day: Int, password: String = CODE): Report {
            reports.clear()
            play(manager(LAN, day).apply { subordinateDeviceInfo.password = password })
            assertEquals(0, sdk.openFindCount)
            assertEquals(0, sdk.loginCount)
            return reports.single()
        }
        // The 13th holds no recordings, so the only report is 213 with arg1 0.
        assertEquals(Report(213, 0, null), reported(13))
        // A wrong password is expected as 330001; the SDK fault 19 set below is expected as
        // 330019.
        assertEquals(Report(212, 330001, null), reported(12, "wrong"))
        sdk.setFault("127.0.0.1", 8000, 19)
        assertEquals(Report(212, 330019, null), reported(12))
    }

    @Test
    fun choosesWhatToPlayAndUntilWhen() {
        val m = manager(CAS, 11).apply { subordinateDeviceInfo.password = CODE }
        play(m, start = at(11, 10, 30))
        // A start at 10:30 inside c.mp4 is kept, and the stop is 16:30, the end of cloud file 2,
        // the day's last file.
        assertEquals(Triple("c.mp4", ms(11, 10, 30), ms(11, 16, 30)), m.remotePlayBackFile.range())
        val s = m.remoteFileSearch
        // 09:30 falls on the zero-length z.mp4, so the next file, c.mp4, is chosen from its own
        // start at 10:00.
        assertEquals(Triple("c.mp4", ms(11, 10), ms(11, 16, 30)), s.getRemotePlayBackFile(at(11, 9, 30), s.currentDayEnd).range())
        // A start and stop both inside cloud file 1 are kept as given.
        assertEquals(Triple(1L, ms(11, 12, 15), ms(11, 12, 45)), s.getRemotePlayBackFile(at(11, 12, 15), at(11, 12, 45)).range())
        // 14:00 falls between cloud files 1 and 2, so file 2 is chosen from its start at 16:00.
        assertEquals(Triple(2L, ms(11, 16), ms(11, 16, 30)), s.getRemotePlayBackFile(at(11, 14), s.currentDayEnd).range())
        // A start after every file yields cloud file 1 from 12:00 to 16:30.
        assertEquals(Triple(1L, ms(11, 12), ms(11, 16, 30)), s.getRemotePlayBackFile(at(11, 20), s.currentDayEnd).range())
        val lan = manager(LAN, 11)
        play(lan)
        // Without a start the LAN play runs from the first file's 08:00 to the last file's 11:00;
        // the name is blanked out of the comparison.
        assertEquals(Triple(null, ms(11, 8), ms(11, 11)), lan.remotePlayBackFile.range().copy(first = null))
        val l = lan.remoteFileSearch
        // A stop at 09:30 lies in the gap after the 08:00 file and is cut back to its end at
        // 09:00, whereas a stop at 10:30 inside the next file is kept.
        assertEquals(ms(11, 9), l.getRemotePlayBackFile(at(11, 8, 30), at(11, 9, 30)).stopTime.timeInMillis)
        assertEquals(ms(11, 10, 30), l.getRemotePlayBackFile(at(11, 8, 30), at(11, 10, 30)).stopTime.timeInMillis)
        reports.clear()
        // An equal start and stop end with 106 right after 211.
        play(manager(LAN, 11), start = at(11, 8, 30), stop = at(11, 8, 30))
        assertEquals(listOf(211, 106), whats())
    }

    @Test
    fun mapsTimesToTimelinePositionsAndBack() {
        val s = RemoteFileSearch().apply { setCurrentDay(at(11, 0), at(11, 23, 59)) }
        // The asserted pairs fit a day spread over 1080 − 80 = 1000 positions: 12:00 at 500, 06:00
        // at 250 and 18:00 near 750.
        assertEquals(500f, s.getScrollPosByPlayTime(ms(11, 12), 1080, 80f), 0.01f)
        assertEquals(ms(11, 6), s.pos2Calendar(250, 1080f, 80f).timeInMillis)
        assertEquals(ms(11, 18).toDouble(), s.pos2Calendar(750, 1080f, 80f).timeInMillis.toDouble(), 10_000.0)
    }

    @Test
    fun playsAfterThePasswordCheck() {
        val m = manager(CAS, 11)
        // Both no password and a wrong one for the encrypted c.mp4 give 211 then 112 carrying the
        // RemoteFileInfo, and leave the manager stopped.
        for (typed in listOf(null, "wrong")) play(m, typed, at(11, 10, 30))
        assertEquals(listOf(211, 112, 211, 112), whats())
        assertEquals("c.mp4", (reports[1].obj as RemoteFileInfo).fileName)
        assertEquals(PlayState.STOP_STAGE, m.currentState)
        reports.clear()
        // With CODE the file plays and CODE is stored as the device's localPassword.
        play(m, CODE, at(11, 10, 30))
        assertEquals(listOf(211, 101, 103), whats())
        assertEquals(CODE, m.subordinateDeviceInfo.localPassword)
        // one chosen cloud file, encrypted; its stream address comes from the server
        val c = manager(CAS, 12)
        val file = PlayCloudFile(3, CAS, ms(12, 14), ms(12, 15), 1, Utils.md5md5(CODE), "")
        // Both calls run before one idle: the wrong password yields 112 with the file, then CODE
        // yields 101 with the file and 103.
        helper.startCloudPlayBackTask(c, "wrong", file, null)
        helper.startCloudPlayBackTask(c, CODE, file, null)
        idle()
        assertEquals(listOf(Report(112, 0, file), Report(101, 0, file), Report(103, 0, null)), reports.takeLast(3))
        assertTrue(c.playBack.source.endsWith("/stream/3"))
        assertEquals(CODE, c.subordinateDeviceInfo.cloudPassword)
        // Cloud file 2 on a day-11 manager ends with a 213 report.
        helper.startCloudPlayBackTask(manager(CAS, 11), null, PlayCloudFile(2, CAS, ms(11, 16), ms(11, 16, 30), 0, "", ""))
        idle()
        assertEquals(Report(213, 0, null), reports.last())
    }

    @Test
    fun pausesResumesAndStops() {
        val m = manager(CAS, 12).apply { subordinateDeviceInfo.password = CODE }
        play(m)
        reports.clear()
        // Two pauses and the resumes below leave only three reports in all: 121, 104, then 105
        // with ERROR_STATE.
        repeat(2) { helper.pauseRemotePlayBackTask(m) }
        assertEquals(PlayState.PAUSED_STAGE, m.currentState)
        assertEquals(PlayBack.STATUS_PAUSE, m.playBack.playStatus)
        assertFalse(m.playBack.isSoundOn)
        repeat(2) { helper.resumeRemotePlayBackTask(m) }
        // Puts the state back to paused so the third resume starts from it again.
        m.currentState = PlayState.PAUSED_STAGE
        helper.resumeRemotePlayBackTask(m)
        idle()
        assertEquals(listOf(Report(121, 0, null), Report(104, 0, null), Report(105, PlayBack.ERROR_STATE, null)), reports)
        // Set to playing so the stop below runs from a playing state.
        m.currentState = PlayState.PLAYING_STAGE
        helper.stopRemotePlayBackTask(m)
        assertEquals(PlayState.STOP_STAGE, m.currentState)
        assertEquals(PlayBack.STATUS_STOP, m.playBack.playStatus)
        // After the stop the report info holds a streamFlow of 3600.
        assertEquals(3600L, m.playBackReportInfo.streamFlow)
        // Starting again on the stopped manager leaves the play status at STATUS_STOP.
        play(m)
        assertEquals(PlayBack.STATUS_STOP, m.playBack.playStatus)
    }

    @Test
    fun capturesAndRecords() {
        val m = manager(LAN, 11)
        // Before playing, capture and record report 109 and 111 with ERROR_STATE; after playing
        // they report 108 and 110 with 0.
        helper.capturePictureTask(m)
        helper.startRecordTask(m)
        play(m)
        helper.capturePictureTask(m)
        helper.startRecordTask(m)
        helper.stopRecordTask(m)
        idle()
        assertEquals(listOf(109 to PlayBack.ERROR_STATE, 111 to PlayBack.ERROR_STATE, 211 to 0, 101 to 0, 103 to 0, 108 to 0, 110 to 0),
            reports.map { it.what to it.arg1 })
        // The capture's obj is a path to a non-empty file, and the record file's text holds the
        // played range 08:00 to 11:00 in millis.
        assertTrue(File(reports[5].obj as String).length() > 0)
        assertTrue(File(reports[6].obj as String).readText().contains("${ms(11, 8)}-${ms(11, 11)}"))
    }

    @Test
    fun zoomsTheDisplayRegion() {
        val m = manager(LAN, 11)
        play(m)
        val origin = RectF(0f, 0f, 100f, 100f)
        val shown = RectF(25f, 25f, 75f, 75f)
        helper.setDisplayRegionTask(m, true, origin, shown)
        assertTrue(m.playBack.isRegionEnabled)
        // The player keeps the same RectF objects that were passed in.
        assertSame(origin, m.playBack.originRegion)
        assertSame(shown, m.playBack.displayRegion)
    }
}
