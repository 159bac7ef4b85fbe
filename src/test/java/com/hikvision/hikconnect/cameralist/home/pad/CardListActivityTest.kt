/*
 * Builds the card list page under Robolectric on top of the account that AccountDevices.prepare
 * writes into DeviceManager, then checks what each card shows and which page each tap starts.
 * Every test calls start first. It resets the account, lets the test change devices before the
 * activity exists so the first bind already sees the change, and then builds the page. The helpers
 * read holders from the attached children of the page's RecyclerView, turn visibilities into
 * letter strings and drawables into resource ids, and reduce a started intent to its action and
 * extras. All tests share DeviceManager's singleton state, including the camera load status map.
 */
package com.hikvision.hikconnect.cameralist.home.pad

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.ys.devicemgr.DeviceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.AlarmHostHolder
import unnamed.ChannelHolder
import unnamed.CollectionHolder
import unnamed.EntranceHolder
import unnamed.R
import unnamed.TwoChannelCardHolder
import unnamed.VisCardHolder

/** The card list page started as the start starts it, with the devices of [AccountDevices]. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp-xhdpi")
class CardListActivityTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * This is the same map that prepare clears. The tests write to it afterwards: a key set to 2
     * is expected to show that card's error view, and removing the key shows its door again.
     */
    private val loadStatus = DeviceManager.getListLoader().getHolder().cameraLoadStatus
    private lateinit var page: CardListActivity
    private lateinit var list: RecyclerView

    /** Starts the page once [change] has altered the account's devices. */
    private fun start(change: () -> Unit = {}) {
        val intent = Intent(ctx, CardListActivity::class.java)
        // Prepare runs before change, so the test's change lands on freshly reset devices and is
        // not wiped by the reset.
        AccountDevices().prepare(intent)
        change()
        // setup() runs create, start and resume, so the list is measured and its cards are bound
        // before any assertion.
        page = Robolectric.buildActivity(CardListActivity::class.java, intent).setup().get()
        // The page's content root is expected to hold the RecyclerView as its first child, and the
        // cast fails otherwise.
        list = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
    }

    /**
     * Only views attached at this moment count, in child order, so a card laid out off screen
     * would not be found.
     */
    private inline fun <reified H> cards() = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<H>()
    /**
     * first throws when no device has that serial.
     */
    private fun device(serial: String) = DeviceManager.getListLoader().getDeviceList().first { it.serial == serial }
    private fun eq(expected: Any?, actual: Any?) = assertEquals(expected, actual)
    /** Visibility of each view: V visible, I invisible, G gone. */
    private fun vis(vararg views: View) = views.joinToString("") { mapOf(View.VISIBLE to "V", View.INVISIBLE to "I")[it.visibility] ?: "G" }
    private fun res(d: Drawable?) = shadowOf(d).createdFromResId
    private fun str(res: Int) = ctx.getString(res)
    private val TextView.s get() = text.toString()
    /**
     * Any n other than 1 gives the second lock.
     */
    private fun View.lock(n: Int) = findViewById<View>(if (n == 1) R.id.lock1_iv else R.id.lock2_iv)

    /** Taps [view]: the path the page went to and its extras, or null. */
    private fun tap(view: View): String? {
        view.performClick()
        // nextStartedActivity consumes the intent, so each tap sees only its own start. Extras are
        // listed as values sorted by key, which gives a stable form such as "/device/unlock [2,
        // V1, 1]". An intent with no extras throws at the !!.
        return shadowOf(page).nextStartedActivity?.let { i -> "${i.action} " + i.extras!!.keySet().sorted().map { i.extras!!.get(it) } }
    }

    /**
     * The expected extras are compared through their text inside the tap string, so these pairs
     * must print as the page's own do.
     */
    private fun pairs(serial: String, vararg channels: Int) = channels.map { SimpleDeviceCameraPair(serial, it) }

    @Test
    fun onlineDevicesShowTheirState() {
        start()
        // The recorder, alarm host and doorbell all bind AlarmHostHolder and come out in device
        // list order, which is why they can be destructured.
        val (nvr, host, bell) = cards<AlarmHostHolder>()
        eq(listOf("Hall NVR", "Alarm host", "Doorbell"), listOf(nvr, host, bell).map { it.nameText.s })
        eq(listOf(str(R.string.hostmsg_armed), ctx.getColor(R.color.c1)), listOf(host.statusText.s, host.statusText.currentTextColor))
        eq(R.drawable.pad_home_alarmhost_arming_selector, res(host.statusIcon.drawable))
        val gate = cards<EntranceHolder>().single()
        eq(ctx.getColor(R.color.c14), (gate.background.background as ColorDrawable).color)
        eq(str(R.string.acs_door_state_close), gate.doorState.s)
        // Door status 1 shows the closed text along with the open button and icon.
        eq("VVV", vis(gate.doorState, gate.openDoorButton, gate.openIcon))
        // The recorder's cameras two to a card taking a whole row, the third alone; the collection's three in its grid.
        val two = cards<TwoChannelCardHolder>().single()
        eq(list.width, two.itemView.width)
        eq(listOf("Camera 1", "Camera 2"), listOf(two.firstChannelViews!!, two.secondChannelViews!!).map { it.nameText.s })
        // Camera 2's thumbnail is the PNG cover that prepare wrote; camera 3 is offline and gets
        // no cover.
        eq(true, two.secondChannelViews!!.thumbnail.drawable is BitmapDrawable)
        val yard = cards<CollectionHolder>().single()
        // The three-camera collection shows the multi group with three thumbs, and keeps the
        // fourth slot invisible rather than gone.
        eq("VGVVVI", vis(yard.multiGroup, yard.singleImage, yard.thumb1, yard.thumb2, yard.thumb3, yard.thumb4))
        val villa = cards<VisCardHolder>().single()
        eq(R.drawable.explosion_door, res(villa.visCardIv.drawable))
        // The second row of the intercom's channel list is camera 2. Its lockCount[1] = 2 makes
        // both row locks visible while the card-level locks stay gone.
        val row = villa.visChannelListRv.getChildAt(1)
        eq("Camera 2", row.findViewById<TextView>(R.id.name_tv).s)
        eq(R.drawable.new_home_vis_camera, res(row.findViewById<ImageView>(R.id.vis_channel_logo_iv).drawable))
        eq("VVGG", vis(row.lock(1), row.lock(2), villa.visLock1Iv, villa.visLock2Iv))
    }

    @Test
    fun offlineDevicesShowOffline() {
        // The change runs after prepare, so every device, the shared ones included, binds offline
        // from the first layout.
        start { DeviceManager.getListLoader().getDeviceList().forEach { it.online = false } }
        val (nvr, host, bell) = cards<AlarmHostHolder>()
        eq(str(R.string.offline), nvr.offlineText.s)
        // The disturb icon is gone offline even though the recorder supports disturb mode.
        eq("VG", vis(nvr.offlineText, nvr.disturbIcon))
        eq(R.drawable.pad_home_alarmhost_offline, res(host.statusIcon.drawable))
        eq(R.drawable.pad_home_doorbell_offline, res(bell.statusIcon.drawable))
        val gate = cards<EntranceHolder>().single()
        eq(ctx.getColor(R.color.black), (gate.background.background as ColorDrawable).color)
        eq(R.drawable.pad_entrance_offline, res(gate.doorBackground.background))
        eq("VGG", vis(gate.openIcon, gate.doorState, gate.openDoorButton))
        val villa = cards<VisCardHolder>().single()
        eq(R.drawable.explosion_door_dis, res(villa.visCardIv.drawable))
        val row = villa.visChannelListRv.getChildAt(1)
        eq(R.drawable.new_home_vis_camera_offline, res(row.findViewById<ImageView>(R.id.vis_channel_logo_iv).drawable))
        // The sharing text and row locks are hidden offline although V1 is still marked as
        // sharing.
        eq("GGG", vis(villa.sharingTv, row.lock(1), row.lock(2)))
        // With the recorder offline, the single ChannelHolder is the third camera's card; cameras
        // 1 and 2 stay in the two-channel card.
        val camera3 = cards<ChannelHolder>().single()
        eq(listOf("Camera 3", str(R.string.offline)), listOf(camera3.nameText.s, camera3.offlineText.s))
        eq(R.drawable.channel_offline_bg, res(camera3.thumbnail.drawable))
    }

    @Test
    fun sharedDevicesShowSharerAndSharing() {
        start { device("A1").shared = true }
        val nvr = cards<AlarmHostHolder>()[0]
        // The message comes from sharedBy, and a shared recorder keeps its alarm button and
        // disturb icon.
        eq(listOf("Shared by bob", "VVV"), listOf(nvr.messageText.s, vis(nvr.messageText, nvr.alarmButton, nvr.disturbIcon)))
        eq(R.drawable.undisturbed_off, res(nvr.disturbIcon.drawable))
        eq(str(R.string.sharing), cards<TwoChannelCardHolder>().single().firstChannelViews!!.sharingText.s)
        val villa = cards<VisCardHolder>().single()
        eq(listOf(str(R.string.sharing), ctx.getColor(R.color.c13)), listOf(villa.sharingTv.s, villa.sharingTv.currentTextColor))
        val gate = cards<EntranceHolder>().single()
        eq("GV", vis(gate.openIcon, gate.openDoorButton))
        // On a shared door the card root starts no page; only the open button remains.
        eq(null, tap(gate.itemRoot))
    }

    @Test
    fun tapsOnDoorsLocksAndDisturbGoToTheirPages() {
        start()
        val row = cards<VisCardHolder>().single().visChannelListRv.getChildAt(1)
        // Each tap is read right after its click, so one door, lock or disturb tap maps to exactly
        // one started page.
        eq("/device/unlock [2, V1, 1]", tap(row.lock(2)))
        eq("/device/openDoor [0, A1, 0]", tap(cards<EntranceHolder>().single().openDoorButton))
        eq("/device/disturb [0, N1, 0]", tap(cards<AlarmHostHolder>()[0].disturbIcon))
    }

    @Test
    fun tapsOnDevicesChannelsAndCollectionsCallTheAppsServices() {
        start()
        val (nvr, host) = cards<AlarmHostHolder>()
        // The recorder's info area opens live play with all three channels, and the lone camera
        // card opens only its own channel.
        eq("/liveplay/main [${pairs("N1", 1, 2, 3)}]", tap(nvr.infoArea))
        eq("/alarmhost/message [N1]", tap(nvr.alarmButton))
        eq("/alarmhost/main [H1]", tap(host.statusIcon))
        eq("/liveplay/main [${pairs("N1", 3)}]", tap(cards<ChannelHolder>().single().itemRoot))
        val yard = cards<CollectionHolder>().single()
        eq("/liveplay/main [${pairs("N1", 1, 2, 3)}]", tap(yard.itemRoot))
        // The edit button opens the camera list with the collection's channels instead of live
        // play.
        eq("/cameralist/cameraList [${pairs("N1", 1, 2, 3)}]", tap(yard.editButton))
    }

    @Test
    fun retryReloadsTheCards() {
        // A second door with door status 0 is added inside change, so the page binds it at its
        // first layout.
        val side = DeviceInfoEx("A2", "Side", true).apply { deviceModel = DeviceModel.ACS; statusInfo.optionals.acsDoorStatus = 0 }
        start { DeviceManager.getListLoader().run { setDeviceList(getDeviceList() + side) }; loadStatus["A2"] = 2 }
        val (gate, sideCard) = cards<EntranceHolder>()
        eq("VG GV", "${vis(gate.doorState, gate.errorView)} ${vis(sideCard.doorState, sideCard.errorView)}")
        // A2's cameras arrive, A1's fail and H1 goes offline: the retry re-binds each card, with no door or tap left from before.
        loadStatus["A1"] = 2
        loadStatus.remove("A2")
        device("H1").online = false
        sideCard.retryButton.performClick()
        // Idling the main looper runs whatever the retry posted before the cards are checked
        // again.
        shadowOf(Looper.getMainLooper()).idle()
        // The same holder instances come back, which shows the retry re-binds in place rather than
        // creating new cards.
        eq(listOf(gate, sideCard), cards<EntranceHolder>())
        eq("GV VG", "${vis(gate.doorState, gate.errorView)} ${vis(sideCard.doorState, sideCard.errorView)}")
        eq(null, tap(gate.itemRoot))
        // H1 is now offline, so tapping its status icon starts nothing.
        eq(null, tap(cards<AlarmHostHolder>()[1].statusIcon))
    }
}
