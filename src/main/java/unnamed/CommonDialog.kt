/*
 * Wraps AlertDialog.Builder. Each setter returns the same Builder for chaining, and create applies
 * the outside-touch flag to the built dialog.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

/**
 * 通用提示框: 标题、消息和两个按钮
 */
class CommonDialog {

    class Builder(context: Context) {
        private val builder = AlertDialog.Builder(context)
        /**
         * Kept aside because AlertDialog.Builder has no outside-touch setter, so create applies it
         * afterwards.
         */
        private var canceledOnTouchOutside = true

        fun setTitle(titleRes: Int) = apply { builder.setTitle(titleRes) }

        fun setMessage(message: String) = apply { builder.setMessage(message) }

        fun setPositiveButton(textRes: Int, listener: DialogInterface.OnClickListener) =
            apply { builder.setPositiveButton(textRes, listener) }

        fun setNegativeButton(textRes: Int, listener: DialogInterface.OnClickListener) =
            apply { builder.setNegativeButton(textRes, listener) }

        fun setUncancelable() = apply { builder.setCancelable(false) }

        fun setNotCanceledOnTouchOutside() = apply { canceledOnTouchOutside = false }

        /**
         * Android's setCanceledOnTouchOutside(true) also makes the dialog cancelable again. For
         * that reason, setUncancelable keeps effect only together with
         * setNotCanceledOnTouchOutside.
         */
        fun create(): Dialog = builder.create().apply { setCanceledOnTouchOutside(canceledOnTouchOutside) }
    }
}
