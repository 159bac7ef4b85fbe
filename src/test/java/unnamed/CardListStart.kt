package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadBaseHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.ys.devicemgr.model.filter.DeviceSwitchType
import java.lang.reflect.Proxy

/**
 * The card list's part (a pad dashboard or the phone card list): each card is a manager and the item it binds;
 * the list asks the manager of each card for a holder and binds the item into it.
 */
class CardList(val cards: MutableList<Pair<Any, Any>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val managers = mutableListOf<Any>()

    override fun getItemCount() = cards.size

    override fun getItemViewType(position: Int): Int {
        val manager = cards[position].first
        if (manager !in managers) managers += manager
        return managers.indexOf(manager)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (val m = managers[viewType]) {
        is PadBaseHolderManager<*, *> -> m.createHolder(parent)
        else -> (m as BaseViewHolderManager).createViewHolder(parent)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (m, item) = cards[position]
        if (m is PadBaseHolderManager<*, *>) (m as PadBaseHolderManager<Any, RecyclerView.ViewHolder>).bind(item, holder)
        else (m as BaseViewHolderManager).bindViewHolder(item, holder as CardHolder)
    }
}

/** A listener that writes each call as "name(serial, ...)" into [calls]. */
fun cardListener(calls: MutableList<String>) = Proxy.newProxyInstance(
    CardActionListener::class.java.classLoader, arrayOf(CardActionListener::class.java)
) { _, method, args ->
    calls += method.name + args.orEmpty().joinToString(", ", "(", ")") {
        when (it) {
            is DeviceInfoEx -> it.serial
            is CameraInfoEx -> "${it.serial}/${it.channelNo}"
            is CollectionItem -> it.name().toString()
            else -> it.toString()
        }
    }
    null
} as CardActionListener

fun camera(serial: String, channel: Int, online: Boolean = true) = CameraInfoEx(serial, channel, "Camera $channel").also { it.online = online }

/**
 * A pad dashboard and a phone card list in one: devices online, offline and shared in each kind of card.
 */
class CardListStart : Activity() {
    val calls = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PadItemCardParamsCache.getInstance().apply { width = 320; height = 180 }
        val listener = cardListener(calls)
        val hall = DeviceInfoEx("D1", "Hall NVR", true).apply {
            shared = true; sharedBy = "bob"; alarmButton = true
            supportInfo.supportDisturbMode = 1; statusInfo.globalStatus = 1
        }
        val gate = DeviceInfoEx("A1", "Gate", true).apply { statusInfo.optionals.acsDoorStatus = 1 }
        gate.cameraListObj += listOf(camera("A1", 1), camera("A1", 2))
        val host = DeviceInfoEx("H1", "Alarm host", true).apply { statusInfo.globalStatus = 1 }
        val bell = DeviceInfoEx("B1", "Doorbell", false)
        val vis = DeviceInfoEx("V1", "Villa", true).apply {
            model = "DS-KB8113-IME1"; sharing = true; deviceModel = DeviceModel.VIS; supportInfo.supportUnLock = 1
        }
        vis.cameraListObj += listOf(camera("V1", 1), camera("V1", 2))
        vis.cameraListObj.forEach { it.lockCount[1] = 2 }
        val yard = camera("N1", 1).also { it.sharing = true }
        val cams = listOf(yard, camera("N1", 2), camera("N1", 3, false))
        val nvr = DeviceInfoEx("N1", "Yard NVR", true).apply { switchStatus[DeviceSwitchType.ALARM_REMIND_MODE] = true }
        nvr.cameraListObj += cams
        cams.forEachIndexed { i, cam ->
            if (cam.online) HCImageCache.with(this).load(cam).file.apply { parentFile!!.mkdirs() }.outputStream().use {
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF5D8AA8.toInt() + i * 0x302010) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        val device = DeviceCardManager(this, listener)
        val phoneChannels = TwoChannelCardManager(listener, this)
        val cards = mutableListOf<Pair<Any, Any>>(
            device to hall, EntranceCardManager(this, listener) to gate,
            AlarmHostCardManager(this, listener) to host, DoorbellCardManager(this, listener) to bell,
            ChannelCardManager(this, listener) to ChannelItem(nvr, yard), CollectionCardManager(this, listener) to CollectionItem("Yard", cams),
            VisCardManager(listener, this) to CardDeviceData(vis), phoneChannels to CameraCardItem(cams[1], cams[2], nvr),
        )
        val list = RecyclerView(this)
        list.layoutManager = GridLayoutManager(this, 2)
        list.adapter = CardList(cards)
        setContentView(list)
    }
}
