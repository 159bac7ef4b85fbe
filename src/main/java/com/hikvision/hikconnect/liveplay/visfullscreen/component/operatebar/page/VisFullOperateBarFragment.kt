package com.hikvision.hikconnect.liveplay.visfullscreen.component.operatebar.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.R
import unnamed.ComponentFragment
import unnamed.VisFullOperateBarCallback
import unnamed.VisFullOperateBarController

/**
 * 操作栏: the bar shown while talking with the door station; it tells when the door can be unlocked.
 */
class VisFullOperateBarFragment : ComponentFragment(), VisFullOperateBarCallback {

    private val barController get() = controller as VisFullOperateBarController?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        barController?.addCallback(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.vis_full_operate_bar_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The level is the channel's lock count, of the video intercom kind as the cards read it.
        view.findViewById<View>(R.id.vis_bar_unlock).setOnClickListener {
            barController?.run { updateUnlockLevel(getPlayInfo()?.cameraInfo?.getLockCount(1) ?: 0) }
        }
        onRefresh()
    }

    override fun onBarShow() {
        view?.visibility = View.VISIBLE
    }

    override fun onBarHide() {
        view?.visibility = View.GONE
        view?.findViewById<View>(R.id.vis_bar_unlock)?.visibility = View.GONE
    }

    override fun onUnlock() {
        view?.findViewById<View>(R.id.vis_bar_unlock)?.visibility = View.VISIBLE
    }

    override fun onRefresh() {
        if (barController?.getIntercomEnabled() == true) onBarShow() else onBarHide()
    }
}
