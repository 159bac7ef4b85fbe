package com.hikvision.hikconnect.alarmhost.axiom2.playback

import android.os.Environment
import android.os.Looper
import android.view.SurfaceView
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.sun.net.httpserver.HttpServer
import io.reactivex.plugins.RxJavaPlugins
import loopback.ClipServer
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import unnamed.LocalInfo
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import kotlin.random.Random

/** An AVI clip of [frames] frames of 100 ms: the header a player reads, then [payload] bytes of frame data. */
fun aviClip(frames: Int, payload: Int = 5000): ByteArray = ByteBuffer.allocate(100 + payload).order(ByteOrder.LITTLE_ENDIAN)
    .put("RIFF".toByteArray()).putInt(92 + payload).put("AVI LIST".toByteArray()).putInt(68)
    .put("hdrlavih".toByteArray()).putInt(56).putInt(100_000).putInt(0).putInt(0).putInt(0).putInt(frames)
    .position(88).put("LIST".toByteArray()).putInt(4 + payload).put("movi".toByteArray())
    .put(Random(frames).nextBytes(payload)).array()

/** The surface comes into being, as on a device once the window shows (Robolectric makes none). */
fun surfaceCreated(view: SurfaceView) = shadowOf(view).fakeSurfaceHolder.let { holder -> holder.callbacks.forEach { it.surfaceCreated(holder) } }

/** Runs the main Looper's due work until [done], while a download runs on its own thread. */
fun awaitMain(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 5000
    while (!done()) {
        check(System.currentTimeMillis() < until) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** A server that promises the whole [clip] but drops the connection halfway through it, as a lost network does. */
fun cutServer(clip: ByteArray): HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
    createContext("/") { it.sendResponseHeaders(200, clip.size.toLong()); it.responseBody.write(clip, 0, clip.size / 2); it.close() }
    start()
}

/** The loopback clip server serving [clips], and user "u1", whose clips are saved in [saved]. */
abstract class ClipServerTest {
    val clips: File = Files.createTempDirectory("clips").toFile()
    val server = ClipServer(clips)
    val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "u1/pirvideo")

    @Before
    fun signIn() {
        LocalInfo.getInstance().userId = "u1"
        RetrofitFactory.BaseUrlType.DEFAULT.url = server.url()
    }

    @After
    fun stopServer() {
        server.close()
        RxJavaPlugins.reset()
    }
}
