/*
 * After the base capture-success handling, asks the owning FragmentComponentFactory, if there is
 * one, to show this controller's play view.
 */
package unnamed

class VisFullCaptureController(controller: PlayController) : CaptureController(controller) {

    override fun onCaptureSuccess(picUrl: String?) {
        super.onCaptureSuccess(picUrl)
        val factory = this.factory as FragmentComponentFactory?
        factory?.showView(this.getPlayView())
    }

}
