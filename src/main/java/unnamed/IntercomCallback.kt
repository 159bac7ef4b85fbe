package unnamed

/**
 * The events of a two-way talk with the device.
 */
interface IntercomCallback : ComponentCallback {
    fun onTalkAccept()
    fun onTalkStart()
    fun onTalkStop()
    fun onTalkPrepare()
    fun onTalkStateChanged(isTalking: Boolean)
    fun onTalkStatus(state: Int)
    fun onTalkError(error: Int)
    fun onOpenError(errorCode: Int)
    fun onTalkCancel()
    fun onTalkTimeout()
    fun onTalkBusy()
    fun onTalkRelease()
}
