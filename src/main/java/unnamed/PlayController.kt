package unnamed

import android.widget.TextView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.ys.ezplayer.live.LivePlayer
import io.reactivex.Single
import java.io.File

/**
 * 播放控制: drives the player of one play window.
 */
class PlayController(private val playView: PlayView) {

    var player: LivePlayer? = null
        private set
    private var status = PlayStatus.STOP
    private val screen = TextView(playView.context).also {
        it.setTextColor(android.graphics.Color.WHITE)
        it.gravity = android.view.Gravity.CENTER
        playView.addView(it, -1, -1) }

    fun getPlayStatus(): PlayStatus = status

    fun play(serial: String, channelNo: Int) {
        player?.stop()
        player = LivePlayer(serial, channelNo).apply {
            start { _, state ->
                status = when (state) {
                    LivePlayer.PLAYING -> PlayStatus.PLAYING
                    LivePlayer.FAILED -> PlayStatus.FAIL
                    LivePlayer.CONNECTING -> PlayStatus.LOADING
                    else -> PlayStatus.STOP
                }
                screen.text = "$serial $channelNo $status"
            }
        }
    }

    /** Writes the window's picture to the app's capture folder; emits its path. */
    fun capturePicture(): Single<String>? {
        val player = player ?: return null
        val file = File(playView.context.filesDir, "capture/${System.currentTimeMillis()}.jpg")
        return Single.fromCallable {
            if (!player.capturePicture(file)) throw IllegalStateException("capture failed")
            file.path
        }
    }
}
