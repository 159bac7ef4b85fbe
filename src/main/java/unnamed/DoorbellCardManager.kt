/*
 * Binds a video intercom card on top of DeviceCardManager's binding: the status text is hidden,
 * the icon reflects the online state, and tapping the card calls the listener's doorbell callback
 * whether or not the device is online.
 */
package unnamed

import android.content.Context
import android.view.View

/**
 * 可视对讲卡片管理器
 *
 */
class DoorbellCardManager(
    context: Context,
    listener: CardActionListener
) :
     DeviceCardManager(context, listener) {

    override fun bind(deviceInfo: DeviceInfo, holder: AlarmHostHolder) {
        super.bind(deviceInfo, holder)

        holder.statusText.visibility = View.GONE
        holder.statusIcon.visibility = View.VISIBLE
        holder.itemRoot.setOnClickListener { listener.onDoorbellClick(deviceInfo) }
        if (deviceInfo.isOnline()) {
            holder.statusIcon.setImageResource(R.drawable.pad_home_doorbell_online)
        } else {
            holder.statusIcon.setImageResource(R.drawable.pad_home_doorbell_offline)
        }
    }
}
