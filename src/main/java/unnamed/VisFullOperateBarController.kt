/*
 * Turns intercom events into operate-bar events. In onCreate it looks up the intercom and unlock
 * controllers by ComponentKey, registers a callback on the intercom and sends an initial refresh.
 * Talk accept, start and stop become onUnlock, onBarShow and onBarHide. Each of these is passed on
 * to every registered callback.
 */
package unnamed

import com.hikvision.hikconnect.playui.common.ComponentKey

class VisFullOperateBarController(controller: PlayController) : ComponentController(controller),
    VisFullOperateBarCallback {

    /**
     * Stays null when no INTERCOM controller is found, and then no talk events reach this bar.
     */
    var intercom: IntercomController? = null
    private var unlockCtrl: UnlockController? = null

    /**
     * Only accept, start and stop are relayed; every other talk event is ignored.
     */
    private val intercomCallback = object : IntercomCallback {
        override fun onTalkAccept() {
            onUnlock()
        }

        override fun onTalkStart() {
            onBarShow()
        }

        override fun onTalkStop() {
            onBarHide()
        }

        override fun onTalkPrepare() {}

        override fun onTalkStateChanged(isTalking: Boolean) {}

        override fun onTalkStatus(state: Int) {}

        override fun onTalkError(error: Int) {}

        override fun onOpenError(errorCode: Int) {}

        override fun onTalkCancel() {}

        override fun onTalkTimeout() {}

        override fun onTalkBusy() {}

        override fun onTalkRelease() {}
    }

    /** 是否开启了对讲 */
    fun getIntercomEnabled(): Boolean? {
        // Returns null when there is no intercom controller, otherwise its talking flag.
        return intercom?.talking
    }

    override fun onCreate() {
        super.onCreate()
        intercom = this.findController(ComponentKey.INTERCOM) as IntercomController?
        intercom?.addCallback(intercomCallback)
        unlockCtrl = this.findController(ComponentKey.VIS_UNLOCK) as UnlockController?
        onRefresh()
    }

    fun updateUnlockLevel(level: Int) {
        // Returns without updating when the play info, the device info extension or the channel
        // number is null.
        getPlayInfo()?.deviceInfo?.getDeviceInfoExt() ?: return
        getPlayInfo()?.cameraInfo?.getChannelNo() ?: return
        unlockCtrl?.updateUnlockLevel(level)
    }

    /** [VisFullOperateBarCallback] implements */

    override fun onBarShow() {
        // Every registered callback must implement VisFullOperateBarCallback, because each one is
        // cast to it before the call.
        this.callbacks.forEach { listener ->
            (listener as VisFullOperateBarCallback).onBarShow()
        }
    }

    override fun onBarHide() {
        this.callbacks.forEach { listener ->
            (listener as VisFullOperateBarCallback).onBarHide()
        }
    }

    override fun onUnlock() {
        this.callbacks.forEach { listener ->
            (listener as VisFullOperateBarCallback).onUnlock()
        }
    }

    override fun onRefresh() {
        this.callbacks.forEach { listener ->
            (listener as VisFullOperateBarCallback).onRefresh()
        }
    }
}
