/*
 * Builds the component set for the floating live view: the constructor hands the fragment to
 * ComponentManager, then registers a play-window and a play-control component bound to that same
 * fragment.
 */
package com.hikvision.hikconnect.liveplay.floating.page

import com.hikvision.hikconnect.liveplay.base.page.ComponentManager
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment

import unnamed.PlayControlComponent
import unnamed.PlayWindowComponent

/**
 * 组装悬浮框直播的组件
 */
class FloatingComponentManager : ComponentManager {
    constructor(livePlayFragment: LivePlayFragment) : super(livePlayFragment) {
        addComponents(PlayWindowComponent(livePlayFragment)
            , PlayControlComponent(livePlayFragment))
    }
}
