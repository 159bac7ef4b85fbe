package com.hikvision.hikconnect.playui.base.component.base

import android.view.View
import com.hikvision.hikconnect.playui.base.page.PlayFragment

/**
 * 组件管理: holds the components of a play page and the layout they are shown in.
 */
open class ComponentManager(open val fragment: PlayFragment, val componentLayout: View?)
