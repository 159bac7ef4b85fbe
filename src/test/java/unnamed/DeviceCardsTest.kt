package unnamed

import android.graphics.Bitmap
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
    private lateinit var list: RecyclerView
    private lateinit var cards: MutableList<Pair<Any, Any>>
    private val loadStatus = DeviceManager.getListLoader().getHolder().cameraLoadStatus
    private val acs = DeviceHelper.getAcsStatusMap()

    @Before
    fun setUp() {
        acs.clear()
        loadStatus.clear()
        PadItemCardParamsCache.getInstance().apply { width = 32; height = 18 }
        HCImageCache.with(ctx).load(camera("D1", 1)).file.parentFile!!.deleteRecursively()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <H> show(manager: (CardActionListener) -> Any, item: Any): H {
        cards = mutableListOf(manager(cardListener(calls)) to item)
        list = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx); adapter = CardList(cards) }
        return layout() as H
    }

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

    private fun eq(expected: Any?, actual: Any?) = assertEquals(expected, actual)
    private fun device(online: Boolean = true, block: DeviceInfoEx.() -> Unit = {}) = DeviceInfoEx("D1", "Hall", online).apply(block)
    /** Visibility of each view: V visible, I invisible, G gone. */
    private fun vis(vararg views: View) = views.joinToString("") { mapOf(View.VISIBLE to "V", View.INVISIBLE to "I")[it.visibility] ?: "G" }
    private fun res(d: Drawable?) = shadowOf(d).createdFromResId
    private fun click(view: View): String? = if (view.performClick()) calls.removeLast() else null
    private fun str(res: Int) = ctx.getString(res)
    private val TextView.s get() = text.toString()
    private fun color(view: View) = (view.background as ColorDrawable).color
    private fun cover(cam: CameraInfoEx, ageMs: Long = 0) = HCImageCache.with(ctx).load(cam).file.apply {
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        setLastModified(System.currentTimeMillis() - ageMs)
    }

    @Test
    fun deviceCardShowsNameOfflineSharerAndClicks() {
        val dev = device(false) { shared = true; sharedBy = "bob"; alarmButton = true; supportInfo.supportDisturbMode = 1 }
        val h = show<AlarmHostHolder>({ DeviceCardManager(ctx, it) }, dev)
        eq(listOf("Hall", str(R.string.offline), "Shared by bob"), listOf(h.nameText.s, h.offlineText.s, h.messageText.s))
        eq("VVVGG", vis(h.offlineText, h.messageText, h.alarmButton, h.disturbIcon, h.secondaryIcon))
        eq("onDeviceMessageClick(D1)", click(h.alarmButton))
        eq("onDeviceItemClick(D1)", click(h.infoArea))
        rebind(h, device { secondaryIcon = true })
        eq("GIGGV", vis(h.offlineText, h.messageText, h.alarmButton, h.disturbIcon, h.secondaryIcon))
        eq(null, click(h.alarmButton))
    }

    @Test
    fun disturbIconOldModeWinsNewModeFollowsSwitchUnlessShared() {
        val h = show<AlarmHostHolder>({ DeviceCardManager(ctx, it) }, device())
        fun disturb(old: Int, new: Int, status: Int, switch: Boolean?, shared: Boolean = false): Int? {
            rebind(h, device {
                supportInfo.supportDisturbMode = old; supportInfo.supportDisturbNewMode = new; statusInfo.globalStatus = status
                switch?.let { switchStatus[DeviceSwitchType.ALARM_REMIND_MODE] = it }; this.shared = shared
            })
            return if (h.disturbIcon.visibility == View.VISIBLE) res(h.disturbIcon.drawable) else null
        }
        eq(R.drawable.undisturbed_off, disturb(1, 1, 1, false))
        eq(R.drawable.undisturbed_open, disturb(1, 0, 0, null))
        eq(R.drawable.pad_undisturbed_open, disturb(0, 1, 1, true))
        eq(R.drawable.pad_undisturbed_off, disturb(0, 1, 0, false))
        eq(null, disturb(0, 1, 0, null))
        eq(null, disturb(0, 1, 0, true, shared = true))
        eq("onDisturbClick(D1)", click(h.disturbIcon))
        eq(null, disturb(0, 0, 1, true))
    }

    @Test
    fun entranceCardShowsDoorStateAndOpens() {
        val dev = device { alarmButton = true; statusInfo.optionals.acsDoorStatus = 1; cameraListObj += listOf(camera("D1", 1), camera("D1", 2)) }
        val h = show<EntranceHolder>({ EntranceCardManager(ctx, it) }, dev)
        eq(ctx.getColor(R.color.c14), color(h.background))
        eq(str(R.string.acs_door_state_close), h.doorState.s)
        eq(R.drawable.pad_home_entrance_close_selector, res(h.doorBackground.background))
        eq("VVVG", vis(h.doorState, h.openDoorButton, h.openIcon, h.alarmButton))
        eq("onDoorOpenClick(D1)", click(h.openDoorButton))
        eq("onEntranceClick(D1)", click(h.itemRoot))
        // Re-bound to a device whose door status is still being queried: no door, and no tap opening the previous one.
        acs["D2"] = 0
        rebind(h, DeviceInfoEx("D2", "Side", true).apply { cameraListObj += listOf(camera("D2", 1), camera("D2", 2)) })
        eq("VGG", vis(h.offlineIcon, h.doorState, h.openDoorButton))
        eq(null, h.doorBackground.background)
        eq(null, click(h.itemRoot))
    }

    @Test
    fun entranceCardLoadAndQueryStatesSharedAndOffline() {
        val h = show<EntranceHolder>({ EntranceCardManager(ctx, it) }, device())
        loadStatus["D1"] = 1
        eq("VG", vis(rebind(h, device()).offlineIcon, h.errorView))
        loadStatus["D1"] = 2
        eq("GV", vis(rebind(h, device()).offlineIcon, h.errorView))
        eq("onEntranceRetryClick(D1)", click(h.retryButton))
        loadStatus.clear()
        acs["D1"] = 2
        eq("onEntranceAlarmClick(D1)", click(rebind(h, device()).retryButton))
        acs["D1"] = 1
        rebind(h, device { shared = true })
        eq(str(R.string.acs_door_state_open), h.doorState.s)
        eq("GV", vis(h.openIcon, h.openDoorButton))
        eq(null, click(h.itemRoot))
        rebind(h, device(false))
        eq(ctx.getColor(R.color.black), color(h.background))
        eq(R.drawable.pad_entrance_offline, res(h.doorBackground.background))
        eq("VGG", vis(h.openIcon, h.doorState, h.openDoorButton))
        eq("onEntranceClick(D1)", click(h.itemRoot))
    }

    @Test
    fun alarmHostCardShowsArmingAndOffline() {
        val h = show<AlarmHostHolder>({ AlarmHostCardManager(ctx, it) }, device { statusInfo.globalStatus = 0 })
        eq(str(R.string.defend_disarming), h.statusText.s)
        eq(ctx.getColor(R.color.c4), h.statusText.currentTextColor)
        eq(R.drawable.pad_home_alarmhost_disarm_selector, res(h.statusIcon.drawable))
        eq("onAlarmHostClick(D1)", click(h.statusIcon))
        eq("onAlarmHostClick(D1)", click(h.itemRoot))
        rebind(h, device { statusInfo.globalStatus = 2 })
        eq(str(R.string.hostmsg_armed), h.statusText.s)
        eq(ctx.getColor(R.color.c1), h.statusText.currentTextColor)
        eq(R.drawable.pad_home_alarmhost_arming_selector, res(h.statusIcon.drawable))
        rebind(h, DeviceInfoEx("D2", "Shop", false))
        eq(R.drawable.pad_home_alarmhost_offline, res(h.statusIcon.drawable))
        eq("", h.statusText.s)
        eq(null, click(h.statusIcon))
    }

    @Test
    fun doorbellCardShowsOnlineStateAndOpens() {
        val h = show<AlarmHostHolder>({ DoorbellCardManager(ctx, it) }, device())
        eq("GV", vis(h.statusText, h.statusIcon))
        eq(R.drawable.pad_home_doorbell_online, res(h.statusIcon.drawable))
        eq("onDoorbellClick(D1)", click(h.itemRoot))
        eq(R.drawable.pad_home_doorbell_offline, res(rebind(h, device(false)).statusIcon.drawable))
    }

    @Test
    fun channelCardShowsLocksCoverLabelsAndOpens() {
        val cam = camera("D1", 1).apply { lockCount[1] = 2 }
        cover(cam)
        val dev = device { deviceModel = DeviceModel.VIS; supportInfo.supportUnLock = 1 }
        val h = show<ChannelHolder>({ ChannelCardManager(ctx, it) }, ChannelItem(dev, cam))
        eq("VVGGG", vis(h.unlockLeftButton, h.unlockRightButton, h.offlineText, h.badge, h.progressBar))
        eq("onChannelUnlock(0, D1, D1/1)", click(h.unlockLeftButton))
        eq("onChannelUnlock(1, D1, D1/1)", click(h.unlockRightButton))
        eq(32, (h.thumbnail.drawable as BitmapDrawable).bitmap.width)
        eq("onChannelClick(D1, D1/1)", click(h.itemRoot))
        fun locks(dev: DeviceInfoEx, count: Int, permission: Int = 0) = vis(rebind(h, ChannelItem(dev.apply { supportInfo.supportUnLock = 1 },
            camera("D1", 2).apply { lockCount[0] = count; lockCount[1] = 2; permissionInfo.unlockPermission = permission })).unlockLeftButton, h.unlockRightButton)
        eq("VG", locks(device(), 1))
        eq("GG", locks(device { shared = true }, 2))
        eq("VV", locks(device { shared = true }, 2, permission = 1))
        eq("GG", locks(device(false), 2))
        rebind(h, ChannelItem(device { deviceModel = DeviceModel.W2S }, camera("D1", 3, false).apply { sharing = true; progress = 40; name = null }))
        eq("VVV", vis(h.offlineText, h.sharingText, h.progressBar))
        eq(40, h.progressBar.progress)
        eq("Camera 2", h.nameText.s)
        eq(R.drawable.channel_offline_bg, res(h.thumbnail.drawable))
        rebind(h, ChannelItem(device(), camera("D1", 4).also { cover(it, 2 * 86_400_000L) }))
        eq("VGG", vis(h.badge, h.offlineText, h.sharingText))
    }

    @Test
    fun collectionCardLaysOutItsChannels() {
        val cams = (1..5).map { camera("D1", it).also { c -> cover(c) } }
        fun item(n: Int) = CollectionItem("Home", cams.take(n))
        val h = show<CollectionHolder>({ CollectionCardManager(ctx, it) }, item(3))
        val thumbs = arrayOf(h.thumb1, h.thumb2, h.thumb3, h.thumb4)
        eq("VGVVVI", vis(h.multiGroup, h.singleImage, *thumbs))
        eq("onCollectionEditClick(Home)", click(h.editButton))
        eq("onCollectionAddClick(Home)", click(h.addButton))
        eq("onCollectionClick(Home)", click(h.itemRoot))
        eq("GV", vis(rebind(h, item(0)).multiGroup, h.singleImage))
        eq(R.drawable.pad_add, res(h.singleImage.drawable))
        eq(ctx.getColor(R.color.c11), color(h.singleImage))
        eq("onCollectionAddClick(Home)", click(h.itemRoot))
        eq(true, rebind(h, item(1)).singleImage.drawable is BitmapDrawable)
        eq("VGVVII", vis(rebind(h, item(2)).multiGroup, h.singleImage, *thumbs))
        eq("VVVVG", vis(*rebind(h, item(5)).let { thumbs }, h.overlay))
        cover(cams[3], 2 * 86_400_000L)
        eq("V", vis(rebind(h, item(4)).overlay))
    }

    @Test
    fun visCardListsChannelsWithLocks() {
        fun cams() = listOf(camera("D1", 1), camera("D1", 2).apply { lockCount[1] = 2 })
        val h = show<VisCardHolder>({ VisCardManager(it, ctx) }, CardDeviceData(device { model = "DS-KB8113-I"; sharing = true; cameraListObj += cams() }))
        eq(R.drawable.explosion_door, res(h.visCardIv.drawable))
        eq(str(R.string.sharing), h.sharingTv.s)
        eq("VVVGG", vis(h.sharingTv, h.visChannelListRv, h.dotLineView, h.visLock1Iv, h.visLock2Iv))
        val (first, row) = listOf(h.visChannelListRv.getChildAt(0), h.visChannelListRv.getChildAt(1))
        eq("Camera 2", row.findViewById<TextView>(R.id.name_tv).s)
        eq(R.drawable.new_home_vis_camera, res(row.findViewById<ImageView>(R.id.vis_channel_logo_iv).drawable))
        eq("GGVV", vis(first.findViewById(R.id.lock1_iv), first.findViewById(R.id.lock2_iv), row.findViewById(R.id.lock1_iv), row.findViewById(R.id.lock2_iv)))
        eq("onLockClick(1, D1, D1/2)", click(row.findViewById(R.id.lock2_iv)))
        eq("onDeviceClick(D1)", click(row))
        eq("onDeviceClick(D1)", click(h.cardView))
        rebind(h, CardDeviceData(device(false) { cameraListObj += cams() }))
        eq(R.drawable.home_vis_card_offline, res(h.visCardIv.drawable))
        val offline = h.visChannelListRv.getChildAt(1)
        eq(R.drawable.new_home_vis_camera_offline, res(offline.findViewById<ImageView>(R.id.vis_channel_logo_iv).drawable))
        eq("GG", vis(h.sharingTv, offline.findViewById(R.id.lock2_iv)))
    }

    @Test
    fun visCardWithOneChannelShowsItsLocksByPermission() {
        fun one(locks: Int, limited: Boolean = false, permission: Int = 0) = CardDeviceData(device {
            permissionLimited = limited
            cameraListObj += camera("D1", 1).apply { lockCount[1] = locks; permissionInfo.unlockPermission = permission }
        })
        val h = show<VisCardHolder>({ VisCardManager(it, ctx) }, one(1))
        eq(R.drawable.home_vis_card, res(h.visCardIv.drawable))
        eq("GGVG", vis(h.visChannelListRv, h.dotLineView, h.visLock1Iv, h.visLock2Iv))
        eq("onLockClick(0, D1, D1/1)", click(h.visLock1Iv))
        eq("VV", vis(rebind(h, one(2, limited = true, permission = 1)).visLock1Iv, h.visLock2Iv))
        eq("onLockClick(1, D1, D1/1)", click(h.visLock2Iv))
        eq("GG", vis(rebind(h, one(2, limited = true)).visLock1Iv, h.visLock2Iv))
        eq("GGGG", vis(rebind(h, CardDeviceData(device())).visChannelListRv, h.dotLineView, h.visLock1Iv, h.visLock2Iv))
    }

    @Test
    fun twoChannelCardBindsOneOrTwoSlots() {
        val dev = device()
        val h = show<TwoChannelCardHolder>({ TwoChannelCardManager(it, ctx) }, CameraCardItem(camera("D1", 1), camera("D1", 2), dev))
        val (first, second) = listOf(h.firstChannelViews!!, h.secondChannelViews!!)
        eq(listOf("Camera 1", "Camera 2", "V"), listOf(first.nameText.s, second.nameText.s, vis(second.view!!)))
        eq("onChannelClick(D1, D1/2)", click(second.itemRoot))
        rebind(h, CameraCardItem(camera("D1", 3), dev))
        eq(listOf("Camera 3", "I"), listOf(first.nameText.s, vis(second.view!!)))
        eq("onChannelClick(D1, D1/3)", click(first.itemRoot))
    }
}
