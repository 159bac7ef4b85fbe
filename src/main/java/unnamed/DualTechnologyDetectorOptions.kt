/*
 * Builds the choice list for one setting of an indoor dual-technology detector zone and writes the
 * chosen value back. loadOptions reads the allowed values for setting.type from the presenter's
 * detector capability. It turns each value into an item with a display title and the value as text
 * for its id, then hands the list to the presenter's action sheet with onOptionSelect as the
 * callback. onOptionSelect copies the presenter's current detector item, stores setting.value in
 * the field for the same type code, and passes the copy to the presenter to save.
 */
package unnamed

import android.content.Context

import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class DualTechnologyDetectorOptions(
    private val context: Context,
    private val setting: OptionSelection,
    private val presenter: DefendZoneSettingListPresenter?
) {
    fun loadOptions() {
        val options = mutableListOf<ActionSheetListDialog.ItemInfo>()
        // Setting type codes: 702 heartbeat interval, 707 trigger count limit, 703 sensitivity,
        // 704 distance, 706 combined-within interval
        when (setting.type) {
            // Each allowed interval becomes one item: StringUtils.formatTimeInterval builds the
            // title, and the id keeps the raw number as text, which onOptionSelect later parses
            // back with toInt.
            702 -> {
                val range =
                    presenter?.indoorDualTechnologyDetectorCap?.heartBeatInterval?.opt
                if (range != null) {
                    for (heartBeat in range) {
                        options.add(
                            ActionSheetListDialog.ItemInfo(
                                title = StringUtils.formatTimeInterval(heartBeat),
                                id = heartBeat.toString()
                            )
                        )
                    }
                }
            }

            707 -> {
                // Unlike the other branches, a missing limit range returns from loadOptions at
                // once, so no action sheet opens at all rather than an empty one.
                val range =
                    presenter?.indoorDualTechnologyDetectorCap?.triggerNumLimited ?: return
                val min = range.min
                val max = range.max
                // Every integer from min to max inclusive becomes an item; for example, min 1 and
                // max 3 give ids "1", "2" and "3". If min exceeds max the range is empty and the
                // sheet opens with no items.
                for (i in min..max) {
                    options.add(
                        ActionSheetListDialog.ItemInfo(
                            title = i.toString(),
                            id = i.toString()
                        )
                    )
                }
            }

            703 -> {
                val range =
                    presenter?.indoorDualTechnologyDetectorCap?.sensitivityLevel?.opt
                if (range != null) {
                    for (option in range) {
                        options.add(
                            ActionSheetListDialog.ItemInfo(
                                title = SensitivityLevelEnum.getType(option)?.let {
                                    context.getString(it.resId)
                                } ?: option, id = option
                            )
                        )
                    }
                }
            }

            704 -> {
                // Each distance is passed as a format argument to the meter-unit string for the
                // title, while the id keeps the bare number.
                val range = presenter?.indoorDualTechnologyDetectorCap?.distance?.opt
                if (range != null) {
                    for (distance in range) {
                        options.add(
                            ActionSheetListDialog.ItemInfo(
                                title = context.getString(R.string.int_unit_meter, distance),
                                id = distance.toString()
                            )
                        )
                    }
                }
            }

            706 -> {
                val range =
                    presenter?.indoorDualTechnologyDetectorCap?.combinedWithin?.opt
                if (range != null) {
                    for (interval in range) {
                        options.add(
                            ActionSheetListDialog.ItemInfo(
                                title = StringUtils.formatTimeInterval(interval),
                                id = interval.toString()
                            )
                        )
                    }
                }
            }

            else -> {}

        }

        // Unknown type codes reach this call with an empty list. With a null presenter nothing is
        // shown and the callback can never fire.
        presenter?.showActionSheet(options, setting, onSelect = this::onOptionSelect)
    }

    private fun onOptionSelect() {
        // Works on a copy of the presenter's item and stops quietly if there is none; the edit
        // reaches the presenter only through the save call below.
        val item = presenter?.indoorDualTechnologyDetectorItem?.copy() ?: return
        // The codes here must match those in loadOptions, because setting.value is read as the id
        // that was built there for the same type.
        when (setting.type) {
            702 -> {
                // Codes 702, 704, 706 and 707 parse the id text back into an Int; 703 stores the
                // text unchanged.
                item.heartBeatInterval = setting.value?.toInt()
            }

            707 -> {
                item.triggerNumLimited = setting.value?.toInt()
            }

            703 -> {
                item.sensitivityLevel = setting.value
            }

            704 -> {
                item.distance = setting.value?.toInt()
            }

            706 -> {
                item.combinedWithin = setting.value?.toInt()
            }

            else -> {}
        }
        // Saves even for an unrecognized type code, in which case the copy goes back unchanged.
        presenter?.saveIndoorDualTechnologyDetectorItem(item, setting)
    }
}
