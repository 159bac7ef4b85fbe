package com.hikvision.hikconnect.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 下载中动画
 */
class GifView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)
