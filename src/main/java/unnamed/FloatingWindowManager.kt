package unnamed

import android.content.Context
import android.view.View
import android.view.WindowManager

/**
 * 悬浮框管理: the floating live-view window over other apps.
 */
object FloatingWindowManager {

    /** The floating window's view while it is in the WindowManager. */
    @JvmStatic
    var floatingView: View? = null

    /** Takes the floating window down; nothing happens when none is shown. */
    @JvmStatic
    fun dismiss() {
        val view = floatingView ?: return
        floatingView = null
        (view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(view)
    }
}
