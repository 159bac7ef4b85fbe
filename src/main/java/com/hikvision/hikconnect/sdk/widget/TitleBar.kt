package com.hikvision.hikconnect.sdk.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 标题栏: 返回按钮, 标题, 右侧按钮
 */
class TitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val titleView = TextView(context)
    val rightLayout = LinearLayout(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        titleView.textSize = 18f
        titleView.gravity = Gravity.CENTER
        addView(titleView, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(rightLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun showBack() {
        val back = TextView(context)
        back.text = "\u2039"
        back.textSize = 28f
        back.setPadding(24, 0, 24, 0)
        back.setOnClickListener { (context as? Activity)?.finish() }
        addView(back, 0)
    }

    fun rightText(iconRes: Int, listener: OnClickListener) {
        val button = ImageView(context)
        button.setImageResource(iconRes)
        button.setPadding(24, 0, 24, 0)
        button.setOnClickListener(listener)
        rightLayout.addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun removeRightViews() {
        rightLayout.removeAllViews()
    }
}
