package unnamed

import android.graphics.Rect
import android.view.View

/**
 * A layout manager that tells its host of each child it adds and of the area its children take.
 */
interface ChildLayoutHost {
    var childViewListener: ((View) -> Unit)?
    val childBounds: Rect?
}
