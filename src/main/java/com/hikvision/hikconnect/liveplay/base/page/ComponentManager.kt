package com.hikvision.hikconnect.liveplay.base.page

/**
 * 组件管理: the components a live-play page is built from.
 */
open class ComponentManager(protected val livePlayFragment: LivePlayFragment) {

    val components = ArrayList<LivePlayComponent>()

    protected fun addComponents(vararg components: LivePlayComponent) {
        this.components.addAll(components)
    }
}
