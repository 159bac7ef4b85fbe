/*
 * A dialog fragment base with two port fields starting at -1, a view getter that throws while no
 * view exists, and short toasts.
 */
package com.hikvision.hikconnect.axiom2.base

import android.app.DialogFragment
import android.view.View
import android.widget.Toast

open class BaseDialog : DialogFragment() {

    var currentPractivePlayPort = -1
    var currentHodePlayPort = -1

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    fun showToast(resId: Int) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show()
    }
}
