package unnamed

import com.hikvision.hikconnect.axiom2.setting.model.SettingTypeEnum

/**
 * A group of the settings list, with its entries.
 */
class SettingGroupItem private constructor(val type: SettingTypeEnum) : CrossAreaItem {

    private var children: MutableList<SettingItem>? = null
    var hasNewVersion = false
    var title: String? = null

    fun addChild(child: SettingItem) {
        (children ?: ArrayList<SettingItem>().also { children = it }).add(child)
    }

    /** Null until the first entry is added. */
    fun getChildren(): List<SettingItem>? = children

    override fun getItemType() = GROUP_TYPE

    companion object {
        const val GROUP_TYPE = 1

        @JvmStatic
        fun create(type: SettingTypeEnum) = SettingGroupItem(type)
    }
}
