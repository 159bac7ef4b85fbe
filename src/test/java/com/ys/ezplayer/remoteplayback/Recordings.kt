/*
 * Builds the shared recording data for the remote playback tests. setUp resets the CAS client and
 * the network SDK, loads them and a new cloud record server with recordings around 10 to 12 March
 * 2024 in UTC, and clears the report list. device and manager then build a DeviceParam and a
 * RemotePlayBackManager whose Handler appends each message's what, arg1 and obj to reports. Tests
 * read outcomes through reports and whats only after idle has drained the main looper, and must
 * call setUp first so nothing added by an earlier test remains.
 */
package com.ys.ezplayer.remoteplayback

import android.os.Handler
import android.os.Looper
import cloudrecord.CloudRecordServer
import com.hc.CASClient.CASClient
import com.neutral.netsdk.HCNetSDK
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.param.RemoteParam
import com.ys.ezplayer.utils.CasUtils
import com.ys.ezplayer.utils.Utils
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Calendar
import java.util.TimeZone

/**
 * The stand-ins with recordings on 10 to 12 March 2024 (UTC), managers on them and what the helper
 * reported to their Handler; for the tests and the start. D1 is reached over CAS and has cloud
 * storage (12th: cloud only); L1 is a LAN recorder. Files c.mp4 and cloud file 3 are encrypted with CODE.
 */
object Recordings {
    const val CAS = "D1"
    const val LAN = "L1"
    const val CODE = "ABCDEF"
    data class Report(val what: Int, val arg1: Int, val obj: Any?)
    val reports = mutableListOf<Report>()
    /**
     * Held so the previous test's server can be stopped before a new one replaces it.
     */
    private var cloud: CloudRecordServer? = null

    /**
     * clear() drops the current time's fields, so seconds and milliseconds are zero; at(11, 8, 30)
     * is 11 March 08:30:00.000 in the default time zone.
     */
    fun at(day: Int, hour: Int, minute: Int = 0): Calendar =
        Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, day, hour, minute, 0) }

    /**
     * After setUp has set UTC, ms(11, 0) is midnight of 11 March UTC in epoch millis.
     */
    fun ms(day: Int, hour: Int, minute: Int = 0) = at(day, hour, minute).timeInMillis

    fun setUp() {
        // Set before any call to at or ms below, so every day and hour is read in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // Runs each play task at once on the calling thread, so its effects are there when the
        // call returns.
        GlobalHolder.setPlayExecutor { it.run() }
        reports.clear()
        val cas = CASClient.getInstance().apply { reset() }
        // Adds a file on channel 1 of D1 with both times converted to CAS form; sum, when given,
        // is Utils.md5md5 of CODE.
        fun rec(name: String, start: Calendar, stop: Calendar, sum: String? = null) =
            cas.addRecording(CAS, 1, name, CasUtils.convertCasTime(start), CasUtils.convertCasTime(stop), 1000, 0, sum)
        // a.mp4 starts on the 10th and ends at 00:05 on the 11th, so it reaches into the 11th.
        rec("a.mp4", at(10, 23, 50), at(11, 0, 5))
        rec("b.mp4", at(11, 8), at(11, 9))
        // z.mp4 starts and stops at the same instant, so it has zero length.
        rec("z.mp4", at(11, 9, 30), at(11, 9, 30))
        rec("c.mp4", at(11, 10), at(11, 11), Utils.md5md5(CODE))
        cloud?.stop()
        cloud = CloudRecordServer().apply {
            addFile(CAS, 1, 1, ms(11, 12), ms(11, 13), 0, null, true)
            addFile(CAS, 1, 2, ms(11, 16), ms(11, 16, 30), 0, null, false)
            addFile(CAS, 1, 3, ms(12, 14), ms(12, 15), 1, Utils.md5md5(CODE), true)
            // Points RemoteParam at this server so the helper's cloud requests reach it.
            RemoteParam.serverUrl = url
        }
        HCNetSDK.getInstance().apply {
            reset()
            addRecorder("127.0.0.1", 8000, "admin", CODE)
            addRecording("127.0.0.1", 8000, 1, at(11, 8), at(11, 9), 100, 0)
            addRecording("127.0.0.1", 8000, 1, at(11, 10), at(11, 11), 100, 2)
            addRecording("127.0.0.1", 8000, 1, at(12, 6), at(12, 7), 100, 1)
        }
    }

    /**
     * Only L1 gets a LAN address and CODE as its password; every other serial gets supportCloud =
     * 1 instead.
     */
    fun device(serial: String) = DeviceParam(serial).apply {
        if (serial == LAN) {
            setLanAddress("127.0.0.1", 8000, "admin")
            password = CODE
        } else supportCloud = 1
    }

    /**
     * The same DeviceParam is passed twice with channel 1; the Handler returns true for each
     * message it records, and the search date is midnight of day.
     */
    fun manager(serial: String, day: Int) = device(serial).let { d ->
        RemotePlayBackManager(d, d, 1, Handler(Looper.getMainLooper()) { reports += Report(it.what, it.arg1, it.obj); true },
            File("target/captures").apply { mkdirs() }).apply { remoteFileSearch.setCurrentDate(at(day, 0)) }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun whats() = reports.map { it.what }
}
