package com.hikvision.hikconnect.playback.timebar.page

import com.hikvision.hikconnect.playui.base.component.base.ComponentManager
import com.hikvision.hikconnect.playui.base.view.ReferenceLayout

/**
 * The components of the time-bar playback page, shown in its component layout.
 */
class TimeBarPlaybackComponentManager(fragment: TimeBarPlaybackFragment, componentLayout: ReferenceLayout) :
    ComponentManager(fragment, componentLayout)
