/*
 * Offers and applies choices for one setting of a magnetic contact zone, whose two inputs share
 * one capability description. loadOptions maps setting.type to a capability option list and builds
 * titled items with the value as id. It then opens the presenter's action sheet with
 * onOptionSelect as the callback. onOptionSelect copies the presenter's current magnetic contact
 * item, writes setting.value into the input or field chosen by the same code, and asks the
 * presenter to save the copy.
 */
package unnamed

import android.content.Context

import com.hikvision.hikconnect.axiom2.http.bean.constant.InputModeEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class MagneticContactOptions(
    private val context: Context,
    private val setting: OptionSelection,
    private val presenter: DefendZoneSettingListPresenter?
) {
    fun loadOptions() {
        val options = mutableListOf<ActionSheetListDialog.ItemInfo>()
        // Setting type codes: 202/207 input mode, 203/208 pulse number, 204/209 timeout
        // (first/second input), 211 heartbeat interval
        when (setting.type) {
            // Both inputs draw their choices from the single input entry of the capability, so the
            // first-input and second-input codes show identical lists and differ only when the
            // value is written back.
            202,
            207 -> {
                val range =
                    presenter?.magneticContactCap?.inputList?.input?.mode?.opt
                if (range != null) {
                    // Titles come from the InputModeEnum label for each mode code, and the id is
                    // the code string itself, which onOptionSelect stores into the mode field
                    // unchanged.
                    for (option in range) {
                        options.add(
                            ActionSheetListDialog.ItemInfo(
                                title = context.getString(
                                    InputModeEnum.getType(option)?.resId ?: 0
                                ), id = option
                            )
                        )
                    }
                }
            }

            // Pulse counts are shown as bare numbers, with the same text used for title and id.
            203,
            208 -> {
                val range =
                    presenter?.magneticContactCap?.inputList?.input?.pulseNum?.opt
                if (range != null) {
                    for (option in range) {
                        options.add(
                            ActionSheetListDialog.ItemInfo(
                                title = option.toString(),
                                id = option.toString()
                            )
                        )
                    }
                }
            }

            // Timeouts are also shown as bare numbers, and onOptionSelect parses the id back into
            // an Int.
            204,
            209 -> {
                val range = presenter?.magneticContactCap?.inputList?.input?.timeout?.opt
                if (range != null) {
                    for (option in range) {
                        options.add(
                            ActionSheetListDialog.ItemInfo(
                                title = option.toString(),
                                id = option.toString()
                            )
                        )
                    }
                }
            }

            // The heartbeat interval belongs to the contact as a whole, not to either input.
            211 -> {
                val range = presenter?.magneticContactCap?.heartBeatInterval?.opt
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

        // A type code not listed above still opens the sheet, but with no items.
        presenter?.showActionSheet(options, setting, onSelect = this::onOptionSelect)
    }

    private fun onOptionSelect() {
        val item = presenter?.magneticContactItem?.copy() ?: return
        // A null input list turns every per-input write below into a no-op, while the 211
        // heartbeat write still applies.
        val inputList = item.inputList
        when (setting.type) {
            // Codes 202, 203 and 204 write to input index 0; codes 207, 208 and 209 write to index
            // 1.
            202 -> {
                inputList?.get(0)?.input?.mode = setting.value
            }

            207 -> {
                inputList?.get(1)?.input?.mode = setting.value
            }

            203 -> {
                inputList?.get(0)?.input?.pulseNum = setting.value?.toInt()
            }

            208 -> {
                inputList?.get(1)?.input?.pulseNum = setting.value?.toInt()
            }

            204 -> {
                inputList?.get(0)?.input?.timeout = setting.value?.toInt()
            }

            209 -> {
                inputList?.get(1)?.input?.timeout = setting.value?.toInt()
            }

            211 -> {
                item.heartBeatInterval = setting.value?.toInt()
            }

            else -> {}
        }
        // The copy is saved whether or not any field changed.
        presenter?.saveMagneticContactItem(item, setting)
    }
}
