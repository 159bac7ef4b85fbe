package com.hikvision.hikconnect.sdk.app

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import unnamed.CrashHandler
import unnamed.LocalInfo

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        LocalInfo.init(this)
        CrashHandler.context = this
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance())
    }
}
