package unnamed

import android.content.Context
import android.view.ViewGroup

/**
 * 设备卡片管理器: the device card with a status text and icon, which alarm hosts and doorbells fill.
 */
open class DeviceCardManager(
    context: Context,
    listener: CardActionListener
) : DeviceCardManagerBase<AlarmHostHolder>(context, listener) {

    override val layoutId: Int
        get() = R.layout.pad_adapter_device_item

    override fun createHolder(parent: ViewGroup) = AlarmHostHolder(inflateView(parent))
}
