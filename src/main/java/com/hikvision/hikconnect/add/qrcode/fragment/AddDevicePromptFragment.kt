/*
 * Builds in code a full-screen dimmed overlay holding the prompt text and a button that removes
 * this fragment. The show-prompt preference is cleared as soon as the view is built, before any
 * tap.
 */
package com.hikvision.hikconnect.add.qrcode.fragment

import android.app.Fragment
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.AppPreferences
import unnamed.R

/**
 * 扫码页上的添加设备提示, 只显示一次; "知道了" 关闭
 */
@Suppress("DEPRECATION")
class AddDevicePromptFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppPreferences.SHOW_ADD_DEVICE_PROMPT.set(false)
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        // Alpha 0xCC is 204 of 255, about 80% opaque black.
        layout.setBackgroundColor(0xCC000000.toInt())
        // Clickable so the overlay takes the taps meant for the views below it.
        layout.isClickable = true
        val text = TextView(activity)
        text.setText(R.string.add_device_prompt)
        text.setTextColor(0xFFFFFFFF.toInt())
        // Padding is in raw pixels, so its visible size varies with screen density.
        text.setPadding(48, 0, 48, 48)
        layout.addView(text)
        val button = Button(activity)
        button.setText(R.string.i_know)
        button.setOnClickListener { fragmentManager.beginTransaction().remove(this).commit() }
        layout.addView(button)
        return layout
    }
}
