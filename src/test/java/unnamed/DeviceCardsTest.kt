package unnamed

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.model.filter.DeviceSwitchType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Each card bound by its manager in the card list (CardList), then re-bound into the same holder. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceCardsTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()
    private val listener = cardListener(calls)
    private lateinit var list: RecyclerView
    private lateinit var cards: MutableList<Pair<Any, Any>>

    @Before
    fun setUp() {
        DeviceHelper.getAcsStatusMap().clear()
        DeviceManager.getListLoader().getHolder().cameraLoadStatus.clear()
        PadItemCardParamsCache.getInstance().apply { width = 32; height = 18 }
        HCImageCache.with(ctx).load(camera("D1", 1)).file.parentFile!!.deleteRecursively()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <H> show(manager: Any, item: Any): H {
        cards = mutableListOf(manager to item)
        list = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx); adapter = CardList(cards) }
        return layout() as H
    }

    @Suppress("UNCHECKED_CAST")
    private fun <H> rebind(holder: H, item: Any): H {
        cards[0] = cards[0].first to item
        list.adapter!!.notifyItemChanged(0)
        assertSame(holder, layout())
        return holder
    }

    private fun layout(): RecyclerView.ViewHolder {
        list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST))
        list.layout(0, 0, 720, list.measuredHeight)
        return list.getChildViewHolder(list.getChildAt(0))
    }

    private fun device(online: Boolean = true, block: DeviceInfoEx.() -> Unit = {}) = DeviceInfoEx("D1", "Hall", online).apply(block)
    private fun shown(vararg views: View) = views.map { it.visibility == View.VISIBLE }
    private fun res(d: Drawable?) = shadowOf(d).createdFromResId
    private fun click(view: View): String? = if (view.performClick()) calls.removeLast() else null
    private fun text(res: Int) = ctx.getString(res)
    private fun cover(cam: CameraInfoEx, ageMs: Long = 0) = HCImageCache.with(ctx).load(cam).file.apply {
        parentFile!!.mkdirs()
        outputStream().use { android.graphics.Bitmap.createBitmap(64, 36, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        setLastModified(System.currentTimeMillis() - ageMs)
    }

    @Test
    fun deviceCardShowsNameOfflineSharerAndClicks() {
        val dev = device(false) { shared = true; sharedBy = "bob"; alarmButton = true; supportInfo.supportDisturbMode = 1 }
        val h = show<AlarmHostHolder>(DeviceCardManager(ctx, listener), dev)
        assertEquals("Hall", h.nameText.text.toString())
        assertEquals(text(R.string.offline), h.offlineText.text.toString())
        assertEquals("Shared by bob", h.messageText.text.toString())
        assertEquals(listOf(true, true, false, false), shown(h.offlineText, h.messageText, h.disturbIcon, h.secondaryIcon))
        assertEquals("onDeviceMessageClick(D1)", click(h.alarmButton))
        assertEquals("onDeviceItemClick(D1)", click(h.infoArea))
        rebind(h, device { secondaryIcon = true })
        assertEquals(listOf(false, false, false, true), shown(h.offlineText, h.alarmButton, h.disturbIcon, h.secondaryIcon))
        assertEquals(View.INVISIBLE, h.messageText.visibility)
        assertEquals(null, click(h.alarmButton))
    }

    @Test
    fun disturbIconOldModeWinsNewModeFollowsSwitchUnlessShared() {
        val h = show<AlarmHostHolder>(DeviceCardManager(ctx, listener), device())
        fun disturb(old: Int, new: Int, status: Int, switch: Boolean?, shared: Boolean = false): Int? {
            rebind(h, device {
                supportInfo.supportDisturbMode = old; supportInfo.supportDisturbNewMode = new; statusInfo.globalStatus = status
                switch?.let { switchStatus[DeviceSwitchType.ALARM_REMIND_MODE] = it }; this.shared = shared
            })
            return if (h.disturbIcon.visibility == View.VISIBLE) res(h.disturbIcon.drawable) else null
        }
        assertEquals(R.drawable.undisturbed_off, disturb(1, 1, 1, false))
        assertEquals(R.drawable.undisturbed_open, disturb(1, 0, 0, null))
        assertEquals(R.drawable.pad_undisturbed_open, disturb(0, 1, 1, true))
        assertEquals(R.drawable.pad_undisturbed_off, disturb(0, 1, 0, false))
        assertEquals(null, disturb(0, 1, 0, null))
        assertEquals(null, disturb(0, 1, 0, true, shared = true))
        assertEquals("onDisturbClick(D1)", click(h.disturbIcon))
        assertEquals(null, disturb(0, 0, 1, true))
    }

    @Test
    fun entranceCardShowsDoorStateAndOpens() {
        val dev = device { alarmButton = true; statusInfo.optionals.acsDoorStatus = 1; cameraListObj += listOf(camera("D1", 1), camera("D1", 2)) }
        val h = show<EntranceHolder>(EntranceCardManager(ctx, listener), dev)
        assertEquals(ctx.getColor(R.color.c14), (h.background.background as ColorDrawable).color)
        assertEquals(text(R.string.acs_door_state_close), h.doorState.text.toString())
        assertEquals(R.drawable.pad_home_entrance_close_selector, res(h.doorBackground.background))
        assertEquals(listOf(true, true, true, false), shown(h.doorState, h.openDoorButton, h.openIcon, h.alarmButton))
        assertEquals("onDoorOpenClick(D1)", click(h.openDoorButton))
        assertEquals("onEntranceClick(D1)", click(h.itemRoot))
        // Re-bound to a device whose door status is still being queried: no door, and no tap opening the previous one.
        DeviceHelper.getAcsStatusMap()["D2"] = 0
        rebind(h, DeviceInfoEx("D2", "Side", true).apply { cameraListObj += listOf(camera("D2", 1), camera("D2", 2)) })
        assertEquals(listOf(true, false, false), shown(h.offlineIcon, h.doorState, h.openDoorButton))
        assertEquals(null, h.doorBackground.background)
        assertEquals(null, click(h.itemRoot))
    }

    @Test
    fun entranceCardLoadAndQueryStatesSharedAndOffline() {
        val h = show<EntranceHolder>(EntranceCardManager(ctx, listener), device())
        DeviceManager.getListLoader().getHolder().cameraLoadStatus["D1"] = 1
        rebind(h, device())
        assertEquals(listOf(true, false), shown(h.offlineIcon, h.errorView))
        DeviceManager.getListLoader().getHolder().cameraLoadStatus["D1"] = 2
        rebind(h, device())
        assertEquals(listOf(false, true), shown(h.offlineIcon, h.errorView))
        assertEquals("onEntranceRetryClick(D1)", click(h.retryButton))
        DeviceManager.getListLoader().getHolder().cameraLoadStatus.clear()
        DeviceHelper.getAcsStatusMap()["D1"] = 2
        rebind(h, device())
        assertEquals("onEntranceAlarmClick(D1)", click(h.retryButton))
        DeviceHelper.getAcsStatusMap()["D1"] = 1
        rebind(h, device { shared = true })
        assertEquals(text(R.string.acs_door_state_open), h.doorState.text.toString())
        assertEquals(listOf(false, true), shown(h.openIcon, h.openDoorButton))
        assertEquals(null, click(h.itemRoot))
        rebind(h, device(false))
        assertEquals(ctx.getColor(R.color.black), (h.background.background as ColorDrawable).color)
        assertEquals(R.drawable.pad_entrance_offline, res(h.doorBackground.background))
        assertEquals(listOf(true, false, false), shown(h.openIcon, h.doorState, h.openDoorButton))
        assertEquals("onEntranceClick(D1)", click(h.itemRoot))
    }

    @Test
    fun alarmHostCardShowsArmingAndOffline() {
        val h = show<AlarmHostHolder>(AlarmHostCardManager(ctx, listener), device { statusInfo.globalStatus = 0 })
        assertEquals(text(R.string.defend_disarming), h.statusText.text.toString())
        assertEquals(ctx.getColor(R.color.c4), h.statusText.currentTextColor)
        assertEquals(R.drawable.pad_home_alarmhost_disarm_selector, res(h.statusIcon.drawable))
        assertEquals("onAlarmHostClick(D1)", click(h.statusIcon))
        assertEquals("onAlarmHostClick(D1)", click(h.itemRoot))
        rebind(h, device { statusInfo.globalStatus = 2 })
        assertEquals(text(R.string.hostmsg_armed), h.statusText.text.toString())
        assertEquals(ctx.getColor(R.color.c1), h.statusText.currentTextColor)
        assertEquals(R.drawable.pad_home_alarmhost_arming_selector, res(h.statusIcon.drawable))
        rebind(h, DeviceInfoEx("D2", "Shop", false))
        assertEquals(R.drawable.pad_home_alarmhost_offline, res(h.statusIcon.drawable))
        assertEquals("", h.statusText.text.toString())
        assertEquals(null, click(h.statusIcon))
    }

    @Test
    fun doorbellCardShowsOnlineStateAndOpens() {
        val h = show<AlarmHostHolder>(DoorbellCardManager(ctx, listener), device())
        assertEquals(listOf(false, true), shown(h.statusText, h.statusIcon))
        assertEquals(R.drawable.pad_home_doorbell_online, res(h.statusIcon.drawable))
        assertEquals("onDoorbellClick(D1)", click(h.itemRoot))
        rebind(h, device(false))
        assertEquals(R.drawable.pad_home_doorbell_offline, res(h.statusIcon.drawable))
    }

    @Test
    fun channelCardShowsLocksCoverAndOpens() {
        val cam = camera("D1", 1).apply { lockCount[1] = 2 }
        cover(cam)
        val dev = device { deviceModel = DeviceModel.VIS; supportInfo.supportUnLock = 1 }
        val h = show<ChannelHolder>(ChannelCardManager(ctx, listener), ChannelItem(dev, cam))
        assertEquals(listOf(true, true, false, false, false), shown(h.unlockLeftButton, h.unlockRightButton, h.offlineText, h.badge, h.progressBar))
        assertEquals("onChannelUnlock(0, D1, D1/1)", click(h.unlockLeftButton))
        assertEquals("onChannelUnlock(1, D1, D1/1)", click(h.unlockRightButton))
        assertEquals(32, (h.thumbnail.drawable as BitmapDrawable).bitmap.width)
        assertEquals("onChannelClick(D1, D1/1)", click(h.itemRoot))
    }

    @Test
    fun channelCardBranches() {
        val h = show<ChannelHolder>(ChannelCardManager(ctx, listener), ChannelItem(device(), camera("D1", 1)))
        fun bind(dev: DeviceInfoEx, cam: CameraInfoEx) = rebind(h, ChannelItem(dev.apply { supportInfo.supportUnLock = 1 }, cam)).let { shown(h.unlockLeftButton, h.unlockRightButton) }
        val none = listOf(false, false)
        assertEquals(listOf(true, false), bind(device(), camera("D1", 2).apply { lockCount[0] = 1; lockCount[1] = 2 }))
        assertEquals(none, bind(device { shared = true }, camera("D1", 2).apply { lockCount[0] = 2 }))
        assertEquals(listOf(true, true), bind(device { shared = true }, camera("D1", 2).apply { lockCount[0] = 2; permissionInfo.unlockPermission = 1 }))
        assertEquals(none, bind(device(false), camera("D1", 2).apply { lockCount[0] = 2 }))
        bind(device { deviceModel = DeviceModel.W2S }, camera("D1", 3, false).apply { sharing = true; progress = 40; name = null })
        assertEquals(listOf(true, true, true), shown(h.offlineText, h.sharingText, h.progressBar))
        assertEquals(40, h.progressBar.progress)
        assertEquals("Camera 2", h.nameText.text.toString())
        assertEquals(R.drawable.channel_offline_bg, res(h.thumbnail.drawable))
        val stale = camera("D1", 4).also { cover(it, 2 * 24 * 3600 * 1000L) }
        bind(device(), stale)
        assertEquals(listOf(true, false, false), shown(h.badge, h.offlineText, h.sharingText))
    }

    @Test
    fun collectionCardLaysOutItsChannels() {
        val cams = (1..5).map { camera("D1", it).also { c -> cover(c) } }
        fun item(n: Int) = CollectionItem("Home", cams.take(n))
        val h = show<CollectionHolder>(CollectionCardManager(ctx, listener), item(3))
        val thumbs = arrayOf(h.thumb1, h.thumb2, h.thumb3, h.thumb4)
        assertEquals(listOf(true, false, true, true, true, false), shown(h.multiGroup, h.singleImage, *thumbs))
        assertEquals(View.INVISIBLE, h.thumb4.visibility)
        assertEquals("onCollectionEditClick(Home)", click(h.editButton))
        assertEquals("onCollectionAddClick(Home)", click(h.addButton))
        assertEquals("onCollectionClick(Home)", click(h.itemRoot))
        rebind(h, item(0))
        assertEquals(listOf(false, true), shown(h.multiGroup, h.singleImage))
        assertEquals(R.drawable.pad_add, res(h.singleImage.drawable))
        assertEquals(ctx.getColor(R.color.c11), (h.singleImage.background as ColorDrawable).color)
        assertEquals("onCollectionAddClick(Home)", click(h.itemRoot))
        rebind(h, item(1))
        assertEquals(true, h.singleImage.drawable is BitmapDrawable)
        rebind(h, item(2))
        assertEquals(listOf(true, true, false, false), shown(*thumbs))
        rebind(h, item(5))
        assertEquals(listOf(true, true, true, true), shown(*thumbs))
        assertEquals(false, h.overlay.visibility == View.VISIBLE)
        cover(cams[3], 2 * 24 * 3600 * 1000L)
        rebind(h, item(4))
        assertEquals(View.VISIBLE, h.overlay.visibility)
    }

    @Test
    fun visCardListsChannelsWithLocks() {
        val vis = device { model = "DS-KB8113-IME1"; sharing = true; cameraListObj += listOf(camera("D1", 1), camera("D1", 2).apply { lockCount[1] = 2 }) }
        val h = show<VisCardHolder>(VisCardManager(listener, ctx), CardDeviceData(vis))
        assertEquals(R.drawable.explosion_door, res(h.visCardIv.drawable))
        assertEquals(text(R.string.sharing), h.sharingTv.text.toString())
        assertEquals(listOf(true, true, true, false, false), shown(h.sharingTv, h.visChannelListRv, h.dotLineView, h.visLock1Iv, h.visLock2Iv))
        val row = h.visChannelListRv.getChildAt(1)
        assertEquals("Camera 2", row.findViewById<TextView>(R.id.name_tv).text.toString())
        assertEquals(R.drawable.new_home_vis_camera, res(row.findViewById<ImageView>(R.id.vis_channel_logo_iv).drawable))
        assertEquals("onLockClick(1, D1, D1/2)", click(row.findViewById(R.id.lock2_iv)))
        val first = h.visChannelListRv.getChildAt(0)
        assertEquals(listOf(false, false), shown(first.findViewById(R.id.lock1_iv), first.findViewById(R.id.lock2_iv)))
        assertEquals("onDeviceClick(D1)", click(row))
        assertEquals("onDeviceClick(D1)", click(h.cardView))
        rebind(h, CardDeviceData(device(false) { cameraListObj += listOf(camera("D1", 1), camera("D1", 2).apply { lockCount[1] = 2 }) }))
        assertEquals(R.drawable.home_vis_card_offline, res(h.visCardIv.drawable))
        assertFalse(h.sharingTv.visibility == View.VISIBLE)
        val offlineRow = h.visChannelListRv.getChildAt(1)
        assertEquals(R.drawable.new_home_vis_camera_offline, res(offlineRow.findViewById<ImageView>(R.id.vis_channel_logo_iv).drawable))
        assertEquals(listOf(false), shown(offlineRow.findViewById(R.id.lock2_iv)))
    }

    @Test
    fun visCardWithOneChannelShowsItsLocksByPermission() {
        fun one(locks: Int, limited: Boolean = false, permission: Int = 0) = CardDeviceData(device {
            permissionLimited = limited
            cameraListObj += camera("D1", 1).apply { lockCount[1] = locks; permissionInfo.unlockPermission = permission }
        })
        val h = show<VisCardHolder>(VisCardManager(listener, ctx), one(1))
        assertEquals(R.drawable.home_vis_card, res(h.visCardIv.drawable))
        assertEquals(listOf(false, false, true, false), shown(h.visChannelListRv, h.dotLineView, h.visLock1Iv, h.visLock2Iv))
        assertEquals("onLockClick(0, D1, D1/1)", click(h.visLock1Iv))
        rebind(h, one(2, limited = true, permission = 1))
        assertEquals(listOf(true, true), shown(h.visLock1Iv, h.visLock2Iv))
        assertEquals("onLockClick(1, D1, D1/1)", click(h.visLock2Iv))
        rebind(h, one(2, limited = true))
        assertEquals(listOf(false, false), shown(h.visLock1Iv, h.visLock2Iv))
        rebind(h, CardDeviceData(device()))
        assertEquals(listOf(false, false, false, false), shown(h.visChannelListRv, h.dotLineView, h.visLock1Iv, h.visLock2Iv))
    }

    @Test
    fun twoChannelCardBindsOneOrTwoSlots() {
        val dev = device()
        val h = show<TwoChannelCardHolder>(TwoChannelCardManager(listener, ctx), CameraCardItem(camera("D1", 1), camera("D1", 2), dev))
        val (first, second) = listOf(h.firstChannelViews!!, h.secondChannelViews!!)
        assertEquals("Camera 2", second.nameText.text.toString())
        assertEquals(View.VISIBLE, second.view!!.visibility)
        assertEquals("onChannelClick(D1, D1/2)", click(second.itemRoot))
        rebind(h, CameraCardItem(camera("D1", 3), dev))
        assertEquals("Camera 3", first.nameText.text.toString())
        assertEquals(View.INVISIBLE, second.view!!.visibility)
        assertEquals("onChannelClick(D1, D1/3)", click(first.itemRoot))
    }
}
