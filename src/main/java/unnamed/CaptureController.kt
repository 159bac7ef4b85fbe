package unnamed

import android.util.Log

/**
 * 抓图: captures the window's picture through its player.
 */
open class CaptureController(controller: PlayController) : ComponentController(controller) {

    /** The file of the last picture taken. */
    var picUrl: String? = null
        private set

    fun capture() {
        playController.capturePicture()?.subscribe({ onCaptureSuccess(it) }, { Log.w("CaptureController", it) })
    }

    open fun onCaptureSuccess(picUrl: String?) {
        this.picUrl = picUrl
    }
}
