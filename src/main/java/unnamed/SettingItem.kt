/*
 * One settings entry named by its setting type, built only through create; its new-version flag
 * starts false.
 */
package unnamed

import com.hikvision.hikconnect.axiom2.setting.model.SettingTypeEnum

/**
 * An entry of a settings group.
 */
class SettingItem private constructor(val type: SettingTypeEnum) {

    var hasNewVersion = false

    companion object {
        @JvmStatic
        fun create(type: SettingTypeEnum) = SettingItem(type)
    }
}
