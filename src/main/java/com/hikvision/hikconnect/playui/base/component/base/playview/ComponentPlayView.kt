package com.hikvision.hikconnect.playui.base.component.base.playview

import android.view.LayoutInflater
import android.view.View
import com.hikvision.hikconnect.playui.base.playview.PlayView
import unnamed.ComponentController

/**
 * A component's view over one play window: inflated from its layout into the window, hidden until shown.
 */
open class ComponentPlayView(val playView: PlayView, layoutRes: Int = 0) {

    /** The component's controller on that window, set by its factory. */
    var controller: ComponentController? = null

    val view: View? = if (layoutRes == 0) null else
        LayoutInflater.from(playView.context).inflate(layoutRes, playView, false).also {
            it.visibility = View.GONE
            playView.addView(it)
        }

    fun show() {
        view?.visibility = View.VISIBLE
    }

    fun hide() {
        view?.visibility = View.GONE
    }
}
