/*
 * Shows a borderless dialog that plays an alarm video clip, first downloading it to a local .avi
 * file if that file does not exist yet. Once the surface exists, startPlayer plays the saved file
 * or calls downloadVideo. downloadVideo streams the URL to that file on an IO thread and then
 * calls startPlayer again on the main thread. The file path, built once in onCreate from the
 * arguments, is the shared state: its existence decides between downloading and playing, and a
 * download or playback failure deletes it. The player is released on dismiss and again in
 * onDestroyView, and the field is set to null each time so the second pass does nothing.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.playback

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.hikvision.hikconnect.alarmhost.axiom2.http.DownloadService
import com.hikvision.hikconnect.axiom2.base.BaseDialog
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.util.Utils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import unnamed.LocalInfo
import unnamed.Logger
import unnamed.R

class PirPlaybackFragment : BaseDialog() {

    /**
     * Read from the arguments in onCreate; each is null when its key is missing.
     */
    private var deviceId: String? = null
    private var alarmTime: String? = null
    private var url: String? = null

    /**
     * Absolute path of the saved clip, set in onCreate before any view callback can read it.
     */
    private lateinit var outputFile: String
    /**
     * Created by startPlayer and kept when the surface is rebuilt; null before the first start and
     * after release.
     */
    private var mediaPlayer: IjkMediaPlayer? = null
    /**
     * Set when a clip plays to its end and cleared by the play button; while it is set, onPrepared
     * stops the player instead of seeking.
     */
    private var playCompleted = false

    private val timeout = 10
    /**
     * Passed to RetrofitFactory as the timeout for the client that makes the download request.
     */
    private val downloadService =
        RetrofitFactory.createRetrofit(timeout, RetrofitFactory.BaseUrlType.DEFAULT).create(DownloadService::class.java)

    /**
     * Clips are kept in a pirvideo folder under the app's storage folder name inside the public
     * Pictures directory, so a clip stays on disk between openings.
     */
    private val saveDir =
        "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)}${File.separator}${LocalInfo.getInstance().getStorageDirName()}${File.separator}pirvideo"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CommonDialog)
        deviceId = arguments?.getString("device_id_key")
        alarmTime = arguments?.getString("alarm_time_key")
        url = arguments?.getString("url_key")

        // The folder must exist before the file is written; mkdirs also creates missing parents,
        // and its result is not checked.
        File(saveDir).run {
            if (!exists()) {
                mkdirs()
            }
        }
        // Colons and spaces are removed from the alarm time, so device D1 with time "12:30 05"
        // gives D1_123005.avi; a null alarm time puts the text null into the name.
        outputFile = "$saveDir${File.separator}${deviceId}_${alarmTime?.replace(":", "")?.replace(" ", "")}.avi"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Together with the transparent background, this removes the dimming behind the dialog so
        // only the layout itself shows.
        dialog!!.window?.setDimAmount(0f)
        return inflater.inflate(R.layout.fragment_pir_playback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In landscape the video fills the height with 40 dp side margins; in portrait the
        // layout's own size is kept.
        context?.resources?.configuration?.let {
            if (it.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val surfaceView = (requireView().findViewById(R.id.surface_view) as SurfaceView)
                val itemParams = surfaceView.layoutParams as RelativeLayout.LayoutParams
                itemParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                itemParams.marginStart = Utils.dp2px(context, 40f)
                itemParams.marginEnd = Utils.dp2px(context, 40f)
                (requireView().findViewById(R.id.surface_view) as SurfaceView).layoutParams = itemParams
            }
        }
        currentPractivePlayPort = -1
        currentHodePlayPort = -1
        (requireView().findViewById(R.id.iv_play) as ImageView).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
            playCompleted = false
            mediaPlayer?.start()
        }

        (requireView().findViewById(R.id.iv_error) as ImageView).setOnClickListener {
            // The error icon retries the download.
            requireView().findViewById<ImageView>(R.id.iv_error).visibility = View.GONE
            downloadVideo()
        }
        val surfaceView = (requireView().findViewById(R.id.surface_view) as SurfaceView)

        // Playback waits for the surface. surfaceCreated runs on first show and again whenever the
        // surface is rebuilt, and each time startPlayer either reattaches the display or starts
        // the download.
        surfaceView.holder
            .addCallback(object : SurfaceHolder.Callback {
                override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
                    Logger.log("PIR", "surface changed")
                }

                override fun surfaceDestroyed(holder: SurfaceHolder?) {
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    Logger.log("PIR", "surface created")
                    startPlayer()
                }
            })
    }

    /**
     * Stops and releases the player before closing; setting the field to null lets onDestroyView
     * skip a second release.
     */
    override fun dismiss() {
        mediaPlayer?.run {
            stop()
            release()
        }
        mediaPlayer = null
        super.dismiss()
    }

    /**
     * Shows only the progress bar, then downloads on an IO thread and reports on the main thread.
     * Success goes to startPlayer; failure deletes the file and dismisses.
     */
    private fun downloadVideo() {
        (requireView().findViewById(R.id.progressbar) as ProgressBar).visibility = View.VISIBLE
        (requireView().findViewById(R.id.iv_error) as ImageView).visibility = View.GONE
        (requireView().findViewById(R.id.iv_play) as ImageView).visibility = View.GONE

        Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                // execute runs the request synchronously, which works here only because
                // subscribeOn moves this block to the IO scheduler; an exception thrown here
                // reaches onError.
                val response = downloadService.downloadWithUrl(url!!).execute()
                if (response.isSuccessful) {
                    // A successful status with no body counts as a failure.
                    if (response.body() == null) {
                        emitter.onError(NullPointerException())
                        return
                    }
                    val file = File(outputFile)
                    // createNewFile leaves an existing file in place, and FileOutputStream then
                    // truncates it, so a repeated download overwrites the old bytes.
                    file.createNewFile()
                    val inputStream = response.body()?.byteStream()
                    val fileOutputStream = FileOutputStream(file)
                    try {
                        var read = 0
                        val buffer = ByteArray(2048)
                        // Copies up to 2048 bytes at a time until read returns -1 at end of
                        // stream; a missing stream counts as the end at once and leaves an empty
                        // file.
                        while (read != -1) {
                            read = inputStream?.read(buffer) ?: -1
                            if (read > 0) {
                                fileOutputStream.write(buffer, 0, read)
                            }
                        }
                        fileOutputStream.flush()
                    } finally {
                        inputStream?.close()
                        fileOutputStream.close()
                    }
                    // Emitted only after both streams are closed, so the file is complete when
                    // onNext starts the player.
                    emitter.onNext(true)
                    emitter.onComplete()
                } else {
                    // A status outside 2xx writes nothing and fails with an IOException.
                    emitter.onError(IOException())
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : DefaultObserver<Boolean>() {
            override fun onComplete() {

            }

            override fun onNext(t: Boolean) {
                // A dialog closed while downloading has no view left; the saved file is played
                // next time.
                view ?: return
                (requireView().findViewById(R.id.progressbar) as ProgressBar).visibility = View.GONE
                (requireView().findViewById(R.id.iv_error) as ImageView).visibility = View.GONE
                (requireView().findViewById(R.id.iv_play) as ImageView).visibility = View.GONE
                // The file now exists, so this call takes the playback branch.
                startPlayer()
            }

            override fun onError(e: Throwable) {
                // Whatever a broken download wrote is removed, so the next open downloads it
                // again.
                deleteOutputFile()
                view ?: return
                (requireView().findViewById(R.id.progressbar) as ProgressBar).visibility = View.GONE
                (requireView().findViewById(R.id.iv_play) as ImageView).visibility = View.GONE
                (requireView().findViewById(R.id.iv_error) as ImageView).visibility = View.VISIBLE
                showToast(R.string.dowload_failed)
                dismiss()
            }
        })
    }

    /**
     * The file's existence is the switch: if it is present the clip plays, and if it is absent a
     * download starts that calls back here when done.
     */
    private fun startPlayer() {
        if (File(outputFile).exists()) {
            // An existing player only needs the (new) surface attached
            mediaPlayer?.run {
                setDisplay((requireView().findViewById(R.id.surface_view) as SurfaceView).holder)
                return
            }
            // The options below are set before prepareAsync because the player reads them when it
            // opens the file.
            mediaPlayer = IjkMediaPlayer()
            mediaPlayer?.run {
                setDataSource(outputFile)
                setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48)
                setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L)
                setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L)
                setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240L)
                setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L)
                setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", 1)
                setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "find_stream_info", 0)
                setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "render-wait-start", 1)
                // 开启硬解 1：开启 0：不开启
                setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
                setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0)

                setOnCompletionListener(object : IMediaPlayer.OnCompletionListener {
                    override fun onCompletion(mp: IMediaPlayer?) {
                        // Reaching the end of the clip closes the dialog; the play icon is shown
                        // just before.
                        playCompleted = true
                        (requireView().findViewById(R.id.iv_play) as ImageView).visibility = View.VISIBLE
                        dismiss()
                    }
                })
                setOnPreparedListener(object : IMediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: IMediaPlayer?) {
                        // A player prepared after the clip has already finished is stopped rather
                        // than rewound.
                        if (playCompleted) {
                            mediaPlayer?.stop()
                            return
                        }
                        // Otherwise playback is moved back to the start.
                        mediaPlayer!!.seekTo(0)
                    }
                })
                setOnErrorListener(object : IMediaPlayer.OnErrorListener {
                    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
                        // A file that cannot be played is deleted, so the next opening downloads
                        // it again.
                        deleteOutputFile()
                        showToast(R.string.kPlayFail)
                        dismiss()
                        // Returning true marks the error as handled.
                        return true
                    }
                })
                setDisplay((requireView().findViewById(R.id.surface_view) as SurfaceView).holder)
                // Preparation runs in the background, and onPrepared, onCompletion or onError
                // follows.
                prepareAsync()
            }
        } else {
            downloadVideo()
        }
    }

    /**
     * Does nothing if the file is already gone; the result of delete is not checked.
     */
    private fun deleteOutputFile() {
        File(outputFile).run {
            if (exists()) {
                delete()
            }
        }
    }

    override fun onDestroyView() {
        // A dialog cancelled (back, a tap outside) or taken down with its host never passes through
        // dismiss(), so its player is stopped and released here.
        mediaPlayer?.run {
            stop()
            release()
        }
        mediaPlayer = null
        super.onDestroyView()
    }
}
