/*
 * Starts and stops a voice talk on the play controller's current player and relays the player's
 * talk events to each registered IntercomCallback, keeping track of whether a talk is active.
 * startTalk and stopTalk do nothing while there is no player.
 */
package unnamed

import com.ys.ezplayer.live.LivePlayer

/**
 * 对讲: the two-way talk with the window's device, told to every registered [IntercomCallback].
 */
class IntercomController(controller: PlayController) : ComponentController(controller) {

    var talking = false
        private set

    /**
     * One listener object for the controller's whole life, passed to every startVoiceTalk.
     */
    private val talk = object : LivePlayer.TalkCallback {
        override fun onTalkPrepare() = each { it.onTalkPrepare() }

        override fun onTalkStart() {
            // talking is set before the callbacks run, so they read the new state;
            // onTalkStateChanged goes out before onTalkStart.
            talking = true
            each { it.onTalkStateChanged(true) }
            each { it.onTalkStart() }
        }

        override fun onTalkAccept() = each { it.onTalkAccept() }

        override fun onTalkStop() {
            talking = false
            each { it.onTalkStateChanged(false) }
            each { it.onTalkStop() }
        }

        override fun onTalkError(error: Int) {
            // An error also ends the talk, but only onTalkError is sent, with no
            // onTalkStateChanged(false).
            talking = false
            each { it.onTalkError(error) }
        }
    }

    fun startTalk() {
        playController.player?.startVoiceTalk(talk)
    }

    fun stopTalk() {
        playController.player?.stopVoiceTalk()
    }

    /**
     * callbacks may hold other kinds; filterIsInstance keeps the intercom ones, in a new list.
     */
    private fun each(event: (IntercomCallback) -> Unit) = callbacks.filterIsInstance<IntercomCallback>().forEach(event)
}
