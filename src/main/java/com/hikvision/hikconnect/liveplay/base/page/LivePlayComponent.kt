package com.hikvision.hikconnect.liveplay.base.page

import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair

/**
 * 直播组件: one part of a live-play page, held by the page's ComponentManager.
 */
abstract class LivePlayComponent(protected val livePlayFragment: LivePlayFragment) {

    /** The page's view exists: the component adds its own views to it. */
    open fun onCreateView(root: ViewGroup) {}

    /** A play window now shows this camera. */
    open fun onBindWindow(window: TextView, camera: SimpleDeviceCameraPair) {}

    /** The page left the foreground. */
    open fun onStop() {}
}
