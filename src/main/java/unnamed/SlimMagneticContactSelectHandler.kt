/*
 * Applies a chosen heartbeat interval to a copy of the presenter's slim magnetic contact item and
 * asks the presenter to save it. Only code 101 changes a field.
 */
package unnamed

import android.content.Context
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter

class SlimMagneticContactSelectHandler(
  private val context: Context,
  val settingItem: OptionSelection,
  val presenter: DefendZoneSettingListPresenter?
) {
  fun onOptionSelect() {
    val item = presenter?.slimMagneticContactItem?.copy()
    when(settingItem.code) {
      101 -> {
        item?.apply {
          heartBeatInterval = settingItem.value?.toInt()
        }
      }
    }
    // With no presenter or no item, nothing is saved. Any other code saves the copy unchanged.
    item?.let {
      presenter?.saveSlimMagneticContactItem(it, settingItem)
    }
  }
}
