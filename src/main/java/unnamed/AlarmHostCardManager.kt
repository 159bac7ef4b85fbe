/*
 * Shows an alarm host's arm state on a dashboard card on top of the device binding from
 * DeviceCardManager. Taps on the status icon go to the listener's alarm-host callback, and so do
 * taps on the whole card when the device has no channels.
 */
package unnamed

import android.content.Context
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx

/**
 * 报警主机卡片管理器
 *
 */
class AlarmHostCardManager(
    context: Context,
    listener: CardActionListener
) :
    DeviceCardManager(context, listener) {

    override fun bind(deviceInfo: DeviceInfo, holder: AlarmHostHolder) {
        super.bind(deviceInfo, holder)

        // Status text, colour and the icon click are set only for an online DeviceInfoEx.
        // Otherwise the icon shows offline, the text is cleared and the icon listener is removed,
        // so a recycled holder keeps no stale click.
        if (deviceInfo.isOnline() && deviceInfo is DeviceInfoEx) {
            val deviceStatusInfo = deviceInfo.statusInfo
            // A globalStatus other than 0, 1 or 2 matches no branch, so the text, colour and icon
            // keep whatever the holder showed before.
            when (deviceStatusInfo.globalStatus) {
                0 -> { // 撤防状态
                    holder.statusText.text = context.resources.getString(R.string.defend_disarming)
                    holder.statusText.setTextColor(context.resources.getColor(R.color.c4))
                    holder.statusIcon.setImageResource(R.drawable.pad_home_alarmhost_disarm_selector)
                }
                1, 2 -> { // 布防状态
                    holder.statusText.text = context.resources.getString(R.string.hostmsg_armed)
                    holder.statusText.setTextColor(context.resources.getColor(R.color.c1))
                    holder.statusIcon.setImageResource(R.drawable.pad_home_alarmhost_arming_selector)
                }
            }
            holder.statusIcon.setOnClickListener {
                listener.onAlarmHostClick(deviceInfo)
            }
        } else {
            holder.statusIcon.setImageResource(R.drawable.pad_home_alarmhost_offline)
            holder.statusText.text = null
            holder.statusIcon.setOnClickListener(null)
        }

        // Only a card with zero channels gets this root click; with channels, this method leaves
        // itemRoot's click untouched.
        if (deviceInfo.channelCount() == 0) {
            holder.itemRoot.setOnClickListener {
                listener.onAlarmHostClick(deviceInfo)
            }
        }
    }

}
