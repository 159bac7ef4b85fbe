package com.hikvision.hikconnect.sdk.main

import android.app.Activity

/**
 * 所有页面的基类
 */
open class RootActivity : Activity()
