/*
 * A FrameLayout that implements Checkable so its drawables can react to state_checked. setChecked
 * refreshes the drawable state only when the value changes, and onCreateDrawableState then merges
 * in the checked state. toggle goes through setChecked, and tagView is simply the first child.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout

class CheckableFrameLayout(context: Context) : FrameLayout(context), Checkable {

    val tagView: View
        get() = getChildAt(0)

    private var checked = false

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one extra slot so mergeDrawableStates has room to add state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            View.mergeDrawableStates(drawableState, checkedState)
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun isChecked(): Boolean {
        return this.checked
    }

    override fun toggle() {
        // Assigning isChecked calls setChecked, so toggling also refreshes the drawables.
        isChecked = !checked
    }

    companion object {
        private val checkedState = intArrayOf(android.R.attr.state_checked)
    }
}
