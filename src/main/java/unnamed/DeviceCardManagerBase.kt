/*
 * Shared binding for device cards: the name, offline label, shared-by source, alarm and secondary
 * icons, the do-not-disturb icon and the info-area click. All of it comes from DeviceInfo queries
 * and is routed to the CardActionListener. Subclasses call super.bind first and then adjust the
 * holder, so any view they hide or change afterwards overrides what is set here.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadBaseHolderManager
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.ys.devicemgr.model.filter.DeviceSwitchType

/**
 * 设备卡片管理器基类
 *
 */
abstract class DeviceCardManagerBase<VH : DeviceHolder>(
        protected val context: Context,
        protected val listener: CardActionListener
) : PadBaseHolderManager<DeviceInfo, VH>() {

    @SuppressLint("SetTextI18n")
    override fun bind(device: DeviceInfo, holder: VH) {
        super.bind(device, holder)

        // 基本文字显示
        holder.nameText.text = device.name()

        // 是否离线
        holder.offlineText.visibility = View.GONE
        // Optional views are reset before the checks below so a recycled holder shows only the
        // current device's state; messageText uses INVISIBLE and so keeps its space.
        holder.badge.visibility = View.GONE
        holder.messageText.visibility = View.INVISIBLE
        if (!device.isOnline()) {
            holder.offlineText.text = context.getString(R.string.offline)
            holder.offlineText.visibility = View.VISIBLE
        }

        // 是否共享，是否显示来源
        if (device.isShared()) {
            holder.messageText.visibility = View.VISIBLE
            // The source text is the tip string followed directly by sharedBy(), with no separator
            // added here; SetTextI18n is suppressed on bind for this concatenation.
            holder.messageText.text = context.getString(R.string.message_come_from_tip) + device.sharedBy()
        }

        if (device.hasAlarmButton()) {
            holder.alarmButton.visibility = View.VISIBLE
            holder.alarmButton.setOnClickListener { listener.onDeviceMessageClick(device) }
        } else {
            holder.alarmButton.visibility = View.GONE
            // The listener is cleared so that a hidden button on a recycled holder keeps no old
            // click.
            holder.alarmButton.setOnClickListener(null)
        }

        // 某些设备的二级图标
        if (device.hasSecondaryIcon()) {
            holder.secondaryIcon.visibility = View.VISIBLE
        } else {
            holder.secondaryIcon.visibility = View.GONE
        }

        // 设备免打扰功能 只设备在线才能操作。
        if (device is DeviceInfoEx) {
            // The icon appears only for an online DeviceInfoEx that supports either disturb mode;
            // when both flags are 1, the older mode is used.
            if ((device.supportInfo.getSupportDisturbMode() == 1 || device.supportInfo.getSupportDisturbNewMode() == 1) && device.isOnline()) {
                holder.disturbIcon.visibility = View.VISIBLE
                if (device.supportInfo.getSupportDisturbMode() == 1) {
                    val deviceStatusInfo = device.statusInfo
                    // Under the older mode, globalStatus 1 picks the undisturbed_off image and any
                    // other value picks undisturbed_open.
                    if (deviceStatusInfo.globalStatus == 1) {
                        holder.disturbIcon.setImageResource(R.drawable.undisturbed_off)
                    } else {
                        holder.disturbIcon.setImageResource(R.drawable.undisturbed_open)
                    }
                } else {
                    // Under the newer mode, the icon needs a non-null ALARM_REMIND_MODE switch and
                    // an unshared device. Otherwise it is hidden again, though the click listener
                    // below is still attached.
                    if (device.getSwitchStatus(DeviceSwitchType.ALARM_REMIND_MODE) != null && !device.isShared()) {
                        val remindOn = device.getSwitchStatus(DeviceSwitchType.ALARM_REMIND_MODE)
                        if (remindOn) {
                            holder.disturbIcon.setImageResource(R.drawable.pad_undisturbed_open)
                        } else {
                            holder.disturbIcon.setImageResource(R.drawable.pad_undisturbed_off)
                        }
                    } else {
                        holder.disturbIcon.visibility = View.GONE
                    }
                }
                holder.disturbIcon.setOnClickListener { listener.onDisturbClick(device) }
            } else {
                holder.disturbIcon.visibility = View.GONE
            }
        } else {
            holder.disturbIcon.visibility = View.GONE
        }

        // 设备卡片点击
        holder.infoArea.setOnClickListener {
            listener.onDeviceItemClick(device)
        }
    }
}
