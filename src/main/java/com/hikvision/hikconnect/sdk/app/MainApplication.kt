package com.hikvision.hikconnect.sdk.app

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import unnamed.CrashHandler
import unnamed.LivePlayPreferences

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        CrashHandler.context = this
        LivePlayPreferences.context = this
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance())
    }
}
