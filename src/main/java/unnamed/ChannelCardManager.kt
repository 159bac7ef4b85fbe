/*
 * Binds one camera channel to a dashboard card: its name, offline and sharing labels, a progress
 * bar for one device model, door-unlock buttons, a cached thumbnail and a badge, plus click
 * routing to the CardActionListener. createHolder inflates the channel layout. bind first hides
 * every optional view so a recycled holder starts clean, then shows only what the item's state
 * calls for. The offline state also picks the thumbnail placeholder, so it is decided before the
 * image load.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadBaseHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel

/**
 * 仪表盘中的通道卡片（IPC、NVR通道以及三代设备都使用这种类型卡片）
 *
 */
class ChannelCardManager(
    private val context: Context,
    private val listener: CardActionListener
) :
    PadBaseHolderManager<ChannelItem, ChannelHolder>() {

    override val layoutId: Int
        get() = R.layout.pad_adapter_base_channel_item

    override fun createHolder(parent: ViewGroup): ChannelHolder {
        return ChannelHolder(inflateView(parent))
    }

    override fun bind(channelItem: ChannelItem, holder: ChannelHolder) {
        super.bind(channelItem, holder)

        // 名称

        channelItem.cameraInfo.name()?.let {
            // Only a non-null name is written; when the name is null the text view is not touched.
            holder.nameText.text = it
        }

        // These six views are hidden first so that every later branch only needs to make views
        // VISIBLE; the hidden case always comes from this reset.
        holder.sharingText.visibility = View.GONE
        holder.offlineText.visibility = View.GONE
        holder.progressBar.visibility = View.GONE
        holder.badge.visibility = View.GONE
        holder.unlockLeftButton.visibility = View.GONE
        holder.unlockRightButton.visibility = View.GONE
        // This holds the thumbnail placeholder: the offline background when the camera is offline,
        // the default background otherwise.
        var bgIdRes: Int
        if (!channelItem.cameraInfo.isOnline()) {
            holder.offlineText.text = context.getString(R.string.offline)
            holder.offlineText.visibility = View.VISIBLE
            bgIdRes = R.drawable.channel_offline_bg
        } else {
            bgIdRes = R.drawable.channel_default_bg
        }
        if (channelItem.cameraInfo.isSharing()) {
            holder.sharingText.text = context.getString(R.string.sharing)
            holder.sharingText.visibility = View.VISIBLE
        }

        // The comparison is by identity, so the bar appears only for the W2S constant and shows
        // the camera's progress value.
        if (channelItem.deviceInfo.deviceModel() === DeviceModel.W2S) {
            holder.progressBar.visibility = View.VISIBLE
            holder.progressBar.setPrecent(channelItem.cameraInfo.progress())
        }

        // 门禁开锁按钮的处理
        val deviceInfo = channelItem.deviceInfo
        val cameraInfo = channelItem.cameraInfo
        // Unlock buttons need both extended types, a support flag equal to 1 and an online device;
        // if any check fails, both buttons stay hidden from the reset above.
        if (deviceInfo is DeviceInfoEx && cameraInfo is CameraInfoEx) {
            if (deviceInfo.supportInfo.supportUnLock == 1 && deviceInfo.isOnline()) {
                // 共享设备需有开锁权限才显示门禁开锁入口
                if (!deviceInfo.isShared() || (deviceInfo.isShared() && cameraInfo.permissionInfo.getUnlockPermission() == 1)) {
                    // VIS devices read the lock count with argument 1 and all others with 0; the
                    // returned count decides how many unlock buttons appear.
                    val deviceType = deviceInfo.deviceInfo.deviceModel
                    var lockStatus: Int
                    lockStatus = if (deviceType === DeviceModel.VIS) {
                        cameraInfo.getLockCount(1)
                    } else {
                        cameraInfo.getLockCount(0)
                    }
                    // For example, a count of 2 shows both buttons, with the left one sending lock
                    // index 0 and the right one index 1; any count other than 1 or 2 shows none.
                    when (lockStatus) {
                        1 -> {
                            // 只支持锁1开锁
                            holder.unlockLeftButton.setOnClickListener { listener.onChannelUnlock(0, deviceInfo, cameraInfo) }
                            holder.unlockLeftButton.visibility = View.VISIBLE
                            holder.unlockRightButton.visibility = View.GONE
                        }
                        2 -> {
                            // 支持锁1和锁2开锁
                            holder.unlockLeftButton.setOnClickListener { listener.onChannelUnlock(0, deviceInfo, cameraInfo) }
                            holder.unlockRightButton.setOnClickListener { listener.onChannelUnlock(1, deviceInfo, cameraInfo) }
                            holder.unlockLeftButton.visibility = View.VISIBLE
                            holder.unlockRightButton.visibility = View.VISIBLE
                        }
                        else -> {
                            holder.unlockLeftButton.visibility = View.GONE
                            holder.unlockRightButton.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // 图片
        HCImageCache.with(context)
            .load(channelItem.cameraInfo)
            .placeholder(bgIdRes)
            .resize(PadItemCardParamsCache.getInstance().width, PadItemCardParamsCache.getInstance().height)
            .into(holder.thumbnail)

        // 按图片缓存状态显示角标
        val hcImgCacheModel = HCImageCache.with(context)
            .load(channelItem.cameraInfo)
        // The image cache is loaded a second time for the same camera only to ask whether a badge
        // is needed; without one, the badge stays hidden from the reset.
        if (hcImgCacheModel.needsBadge()) {
            holder.badge.visibility = View.VISIBLE
        }

        // The whole card opens the channel with both its device and camera info, whatever the
        // online state.
        holder.itemRoot.setOnClickListener {
            listener.onChannelClick(channelItem.deviceInfo, channelItem.cameraInfo)
        }
    }

}
