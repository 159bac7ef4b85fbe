// Stand-in for the number-picker dialog of the app's shared UI library (not here): NumberPickerDialogBuilder builds it
// with its Cancel and confirm texts; the dialog shows a title and a wheel over the given texts, and confirm tells the
// listener the position picked.
package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

class NumberPickerDialogBuilder(private val context: Context, private val listener: NumberPickerListener) {
    private var cancelText: String? = null
    private var confirmText: String? = null

    fun setCancelText(cancel: String?) = apply { cancelText = cancel }

    fun setConfirmText(confirm: String?) = apply { confirmText = confirm }

    fun build() = NumberPickerDialog(context, listener, cancelText, confirmText)
}

class NumberPickerDialog(context: Context, listener: NumberPickerListener, cancel: String?, confirm: String?) : Dialog(context) {
    val titleView = TextView(context)
    val picker = NumberPicker(context)
    val cancelButton = Button(context).apply { text = cancel; setOnClickListener { dismiss() } }
    val confirmButton = Button(context).apply {
        text = confirm
        setOnClickListener { dismiss(); listener.onSelected(picker.value, 0, 0) }
    }

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(picker)
            addView(LinearLayout(context).apply { addView(cancelButton); addView(confirmButton) })
        })
    }

    fun setTitleText(title: String?) {
        titleView.text = title
    }

    fun setItems(items: List<String>) {
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = maxOf(items.size - 1, 0)
        picker.displayedValues = items.toTypedArray()
    }
}
