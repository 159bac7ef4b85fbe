package com.hikvision.hikconnect.sdk.app

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import unnamed.CrashHandler

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        ARouter.getInstance().register(Axiom2Service::class.java, Axiom2ServiceImpl::class.java)
        CrashHandler.context = this
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance())
    }
}
