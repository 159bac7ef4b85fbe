/*
 * Shows this component's play view when recording starts and hides it when recording stops, each
 * after the base class runs. Nothing happens if there is no factory.
 */
package unnamed

class VisFullRecordController(controller: PlayController) : RecordController(controller) {

    override fun startRecord() {
        super.startRecord()
        factory?.showView(getPlayView())
    }

    override fun stopRecord() {
        super.stopRecord()
        factory?.hideView(getPlayView())
    }
}
