package unnamed

import java.io.File

/**
 * 录像: records the window's video to a file through its player.
 */
open class RecordController(controller: PlayController) : ComponentController(controller) {

    /** The file being (or last) recorded to. */
    var recordFile: File? = null
        private set

    open fun startRecord() {
        val context = getPlayView()?.context ?: return
        val file = File(context.filesDir, "record/${System.currentTimeMillis()}.mjpeg")
        if (playController.player?.startLocalRecord(file) == true) recordFile = file
    }

    open fun stopRecord() {
        playController.player?.stopLocalRecord()
    }
}
