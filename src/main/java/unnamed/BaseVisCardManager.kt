package unnamed

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager

/**
 * Base of the phone video-intercom cards: binds the device's name and clears the sharing label.
 */
abstract class BaseVisCardManager(
    protected val presenter: CardActionListener,
    protected val context: Context
) : BaseViewHolderManager() {

    fun bindDevice(device: DeviceInfo?, holder: VisCardHolder) {
        holder.nameTv.text = device?.name()
        holder.sharingTv.visibility = View.GONE
    }
}
