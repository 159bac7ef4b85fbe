/*
 * Binds an access-control device card, adding door state, open-door and retry controls to the
 * shared device binding. bind resets every door view and clears the root click. For devices with
 * fewer than two channels, it may stop early on a per-serial camera load status read from
 * DeviceManager's list loader. Otherwise it branches on the online state and on a door status
 * taken from the device or from DeviceHelper's status map. Clicks go to the CardActionListener's
 * entrance, door-open and retry callbacks.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.loader.DeviceListLoader

/**
 * 门禁卡片管理器
 *
 */
class EntranceCardManager(
    context: Context,
    listener: CardActionListener
) :
    DeviceCardManagerBase<EntranceHolder>(context, listener) {

    /**
     * On each bind, the loader's holder is read for the cameraLoadStatus entry keyed by the device
     * serial.
     */
    private val listLoader: DeviceListLoader<DeviceInfoExt, CameraInfoExt> =
        DeviceManager.getListLoader()

    override val layoutId: Int
        get() = R.layout.pad_adapter_entrance_device_item

    override fun createHolder(parent: ViewGroup): EntranceHolder {
        return EntranceHolder(inflateView(parent))
    }

    override fun bind(device: DeviceInfo, holder: EntranceHolder) {
        super.bind(device, holder)

        // alarmButton is hidden here even if the base bind showed it, and nothing later in this
        // method shows it again.
        holder.offlineIcon.visibility = View.GONE
        holder.errorView.visibility = View.GONE
        holder.openIcon.visibility = View.GONE
        holder.alarmButton.visibility = View.GONE
        holder.doorState.visibility = View.GONE
        holder.openDoorButton.visibility = View.GONE
        holder.doorBackground.background = null
        // The root click starts cleared; only the door-status-1 branch and the offline branch set
        // it again.
        holder.itemRoot.setOnClickListener(null)

        // 当通道数量小于2时，按通道加载状态显示
        if (device.channelCount() < 2) {
            // Status 1 shows only the offline icon and status 2 only the retry view. Both return
            // early, so the background and door views keep their reset state. A missing status or
            // any other value goes on to the online check.
            val refreshStatus = listLoader.getHolder().cameraLoadStatus[device.serial()]
            if (refreshStatus != null && refreshStatus == 1) {
                holder.offlineIcon.visibility = View.VISIBLE
                return
            } else if (refreshStatus != null && refreshStatus == 2) {
                holder.errorView.visibility = View.VISIBLE
                holder.retryButton.setOnClickListener { listener.onEntranceRetryClick(device) }
                return
            }
        }

        if (device.isOnline()) {
            holder.background.setBackgroundColor(context.resources.getColor(R.color.c14))
            if (device is DeviceInfoEx) {
                // The door status resolves to 1 whenever the device reports a value other than -1;
                // only with -1 is the map entry for the serial used, and that entry may be null.
                var acsDoorStatus: Int?
                if (device.statusInfo.optionals.acsDoorStatus != -1) {
                    acsDoorStatus = 1
                } else {
                    acsDoorStatus = DeviceHelper.getAcsStatusMap().get(device.serial())
                }
                // For example, a map value of 0 shows the offline icon, 2 the retry view and 1 the
                // door controls; null or any other value shows none of them.
                if (acsDoorStatus != null && acsDoorStatus == 0) {
                    holder.offlineIcon.visibility = View.VISIBLE
                } else if (acsDoorStatus != null && acsDoorStatus == 2) {
                    holder.errorView.visibility = View.VISIBLE
                    holder.retryButton.setOnClickListener { listener.onEntranceRetryClick(device) }
                } else if (acsDoorStatus != null && acsDoorStatus == 1) {
                    holder.doorState.visibility = View.VISIBLE
                    holder.openDoorButton.visibility = View.VISIBLE
                    holder.openIcon.visibility = View.VISIBLE

                    // A device value of 1 selects the closed look; any other value, including -1
                    // when the map gave 1, selects the open look.
                    if (device.statusInfo.optionals.acsDoorStatus == 1) { // 门关闭了
                        holder.doorBackground.setBackgroundResource(R.drawable.pad_home_entrance_close_selector)
                        holder.doorState.setText(R.string.acs_door_state_close)
                    } else {
                        holder.doorBackground.setBackgroundResource(R.drawable.pad_home_entrance_open_selector)
                        holder.doorState.setText(R.string.acs_door_state_open)
                    }
                    holder.openDoorButton.setOnClickListener { listener.onDoorOpenClick(device) }
                    holder.itemRoot.setOnClickListener {
                        // For a shared device whose model contains either listed string, the tap
                        // returns without calling the listener.
                        if (device.isShared() && (device.model.contains("DS-K1T8003") || device.model.contains("DS-K1T804"))) {
                            return@setOnClickListener
                        }
                        listener.onEntranceClick(device)
                    }
                }

                // For shared devices, the open icon and the card click are removed after whichever
                // status branch ran, leaving the open-door button, when shown, as the only door
                // control.
                if (device.isShared()) {
                    holder.openIcon.visibility = View.GONE
                    holder.itemRoot.setOnClickListener(null)
                }
            }
        } else {
            // An offline card shows a black background with the offline door image and, unlike a
            // shared online card, stays tappable.
            holder.background.setBackgroundColor(context.resources.getColor(R.color.black))
            holder.openIcon.visibility = View.VISIBLE
            holder.doorState.visibility = View.GONE
            holder.openDoorButton.visibility = View.GONE
            holder.doorBackground.visibility = View.VISIBLE
            holder.doorBackground.setBackgroundResource(R.drawable.pad_entrance_offline)
            // 门禁卡片点击
            holder.itemRoot.setOnClickListener { listener.onEntranceClick(device) }
        }
    }
}
