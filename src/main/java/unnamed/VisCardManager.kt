/*
 * Fills a device card from CardDeviceData. bindViewHolder first runs the inherited bindDevice. It
 * then sets the card click and an image chosen by model and online state. Next it picks a layout
 * by channelCount: no extras for zero channels, inline lock icons for one channel, or a nested
 * ChannelListAdapter with one row per camera for more. Card and row clicks go to
 * presenter.onDeviceClick, and lock clicks go to presenter.onLockClick with lock index 0 or 1. The
 * nested adapter is an inner class so that it can reach the manager's context and presenter.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.hikvision.hikconnect.sdk.device.DeviceInfoEx

internal class VisCardManager(
    presenter: CardActionListener,
    context: Context
) : BaseVisCardManager(presenter, context) {

    override fun createViewHolder(parent: ViewGroup?): CardHolder {
        return VisCardHolder(inflateView(parent))
    }

    override fun bindViewHolder(data: Any?, _holder: CardHolder?) {
        data as CardDeviceData
        val holder = _holder as VisCardHolder
        bindDevice(data.device, holder)
        // This cast fails on a null or non-DeviceInfoEx device. After it, data.device is used as a
        // non-null DeviceInfoEx.
        val device = data.device as DeviceInfoEx
        holder.cardView.setOnClickListener {
            presenter.onDeviceClick(data.device)
        }
        holder.visCardIv.setImageResource(
            device.model?.run {
                if (contains("DS-KB8113")) {
                    if (data.device.isOnline) R.drawable.explosion_door else R.drawable.explosion_door_dis
                } else {
                    if (data.device.isOnline) R.drawable.home_vis_card else R.drawable.home_vis_card_offline
                }
            } ?: run {
                if (data.device.isOnline) R.drawable.home_vis_card else R.drawable.home_vis_card_offline
            }
        )

        // The sharing label is only set up when the device is both sharing and online.
        if (data.device.isSharing && data.device.isOnline) {
            holder.sharingTv.setText(R.string.sharing)
            holder.sharingTv.visibility = View.VISIBLE
            holder.sharingTv.setTextColor(context.resources.getColor(R.color.c13))
        }
        when (data.device.channelCount) {
            0 -> {
                holder.visChannelListRv.visibility = View.GONE
                holder.dotLineView.visibility = View.GONE
                holder.visLock1Iv.visibility = View.GONE
                holder.visLock2Iv.visibility = View.GONE
            }
            1 -> {
                holder.visChannelListRv.visibility = View.GONE
                holder.dotLineView.visibility = View.GONE
                // This assumes cameraListObj has at least one entry whenever channelCount is 1.
                val camera = data.device.cameraListObj[0]
                // Once isPermissionLimited is true, the inner !isPermissionLimited is false. So
                // this hides both locks exactly when the device is permission-limited and the
                // camera's unlockPermission is not 1. The return also skips all lock click wiring.
                if (data.device.isPermissionLimited && (!data.device.isPermissionLimited || camera.permissionInfo.unlockPermission != 1)) {
                    holder.visLock1Iv.visibility = View.GONE
                    holder.visLock2Iv.visibility = View.GONE
                    return
                }
                // getLockCount(1) decides how many lock icons show. Each icon reports its position
                // as index 0 or 1 to onLockClick.
                when (camera.getLockCount(1)) {
                    1 -> {
                        holder.visLock1Iv.setOnClickListener {
                            presenter.onLockClick(
                                0,
                                data.device,
                                camera
                            )
                        }
                        // 实际显示就剩一把门锁的状态
                        holder.visLock1Iv.visibility = View.VISIBLE
                        holder.visLock2Iv.visibility = View.GONE
                    }
                    2 -> {
                        holder.visLock1Iv.setOnClickListener {
                            presenter.onLockClick(0, data.device, camera)
                        }
                        holder.visLock2Iv.setOnClickListener {
                            presenter.onLockClick(
                                1,
                                data.device,
                                camera
                            )
                        }
                        // 实际显示有两把门锁的状态
                        holder.visLock1Iv.visibility = View.VISIBLE
                        holder.visLock2Iv.visibility = View.VISIBLE
                    }
                    else -> {
                        // 一把门锁都没有
                        holder.visLock1Iv.visibility = View.GONE
                        holder.visLock2Iv.visibility = View.GONE
                    }
                }
            }
            else -> {
                // With several channels, each row shows its own locks, so the card-level lock
                // icons are hidden.
                holder.visChannelListRv.visibility = View.VISIBLE
                holder.dotLineView.visibility = View.VISIBLE
                holder.visLock1Iv.visibility = View.GONE
                holder.visLock2Iv.visibility = View.GONE
                // An adapter found in the list's tag is only refreshed, and its cameraList is not
                // reloaded. Otherwise a new adapter is attached and filled from cameraListObj.
                val adapter = holder.visChannelListRv.tag
                if (adapter != null && adapter is ChannelListAdapter) {
                    adapter.notifyDataSetChanged()
                } else {
                    val adapter = ChannelListAdapter()
                    holder.visChannelListRv.adapter = adapter
                    holder.visChannelListRv.layoutManager = LinearLayoutManager(context)
                    // device is set before notifyDataSetChanged so that every row bind can read
                    // it. cameraList is cleared before addAll so that it mirrors cameraListObj.
                    adapter.device = data.device
                    adapter.cameraList.clear()
                    adapter.cameraList.addAll(data.device.cameraListObj)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_vis_item
    }

    inner class ChannelListAdapter : RecyclerView.Adapter<ViewHolder>() {
        val cameraList = ArrayList<CameraInfo>()
        var device: DeviceInfoEx? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layout = LayoutInflater.from(context)
                .inflate(R.layout.card_adapter_vis_child_item, null)
            return ChannelViewHolder(layout)
        }

        override fun getItemCount(): Int {
            return cameraList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val camera = cameraList[position]
            holder as ChannelViewHolder
            // A row click reports the whole device, not the row's camera.
            holder.itemView.setOnClickListener {
                device?.also {
                    presenter.onDeviceClick(it)
                }
            }
            holder.channelNameTv.text = camera.name
            if (device?.isOnline == true) {
                holder.channelLogoIv.setImageResource(R.drawable.new_home_vis_camera)
            } else {
                holder.channelLogoIv.setImageResource(R.drawable.new_home_vis_camera_offline)
            }
            // Both lock icons are hidden, and no listeners are set, when the device is
            // permission-limited and this camera's unlockPermission is not 1, or when the device
            // is offline.
            if (device!!.isPermissionLimited && (!device!!.isPermissionLimited || camera.permissionInfo.unlockPermission != 1) || device == null || device?.isOnline == false) {
                holder.lock1Iv.visibility = View.GONE
                holder.lock2Iv.visibility = View.GONE
                return
            }
            // Lock counts other than 0, 1 or 2 leave the icons' visibility as the previous bind
            // set it.
            when (camera.getLockCount(1)) {
                0 -> {
                    holder.lock1Iv.visibility = View.GONE
                    holder.lock2Iv.visibility = View.GONE
                }
                1 -> {
                    holder.lock1Iv.visibility = View.VISIBLE
                    holder.lock2Iv.visibility = View.GONE
                }
                2 -> {
                    holder.lock1Iv.visibility = View.VISIBLE
                    holder.lock2Iv.visibility = View.VISIBLE
                }
            }
            // Listeners are attached whatever the count, but icons set to GONE cannot be clicked.
            holder.lock1Iv.setOnClickListener {
                presenter.onLockClick(0, device!!, camera)
            }
            holder.lock2Iv.setOnClickListener {
                presenter.onLockClick(1, device!!, camera)
            }
        }

    }


    /**
     * Finds each row's views once, when the holder is created, so binds reuse them.
     */
    class ChannelViewHolder(itemView: View) : ViewHolder(itemView) {
        val channelNameTv = itemView.findViewById<TextView>(R.id.name_tv)
        val channelLogoIv = itemView.findViewById<ImageView>(R.id.vis_channel_logo_iv)
        val lock1Iv = itemView.findViewById<ImageView>(R.id.lock1_iv)
        val lock2Iv = itemView.findViewById<ImageView>(R.id.lock2_iv)
    }

}
