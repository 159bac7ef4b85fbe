/*
 * Maps each LiveMoreMode to a branch number by its ordinal. Five modes get 1 to 5, and any other
 * mode keeps the IntArray default of 0.
 */
package unnamed

import com.hikvision.hikconnect.liveplay.main.component.title.widget.LiveMoreMode

/**
 * LiveMoreMode 到分支序号的映射
 */
object LiveMoreModeSwitchMap {
    @JvmField
    val modeIndexes = IntArray(LiveMoreMode.values().size).also {
        it[LiveMoreMode.DEVICE_SHARE.ordinal] = 1
        it[LiveMoreMode.DEVICE_SETTING.ordinal] = 2
        it[LiveMoreMode.DEVICE_FAVOURITE.ordinal] = 3
        it[LiveMoreMode.INSTRUCTION.ordinal] = 4
        it[LiveMoreMode.PLAYBACK.ordinal] = 5
    }
}
