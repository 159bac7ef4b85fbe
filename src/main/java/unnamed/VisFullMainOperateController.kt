package unnamed

import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * The main operate area of the VIS full-screen page on one window: capture, record and talk through the window's
 * capture, record and intercom controllers.
 */
class VisFullMainOperateController(controller: PlayController) : ComponentController(controller) {

    private var capture: CaptureController? = null
    private var record: RecordController? = null
    private var intercom: IntercomController? = null
    private var recording = false

    override fun onCreate() {
        super.onCreate()
        capture = findController(ComponentKey.CAPTURE) as CaptureController?
        record = findController(ComponentKey.RECORD) as RecordController?
        intercom = findController(ComponentKey.INTERCOM) as IntercomController?
    }

    fun capture() {
        capture?.capture()
    }

    /** Starts or stops the recording; true once started. */
    fun record(): Boolean {
        val record = record ?: return false
        if (recording) record.stopRecord() else record.startRecord()
        recording = !recording
        return recording
    }

    /** Starts or stops the talk; true while talking. */
    fun talk(): Boolean {
        val intercom = intercom ?: return false
        if (intercom.talking) intercom.stopTalk() else intercom.startTalk()
        return intercom.talking
    }
}
