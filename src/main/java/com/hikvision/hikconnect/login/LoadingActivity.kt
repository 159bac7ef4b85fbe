package com.hikvision.hikconnect.login

import android.app.Activity

/**
 * 应用启动页
 */
class LoadingActivity : Activity()
