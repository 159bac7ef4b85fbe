package com.hikvision.hikconnect.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 应用内网页控件
 */
class WebViewEx(context: Context, attrs: AttributeSet?) : WebView(context, attrs)
