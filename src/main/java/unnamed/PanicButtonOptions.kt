/*
 * Offers and applies choices for the two editable settings of a panic button zone: accidental
 * press protection and heartbeat interval. loadOptions reads the allowed values from the
 * presenter's panic button capability and opens the action sheet with them. It registers
 * onOptionSelect, which copies the current panic button item, stores setting.value in the field
 * for the same code and hands the copy back to the presenter to save.
 */
package unnamed

import android.content.Context

import com.hikvision.hikconnect.axiom2.http.bean.constant.AccidentalPressProtectionEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class PanicButtonOptions(
    private val context: Context,
    private val setting: OptionSelection,
    private val presenter: DefendZoneSettingListPresenter?
) {
    fun loadOptions() {
        val options = mutableListOf<ActionSheetListDialog.ItemInfo>()
        // Setting type codes: 402 accidental press protection, 403 heartbeat interval
        when (setting.type) {
            402 -> {
                // Only the entry whose panicButtonType exactly equals this literal supplies the
                // protection options. Other button types are never consulted; without that entry
                // the list is empty.
                val range = presenter?.panicButtonCap?.panicButtonTypeList?.firstOrNull {
                    it.panicButtonType == "poratble"
                }?.accidentalPressProtection?.opt
                if (range != null) {
                    for (option in range) {
                        options.add(
                            ActionSheetListDialog.ItemInfo(
                                title = AccidentalPressProtectionEnum.getType(option)?.let {
                                    context.getString(it.resId)
                                } ?: option, id = option
                            )
                        )
                    }
                }
            }

            403 -> {
                // Intervals are formatted for display, with the raw number as id so that code 403
                // can parse it back with toInt.
                val range = presenter?.panicButtonCap?.heartBeatInterval?.opt
                if (range != null) {
                    for (option in range) {
                        options.add(
                            ActionSheetListDialog.ItemInfo(
                                title = StringUtils.formatTimeInterval(option),
                                id = option.toString()
                            )
                        )
                    }
                }
            }

            else -> {}

        }

        // Runs even when the list is empty, either for an unknown code or a missing capability; a
        // null presenter shows nothing.
        presenter?.showActionSheet(options, setting, onSelect = this::onOptionSelect)
    }

    private fun onOptionSelect() {
        // A missing current item ends the selection without saving.
        val item = presenter?.panicButtonItem?.copy() ?: return
        when (setting.type) {
            402 -> {
                item.accidentalPressProtection = setting.value
            }

            403 -> {
                item.heartBeatInterval = setting.value?.toInt()
            }

            else -> {}
        }
        // The setting object is passed to the presenter together with the edited copy.
        presenter?.savePanicButtonItem(item, setting)
    }
}
