/*
 * Builds a two-column grid of cards from the device list: each entry pairs a card manager with the
 * item it binds. Devices of the VIS, hybrid alarm-host, access-control and doorbell models each
 * get one card of their kind. Any other device gets a device card followed by its cameras, taken
 * two at a time. Collections come last. The same list object is handed to CardList, so load()
 * rebuilds it in place and then tells the adapter. Card callbacks open live play or alarm-host
 * pages through ARouter services, or build a route carrying the device serial, channel and lock
 * numbers.
 */
package com.hikvision.hikconnect.cameralist.home.pad

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.cameralist.home.pad.adapter.CardList
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.ys.devicemgr.DeviceManager
import unnamed.AlarmHostCardManager
import unnamed.CameraCardItem
import unnamed.CameraInfo
import unnamed.CardActionListener
import unnamed.CardDeviceData
import unnamed.ChannelCardManager
import unnamed.ChannelItem
import unnamed.CollectionCardManager
import unnamed.CollectionItem
import unnamed.DeviceCardManager
import unnamed.DeviceInfo
import unnamed.DoorbellCardManager
import unnamed.EntranceCardManager
import unnamed.TwoChannelCardManager
import unnamed.VisCardManager

/**
 * 设备卡片页: the account's devices as cards, each by its kind; another device's cameras follow its card as channel
 * cards, two to a card; then the collections. A tap opens what it names; a retry reloads the cards.
 */
class CardListActivity : BaseActivity(), CardActionListener {
    /**
     * Filled only by load(); CardList and the span lookup both read it by position, so it must
     * change only before notifyDataSetChanged.
     */
    private val cards = mutableListOf<Pair<Any, Any>>()
    /**
     * Each manager is one instance for the activity's life: CardList turns manager identity into a
     * view type, and the span lookup compares by reference.
     */
    private val deviceCard = DeviceCardManager(this, this)
    private val entranceCard = EntranceCardManager(this, this)
    private val alarmHostCard = AlarmHostCardManager(this, this)
    private val doorbellCard = DoorbellCardManager(this, this)
    private val visCard = VisCardManager(this, this)
    private val channelCard = ChannelCardManager(this, this)
    private val twoChannelCard = TwoChannelCardManager(this, this)
    private val collectionCard = CollectionCardManager(this, this)
    private val adapter = CardList(cards)
    /**
     * Both getters look the service up again through ARouter on every access.
     */
    private val livePlay get() = ARouter.getInstance().navigation(LivePlayService::class.java)
    private val alarmHost get() = ARouter.getInstance().navigation(AlarmHostService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Integer arithmetic: on a 1200 px wide screen a card picture is 600 x 337, because 600 *
        // 9 / 16 rounds down.
        PadItemCardParamsCache.getInstance().apply { width = resources.displayMetrics.widthPixels / 2; height = width * 9 / 16 }
        // A two-channel card takes a whole row, so each of its channels is as wide as a channel card.
        val grid = GridLayoutManager(this, 2).apply {
            setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                // Every other card kind takes one of the two spans.
                override fun getSpanSize(position: Int) = if (cards[position].first === twoChannelCard) 2 else 1
            })
        }
        setContentView(RecyclerView(this).also { it.layoutManager = grid; it.adapter = adapter })
        load()
    }

    private fun load() {
        // Clearing first keeps a reload from duplicating cards.
        cards.clear()
        for (device in DeviceManager.getListLoader().getDeviceList()) when (device.deviceModel) {
            // Only VIS devices are wrapped in CardDeviceData; the other kinds hand the device
            // itself to their manager.
            DeviceModel.VIS -> cards += visCard to CardDeviceData(device)
            DeviceModel.AXIOM_HYBRID -> cards += alarmHostCard to device
            DeviceModel.ACS -> cards += entranceCard to device
            DeviceModel.DOORBELL -> cards += doorbellCard to device
            else -> {
                cards += deviceCard to device
                // Five cameras chunk as 2, 2 and 1, giving two two-channel cards and then one
                // channel card. A device with no cameras gets only its device card.
                device.cameraListObj.chunked(2).forEach {
                    cards += if (it.size == 2) twoChannelCard to CameraCardItem(it[0], it[1], device) else channelCard to ChannelItem(device, it[0])
                }
            }
        }
        // Collections are appended after every device and its channels.
        DeviceManager.collections.forEach { cards += collectionCard to it }
        // The whole list is rebuilt, so the adapter is told to redraw every item.
        adapter.notifyDataSetChanged()
    }

    /** A page of the wider app that this part has no call for, with the device, channel and lock. */
    private fun route(path: String, device: DeviceInfoEx, camera: CameraInfoEx? = null, lock: Int = 0) {
        // Without a camera the channel extra is 0. Lock defaults to 0 for routes that pass none.
        ARouter.getInstance().build(path).withString(EXTRA_DEVICE_ID, device.serial)
            .withInt(EXTRA_CHANNEL_NO, camera?.channelNo ?: 0).withInt(EXTRA_LOCK_NO, lock).navigation(this)
    }

    override fun onDeviceItemClick(device: DeviceInfo) = livePlay.openLivePlayForDevice(this, device)
    override fun onDeviceMessageClick(device: DeviceInfo) = alarmHost.openAlarmMessageForDevice(this, device)
    override fun onDisturbClick(device: DeviceInfo) = route(DISTURB, device)
    /**
     * Same live-play call as onDeviceItemClick, for a DeviceInfoEx.
     */
    override fun onDeviceClick(device: DeviceInfoEx) = livePlay.openLivePlayForDevice(this, device)
    override fun onLockClick(lock: Int, device: DeviceInfoEx, camera: CameraInfoEx) = route(UNLOCK, device, camera, lock)
    /**
     * Takes the same route as onLockClick.
     */
    override fun onChannelUnlock(lock: Int, device: DeviceInfoEx, camera: CameraInfoEx) = route(UNLOCK, device, camera, lock)
    override fun onChannelClick(device: DeviceInfo, camera: CameraInfo) = livePlay.openLivePlayForCamera(this, camera)
    override fun onCollectionAddClick(item: CollectionItem) =
        ARouter.getInstance().navigation(CameraListService::class.java).openCameraList(this, item.channelList())
    /**
     * Edit opens the same camera list as add, with the collection's channels.
     */
    override fun onCollectionEditClick(item: CollectionItem) = onCollectionAddClick(item)
    override fun onCollectionClick(item: CollectionItem) = livePlay.openLivePlayList(this, item.channelList())
    /**
     * Both entrance retry and entrance alarm rebuild the entire card list, not only that device's
     * card.
     */
    override fun onEntranceRetryClick(device: DeviceInfo) = load()
    override fun onEntranceAlarmClick(device: DeviceInfo) = load()
    override fun onDoorOpenClick(device: DeviceInfo) = route(OPEN_DOOR, device)
    override fun onEntranceClick(device: DeviceInfo) = livePlay.openLivePlayForDevice(this, device)
    override fun onDoorbellClick(device: DeviceInfo) = livePlay.openLivePlayForDevice(this, device)
    override fun onAlarmHostClick(device: DeviceInfo) = alarmHost.openAlarmHostForDevice(this, device)

    companion object {
        // Route paths passed to route(), paired with the extras below.
        const val DISTURB = "/device/disturb"
        const val UNLOCK = "/device/unlock"
        const val OPEN_DOOR = "/device/openDoor"
        const val EXTRA_DEVICE_ID = "com.hikvision.hikconnect.EXTRA_DEVICE_ID"
        const val EXTRA_CHANNEL_NO = "com.hikvision.hikconnect.EXTRA_CHANNEL_NO"
        const val EXTRA_LOCK_NO = "com.hikvision.hikconnect.EXTRA_LOCK_NO"
    }
}
