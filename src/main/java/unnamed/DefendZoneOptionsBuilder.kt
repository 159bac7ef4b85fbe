/*
 * Builds the option list for one passive infrared detector setting, picked by settingItem.code,
 * and saves the chosen value. buildOptions reads the allowed values for that code from the
 * presenter's capability data, turns each into a label and a stored string, and passes the list to
 * the presenter with onOptionSelect as the callback. onOptionSelect copies the presenter's current
 * detector item, sets the one field that matches the code from settingItem.value, and passes the
 * copy to the presenter to save. Both methods must cover the same codes. A code outside 501, 503,
 * 506, 508 and 509 gives an empty option list.
 */
package unnamed

import android.content.Context
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

/**
 * onOptionSelect reads settingItem.value, so that value must hold the chosen option's stored
 * string when the callback runs.
 */
class DefendZoneOptionsBuilder(
  private val context: Context,
  val settingItem: OptionSelection,
  val presenter: DefendZoneSettingListPresenter?
) {
  fun buildOptions() {
    val options = ArrayList<ActionSheetListDialog.ItemInfo>()
    // values is untyped because each code's capability holds a different element type. The second
    // when casts per code, so an element of the wrong type throws ClassCastException there.
    val values: List<*>? = when(settingItem.code) {
      501 -> {
        presenter?.passiveInfraredDetectorCap?.sensitivityLevel?.opt
      }
      506 -> {
        presenter?.passiveInfraredDetectorCap?.glassBreakSensitivityLevel?.opt
      }
      508 -> {
        presenter?.passiveInfraredDetectorCap?.combinedWithin?.opt
      }
      503 -> {
        presenter?.passiveInfraredDetectorCap?.heartBeatInterval?.opt
      }
      509 -> {
        // Without a trigger number range there is nothing to offer
        presenter?.passiveInfraredDetectorCap?.triggerNumLimited?.let {
          (it.min..it.max).toMutableList()
        } ?: return
      }
      else -> null
    }
    when(settingItem.code) {
      501 -> {
        values?.forEach {
          // Sensitivity options must be strings; the raw string is kept as the value and only the
          // label is localized (a level without a label shows as it is).
          val type = SensitivityLevelEnum.getType(it as String)
          options.add(ActionSheetListDialog.ItemInfo(type?.resId?.let { res -> context.getString(res) } ?: it, it))
        }
      }
      506 -> {
        values?.forEach {
          val type = SensitivityLevelEnum.getType(it as String)
          options.add(ActionSheetListDialog.ItemInfo(type?.resId?.let { res -> context.getString(res) } ?: it, it))
        }
      }
      // Interval values are Ints. The label comes from StringUtils.formatTimeInterval, and the
      // stored value is the plain number as a string, which onOptionSelect parses back with toInt.
      508, 503 -> {
        values?.forEach {
          options.add(ActionSheetListDialog.ItemInfo(StringUtils.formatTimeInterval(it as Int),
            it.toString()))
        }
      }
      // Trigger counts come from the min..max range. For example, 1..3 gives three items, labelled
      // and valued "1", "2" and "3".
      509 -> {
        values?.forEach {
          options.add(ActionSheetListDialog.ItemInfo(it.toString(),
            it.toString()))
        }
      }
    }
    // The sheet is requested even when options is empty, such as for an unknown code or a missing
    // capability.
    presenter?.showActionSheet(options, settingItem, ::onOptionSelect)
  }

  private fun onOptionSelect() {
    // The change is made on a copy, so the presenter's current item stays as it is until the save.
    // With no presenter or no item, nothing is saved.
    val item = presenter?.passiveInfraredDetectorItem?.copy()
    when(settingItem.code) {
      501 -> {
        item?.apply {
          sensitivityLevel = settingItem.value
        }
      }
      506 -> {
        item?.apply {
          glassBreakSensitivity = settingItem.value
        }
      }
      508 -> {
        item?.apply {
          // toInt throws NumberFormatException on a non-numeric value. For these codes
          // buildOptions only offers Int strings.
          combinedWithin = settingItem.value?.toInt()
        }
      }
      503 -> {
        item?.apply {
          heartBeatInterval = settingItem.value?.toInt()
        }
      }
      509 -> {
        item?.apply {
          triggerNumLimited = settingItem.value?.toInt()
        }
      }
    }
    item?.let {
      presenter?.savePassiveInfraredDetectorItem(it, settingItem)
    }
  }
}
