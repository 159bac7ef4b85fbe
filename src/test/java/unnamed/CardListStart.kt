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
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PadItemCardParamsCache.getInstance().apply { width = 320; height = 180 }
        val l = cardListener(mutableListOf())
        val hall = DeviceInfoEx("D1", "Hall NVR", true).apply {
            shared = true; sharedBy = "bob"; alarmButton = true; supportInfo.supportDisturbMode = 1; statusInfo.globalStatus = 1
        }
        val gate = DeviceInfoEx("A1", "Gate", true).apply { statusInfo.optionals.acsDoorStatus = 1; cameraListObj += listOf(camera("A1", 1), camera("A1", 2)) }
        val vis = DeviceInfoEx("V1", "Villa", true).apply { model = "DS-KB8113-I"; sharing = true; cameraListObj += listOf(camera("V1", 1), camera("V1", 2)) }
        vis.cameraListObj.forEach { it.lockCount[1] = 2 }
        val cams = listOf(camera("N1", 1).also { it.sharing = true }, camera("N1", 2), camera("N1", 3, false))
        val nvr = DeviceInfoEx("N1", "Yard NVR", true).apply { cameraListObj += cams }
        cams.filter { it.online }.forEach { cam ->
            HCImageCache.with(this).load(cam).file.apply { parentFile!!.mkdirs() }.outputStream().use {
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3D7AA8.toInt() + cam.channelNo * 0x302010) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        val cards = mutableListOf<Pair<Any, Any>>(
            DeviceCardManager(this, l) to hall, EntranceCardManager(this, l) to gate,
            AlarmHostCardManager(this, l) to DeviceInfoEx("H1", "Alarm host", true).apply { statusInfo.globalStatus = 1 },
            DoorbellCardManager(this, l) to DeviceInfoEx("B1", "Doorbell", false),
            ChannelCardManager(this, l) to ChannelItem(nvr, cams[0]), CollectionCardManager(this, l) to CollectionItem("Yard", cams),
            VisCardManager(l, this) to CardDeviceData(vis), TwoChannelCardManager(l, this) to CameraCardItem(cams[1], cams[2], nvr),
        )
        setContentView(RecyclerView(this).apply { layoutManager = GridLayoutManager(context, 2); adapter = CardList(cards) })
    }
}
