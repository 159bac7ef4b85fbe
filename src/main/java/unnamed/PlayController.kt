package unnamed

import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.ys.ezplayer.live.LivePlayer
import io.reactivex.Single
import java.io.File

/**
 * 播放控制: plays one window's source through the player and keeps its status.
 */
open class PlayController(val playView: PlayView) {

    private var playSource: PlaySource? = null
    var player: LivePlayer? = null
        private set
    private var playStatus = PlayStatus.STOP

    /** Whether the last play was the page's selected window. */
    var isSelected = false
        private set

    fun getPlayStatus(): PlayStatus = playStatus

    fun getPlaySource(): PlaySource? = playSource

    /** A new source stops the one playing. */
    fun setPlaySource(source: PlaySource?) {
        if (source !== playSource) {
            stop()
            playSource = source
            playView.refresh()
        }
    }

    /** Plays the source from its time; selected tells whether this is the page's selected window. */
    fun play(selected: Boolean) {
        val camera = playSource?.camera ?: return
        player?.stop()
        isSelected = selected
        val livePlayer = LivePlayer(camera.deviceSerial, camera.channelNo, playSource!!.playTime)
        player = livePlayer
        livePlayer.start { _, state ->
            playStatus = when (state) {
                LivePlayer.CONNECTING -> PlayStatus.LOADING
                LivePlayer.PLAYING -> PlayStatus.PLAYING
                LivePlayer.FAILED -> PlayStatus.FAIL
                else -> PlayStatus.STOP
            }
            playView.refresh()
        }
    }

    fun stop() {
        player?.stop()
        player = null
        playStatus = PlayStatus.STOP
        playView.refresh()
    }

    /** Writes the window's picture under the app's files; null when nothing plays. The path comes on subscribe. */
    fun capturePicture(): Single<String>? {
        val livePlayer = player ?: return null
        if (playStatus != PlayStatus.PLAYING) return null
        val file = File(playView.context.filesDir, "capture/${livePlayer.hashCode()}_${System.currentTimeMillis()}.jpg")
        return Single.fromCallable {
            if (!livePlayer.capturePicture(file)) throw IllegalStateException("capture failed")
            file.path
        }
    }
}
