/*
 * Keeps one live player per window TextView: binding a camera to a window starts a player for it,
 * and its state reports are written into that window's text and background. Rebinding a window to
 * another camera stops the old player first, and onStop stops every player and forgets them all.
 */
package unnamed

import android.widget.TextView
import com.hikvision.hikconnect.liveplay.base.page.LivePlayComponent
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.ezplayer.live.LivePlayer

/**
 * 播放窗口组件: plays each window's camera and shows the camera and its play state in the window.
 */
class PlayWindowComponent(livePlayFragment: LivePlayFragment) : LivePlayComponent(livePlayFragment) {

    /**
     * Keyed by window view; the stored camera lets a rebind to the same camera keep the player
     * that is already running.
     */
    private val players = HashMap<TextView, Pair<SimpleDeviceCameraPair, LivePlayer>>()

    override fun onBindWindow(window: TextView, camera: SimpleDeviceCameraPair) {
        // The same camera (by equals) on the same window needs nothing, so a repeated bind does
        // not restart the stream.
        if (players[window]?.first == camera) return
        // remove hands back the old entry, if any, so its player is stopped before being replaced.
        players.remove(window)?.second?.stop()
        val player = LivePlayer(camera.deviceSerial, camera.channelNo)
        players[window] = camera to player
        player.start { _, state -> showState(window, camera, state) }
    }

    override fun onStop() {
        players.values.forEach { it.second.stop() }
        players.clear()
    }

    private fun showState(window: TextView, camera: SimpleDeviceCameraPair, state: Int) {
        val (text, color) = when (state) {
            LivePlayer.PLAYING -> R.string.live_play_playing to R.color.live_play_playing
            LivePlayer.FAILED -> R.string.live_play_failed to R.color.live_play_failed
            LivePlayer.CONNECTING -> R.string.live_play_connecting to R.color.live_play_connecting
            else -> R.string.live_play_stopped to R.color.live_play_connecting
        }
        // The text is the serial and channel on one line and the state's text on the next, for
        // example the serial, then 1, then the playing text.
        window.text = "${camera.deviceSerial} ${camera.channelNo}\n${window.context.getString(text)}"
        window.setBackgroundColor(window.context.getColor(color))
    }
}
