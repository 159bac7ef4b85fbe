package com.hikvision.hikconnect.playui.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The container the page's components are laid out in, over the play windows.
 */
open class ReferenceLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
