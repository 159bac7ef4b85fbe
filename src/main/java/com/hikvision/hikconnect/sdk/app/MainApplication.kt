package com.hikvision.hikconnect.sdk.app

import android.app.Application
import unnamed.CrashHandler

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        CrashHandler.context = this
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance())
    }
}
