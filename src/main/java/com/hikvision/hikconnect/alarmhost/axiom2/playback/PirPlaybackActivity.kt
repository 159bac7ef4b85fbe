/*
 * Shows a PIR alarm video clip: onCreate reads the device id, alarm time and URL from the intent
 * and builds a local .avi path under a per-user folder. Once the surface exists, initPlayer either
 * plays that file or calls downloadVideo first. downloadVideo streams the response body to the
 * file on an io thread and, on success, calls initPlayer back on the main thread, so a clip is
 * fetched only when no file exists at its path. The player field is shared by the surface
 * callback, the play tap, the completion listener and teardown.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.playback

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.SurfaceHolder
import android.view.View

import com.hikvision.hikconnect.alarmhost.axiom2.http.DownloadService
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_pir_playback.*

import tv.danmaku.ijk.media.player.IjkMediaPlayer

import unnamed.LocalInfo
import unnamed.Logger
import unnamed.R

class PirPlaybackActivity : BaseActivity() {

    private var deviceId: String? = null
    private var alarmTime: String? = null
    private var url: String? = null
    private var filePath: String? = null
    private var player: IjkMediaPlayer? = null
    /**
     * Set when the clip ends and cleared by the play tap; the prepared listener reads it to choose
     * between stopping and seeking to the start.
     */
    private var completed: Boolean = false
    /**
     * Passed to RetrofitFactory when the download service is built.
     */
    private val timeout: Int = 10

    private val downloadService: DownloadService = RetrofitFactory.createRetrofit(timeout, RetrofitFactory.BaseUrlType.DEFAULT).create(DownloadService::class.java)
    /**
     * Computed at construction: the public Pictures directory, then the user id, then pirvideo.
     */
    private val baseDir: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + LocalInfo.getInstance().userId + File.separator + "pirvideo"

    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 26 the orientation recorded for the activity is cleared by reflection instead of
        // being locked to portrait; either way it happens before super.onCreate.
        if (Build.VERSION.SDK_INT == 26) {
            unlockOrientation()
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pir_playback)

        deviceId = intent.getStringExtra("device_id_key")
        alarmTime = intent.getStringExtra("alarm_time_key")
        url = intent.getStringExtra("url_key")

        val file = File(baseDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        // Colons and spaces are removed from the alarm time, so device D1 at "t 12:30:45" gives
        // D1_t123045.avi; a missing extra is concatenated as the text null.
        filePath = baseDir + File.separator + deviceId + "_" + alarmTime?.replace(":", "")?.replace(" ", "") + ".avi"
        // Restarts an existing player from the play icon and clears the completed flag first.
        iv_play.setOnClickListener {
            iv_play.visibility = View.GONE
            completed = false
            player?.start()
        }
        iv_error.setOnClickListener {
            iv_error.visibility = View.GONE
            downloadVideo()
        }
        // The player is built only once the surface exists, because initPlayer hands it this
        // holder.
        surface_view.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                Logger.log("PIR", "surface changed")
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                Logger.log("PIR", "surface created")
                initPlayer()
            }

        })

    }

    /**
     * The field is nulled after release so onDestroy skips a second stop and release.
     */
    private fun closePlayer() {
        player?.stop()
        player?.release()
        player = null
        finish()
    }

    private fun downloadVideo() {
        progressbar.visibility = View.VISIBLE
        iv_error.visibility = View.GONE
        iv_play.visibility = View.GONE
        // The request runs synchronously on the io scheduler; an exception thrown inside, for
        // example by the stream or the file, reaches onError like the explicit errors do.
        Observable.create(ObservableOnSubscribe<Any> { observableEmitter ->
            val response = downloadService.downloadWithUrl(url!!).execute()
            if (response.isSuccessful) {
                if (response.body() == null) {
                    observableEmitter.onError(NullPointerException())
                    return@ObservableOnSubscribe
                }
                val file = File(filePath)
                file.createNewFile()
                val inputStream = response.body()?.byteStream()

                //创建一个一个FileOutputStream输出流对象
                val fileOutputStream = FileOutputStream(file)
                try {
                    val bytes = ByteArray(2048)
                    var length = 0
                    // Reads 2048-byte chunks until read returns -1; a null stream ends the loop at
                    // once and leaves an empty file, and zero-length reads write nothing.
                    while (length != -1) {
                        if (inputStream != null) {
                            length = inputStream.read(bytes)
                        } else {
                            length = -1
                        }
                        if (length > 0) {
                            fileOutputStream.write(bytes, 0, length)
                        }
                    }
                    fileOutputStream.flush()
                } finally {
                    // Both streams are closed even when a read or write throws.
                    if (inputStream != null) {
                        inputStream.close()

                    }
                    fileOutputStream.close()
                }
                observableEmitter.onNext(true)
                observableEmitter.onComplete()
            } else {
                observableEmitter.onError(IOException())
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<Any>() {
                    // The file now exists, so initPlayer builds the player instead of downloading
                    // again.
                    override fun onNext(t: Any) {
                        progressbar.visibility = View.GONE
                        iv_error.visibility = View.GONE
                        iv_play.visibility = View.GONE
                        initPlayer()
                    }

                    // Any failure shows a toast and closes the activity, so the error icon is not
                    // left waiting for a tap. What a broken download wrote is removed, so the next
                    // open downloads it again.
                    override fun onError(e: Throwable) {
                        File(filePath).delete()
                        progressbar.visibility = View.GONE
                        iv_play.visibility = View.GONE
                        iv_error.visibility = View.VISIBLE
                        showToast(R.string.dowload_failed)
                        finish()
                    }

                    override fun onComplete() {

                    }

                })
    }

    override fun onBackPressed() {
        closePlayer()
    }

    override fun onDestroy() {
        // Left any other way than back or the clip's end, the player is released here.
        player?.run {
            stop()
            release()
        }
        super.onDestroy()
    }

    /**
     * Every finish, including those from closePlayer and onError, runs with no transition
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Clears the activity's fixed screen orientation through reflection (used on API 26).
     */
    private fun unlockOrientation(): Boolean {
        try {
            // Reads Activity's hidden mActivityInfo field; any failure, such as the field not
            // being found, is printed and reported as false.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activityInfo = field.get(this) as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    private fun initPlayer() {
        // A missing file starts a download, and that download's success calls this method again.
        if (File(filePath).exists()) {
            if (player == null) {
                player = IjkMediaPlayer()
                player?.setDataSource(filePath)
                // All options are set before prepareAsync so they apply to this preparation.
                player?.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48)
                player?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L)
                player?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L)
                player?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240L)
                player?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L)
                player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", 1L)
                player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "find_stream_info", 0L)
                player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "render-wait-start", 1L)
                player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L)
                player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0L)
                // At the clip's end the flag is set and closePlayer releases the player and
                // finishes the activity.
                player?.setOnCompletionListener {
                    completed = true
                    iv_play.visibility = View.VISIBLE
                    closePlayer()
                }
                // After preparation the player seeks to the start, unless the clip was already
                // marked completed, in which case it is stopped.
                player!!.setOnPreparedListener {
                    if (completed) {
                        player?.stop()
                    } else
                        player!!.seekTo(0)
                }
                player?.setDisplay(surface_view.holder)
                player?.prepareAsync()
            } else {
                // When the surface is created again, the existing player only gets the new holder
                // and is not rebuilt.
                player?.setDisplay(surface_view.holder)
            }

        } else {
            downloadVideo()
        }
    }
}
