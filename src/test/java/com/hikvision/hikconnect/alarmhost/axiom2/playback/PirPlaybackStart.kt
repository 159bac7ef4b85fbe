/*
 * Sets up and then observes PirPlaybackActivity for StartScreen. prepare runs on the launching
 * Intent before the activity exists; it sets user1 and points the default base URL and url_key at
 * a local clip server. started runs on the created activity: it hands over the surface, waits for
 * the download, plays for 3 s, then prints the saved clips and whether the activity closed. The
 * server is created with this object and closed at the end of started.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.playback

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper.getMainLooper
import android.view.View
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import loopback.ClipServer
import org.robolectric.Shadows.shadowOf
import unnamed.LocalInfo
import unnamed.R
import unnamed.StartScreen
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** The start of PirPlaybackActivity: user "user1", a 10 s clip on the loopback clip server as url_key; shown 3 s in. */
class PirPlaybackStart : StartScreen.Setup {
    private val server = ClipServer(Files.createTempDirectory("clips").toFile().also { File(it, "clip.avi").writeBytes(aviClip(100)) })

    override fun prepare(intent: Intent) {
        LocalInfo.getInstance().userId = "user1"
        RetrofitFactory.BaseUrlType.DEFAULT.url = server.url()
        intent.putExtra("url_key", server.url() + "clip.avi")
    }

    override fun started(activity: Activity) {
        surfaceCreated(activity.findViewById(R.id.surface_view))
        awaitMain { activity.findViewById<View>(R.id.progressbar).visibility == View.GONE }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3))
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "user1/pirvideo")
        saved.listFiles()?.forEach { println("clip: ${it.name}, ${it.length()} bytes") }
        println(if (activity.isFinishing) "closed" else "playing")
        server.close()
    }
}
