package com.hikvision.hikconnect.liveplay.base.page

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair

/**
 * 直播窗口适配器: one play window per camera of the play list; the page's components fill each window.
 */
abstract class LivePageAdapter : RecyclerView.Adapter<LivePageAdapter.WindowHolder>() {

    var playList: List<SimpleDeviceCameraPair> = emptyList()
    var componentManager: ComponentManager? = null

    class WindowHolder(val window: TextView) : RecyclerView.ViewHolder(window)

    override fun getItemCount() = playList.size

    override fun onBindViewHolder(holder: WindowHolder, position: Int) {
        componentManager?.components?.forEach { it.onBindWindow(holder.window, playList[position]) }
    }
}
