package unnamed

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.base.page.LivePageAdapter

/**
 * 悬浮框窗口适配器: the small play windows of the floating box, one per camera.
 */
class FloatingPageAdapter(private val context: Context) : LivePageAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = WindowHolder(TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 8f
        setTextColor(Color.WHITE)
    })
}
