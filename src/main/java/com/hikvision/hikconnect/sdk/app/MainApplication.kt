package com.hikvision.hikconnect.sdk.app

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import unnamed.CrashHandler

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        ARouter.getInstance().register(ActivityUtilsService::class.java, ActivityUtilsServiceImpl::class.java)
        CrashHandler.context = this
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance())
    }
}
