/*
 * Adds an exit button to the live-play root view, in its bottom-end corner; a tap asks the
 * live-play fragment to exit.
 */
package unnamed

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.base.page.LivePlayComponent
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment

/**
 * 播放控制组件: the control that leaves the floating box for the full live-play page.
 */
class PlayControlComponent(livePlayFragment: LivePlayFragment) : LivePlayComponent(livePlayFragment) {

    override fun onCreateView(root: ViewGroup) {
        val exit = TextView(root.context).apply {
            id = R.id.live_play_exit
            setText(R.string.live_play_exit)
            setBackgroundResource(R.color.live_play_control)
            setTextColor(Color.WHITE)
            setOnClickListener { livePlayFragment.exit() }
        }
        // The button keeps its wrapped size, and the gravity in these FrameLayout params puts it
        // in the bottom-end corner when the root lays out frame params.
        root.addView(exit, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
    }
}
