package com.hikvision.hikconnect.sdk.app

import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * 页面基类: a page of the app shown as a fragment of its host Activity.
 */
open class BaseFragment : Fragment() {

    fun showToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Closes the page, which is its host's only page.
     */
    open fun close() {
        activity?.finish()
    }
}
