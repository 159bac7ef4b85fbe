/*
 * Builds the picker for one PIR camera setting, picked by settingItem.code, and saves the chosen
 * value. buildOptions has three paths. Code 301 starts a picture push request, code 305 opens a
 * number picker over the trigger count range, and every other code fills an action sheet from
 * pircamCap with onOptionSelect as its callback. onOptionSelect copies pircamItem, writes the
 * field for the code from settingItem.value, and hands the copy to savePircamItem. Resolution and
 * picture count are linked: the allowed count range is chosen from the resolution string both when
 * counts are listed and when a new resolution is saved.
 */
package unnamed

import android.content.Context
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class PircamOptionsBuilder(
  private val context: Context,
  val settingItem: OptionSelection,
  val presenter: DefendZoneSettingListPresenter?
) {
  fun buildOptions() {
    // Code 301 opens no sheet; it asks the zone's camera to push an alert picture and returns.
    if (settingItem.code == 301) {
      presenter?.apply {
        // The loading state is shown before the request is subscribed. PushAlertSubscriber gets
        // the presenter and its view so it can deal with the result.
        view.showLoading()
        subscribe(Axiom2HttpUtil.requestPicturePush(deviceId, zoneId)
                , DefendZoneSettingListPresenter.PushAlertSubscriber(this, view))
      }
      return
    }
    if (settingItem.code == 305) {
      // With no presenter or no triggerNum range, no picker opens, but the method still returns.
      presenter?.pircamCap?.triggerNum?.let {
        // Counts are offered as strings, so min 1 and max 4 give "1" through "4". A range with min
        // above max gives an empty list.
        val triggerNumList: MutableList<String> = mutableListOf()
        (it.min .. it.max).forEach {
          triggerNumList.add(it.toString())
        }
        // The listener gets the same list and settingItem, so a count picked here is handled by
        // TriggerNumSelectListener rather than by onOptionSelect.
        DefendZoneSettingListPresenter
          .TriggerNumSelectListener(presenter, triggerNumList, settingItem)
          .let {
            // The !! throws if the view has no context. The later text lookups use ?. and would
            // pass null instead.
            NumberPickerDialogBuilder(presenter.view.getContext()!!, it)
            .setCancelText(presenter.view.getContext()?.getString(R.string.hc_public_cancel))
            .setConfirmText(presenter.view.getContext()
              ?.getString(R.string.hc_public_confirm))
            .build()
            .apply {
                setTitleText(presenter.view.getContext()?.getString(R.string.pircam_trigger_num))
                setItems(triggerNumList)
                show()
              }
          }
      }
      return
    }
    val options = ArrayList<ActionSheetListDialog.ItemInfo>()
    val values: List<*>? = when(settingItem.code) {
      302 -> {
        presenter?.pircamCap?.sensitivityLevel?.opt
      }
      303 -> {
        presenter?.pircamCap?.picColorResolution?.opt
      }
      304 -> {
        // The picture count range depends on the current resolution
        val range = if (presenter?.pircamItem?.picColorResolution
            ?.contains("160") == true) {
          presenter?.pircamCap?.picNum?.picNum160
        } else if (presenter?.pircamItem?.picColorResolution
            ?.contains("320") == true) {
          presenter?.pircamCap?.picNum?.picNum320
        } else if (presenter?.pircamItem?.picColorResolution
            ?.contains("640") == true) {
          presenter?.pircamCap?.picNum?.picNum640
        } else null
        // The checks run in the order 160, 320, 640, so a string containing both "160" and "640"
        // uses picNum160. If no size matches, or that size has no range, the method returns
        // without a sheet.
        range ?: return
        (range.min..range.max).toList()
      }
      306 -> {
        presenter?.pircamCap?.triggerTime?.opt
      }
      308 -> {
        presenter?.pircamCap?.heartBeatInterval?.opt
      }
      else -> null
    }
    when(settingItem.code) {
      302 -> {
        values?.forEach {
          val type = SensitivityLevelEnum.getType(it as String)
          options.add(ActionSheetListDialog.ItemInfo(type?.resId?.let { res -> context.getString(res) } ?: it, it))
        }
      }
      303 -> {
        values?.forEach {
          // The resolution is shown as its raw string and stored unchanged. That stored string is
          // later searched for 160, 320 or 640.
          options.add(ActionSheetListDialog.ItemInfo(it as String, it))
        }
      }
      304 -> {
        values?.forEach {
          options.add(ActionSheetListDialog.ItemInfo(it.toString(), it.toString()))
        }
      }
      // The label is a formatted interval, and the stored value is the Int as a string, which
      // onOptionSelect parses with toInt.
      306, 308 -> {
        values?.forEach {
          options.add(ActionSheetListDialog.ItemInfo(
            StringUtils.formatTimeInterval(it as Int), it.toString()))
        }
      }
    }
    // The action sheet path uses the same callback for every remaining code.
    presenter?.showActionSheet(options, settingItem, ::onOptionSelect)
  }

  private fun onOptionSelect() {
    // Only the copy is edited. The presenter's item stays untouched until savePircamItem receives
    // the new one, and nothing is saved if either the presenter or its item is null.
    val item = presenter?.pircamItem?.copy()
    when(settingItem.code) {
      302 -> {
        item?.apply {
          sensitivityLevel = settingItem.value
        }
      }
      303 -> {
        item?.apply {
          picColorResolution = settingItem.value
        }
        // The range is chosen from the newly set resolution, in the same 160, 320, 640 order as
        // buildOptions.
        val range = if (item?.picColorResolution
            ?.contains("160") == true) {
          presenter?.pircamCap?.picNum?.picNum160
        } else if (item?.picColorResolution
            ?.contains("320") == true) {
          presenter?.pircamCap?.picNum?.picNum320
        } else if (item?.picColorResolution
            ?.contains("640") == true) {
          presenter?.pircamCap?.picNum?.picNum640
        } else null
        // Keep the picture count inside the range of the new resolution
        item?.apply {
          // A null count is treated as 0 and then clamped. For example, 5 with range 1..3 becomes
          // 3, and null with 2..4 becomes 2. With no range both bounds are 0, so picNum becomes 0.
          picNum = (picNum ?: 0).coerceAtMost(range?.max ?: 0).coerceAtLeast(range?.min ?: 0)
        }
      }
      304 -> {
        item?.apply {
          picNum = settingItem.value?.toInt()
        }
      }
      306 -> {
        item?.apply {
          triggerTime = settingItem.value?.toInt()
        }
      }
      308 -> {
        item?.apply {
          heartBeatInterval = settingItem.value?.toInt()
        }
      }
    }
    item?.let {
      // The resolution change and the clamped count go out together in a single save.
      presenter?.savePircamItem(it, settingItem)
    }
  }

}
