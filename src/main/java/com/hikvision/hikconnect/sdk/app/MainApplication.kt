package com.hikvision.hikconnect.sdk.app

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playback.download.PlaybackDownloadServiceImpl
import com.hikvision.hikconnect.sdk.arouter.PlaybackDownloadService
import unnamed.CrashHandler
import unnamed.LocalInfo

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        ARouter.getInstance().register(PlaybackDownloadService::class.java, PlaybackDownloadServiceImpl::class.java)
        LocalInfo.init(this)
        CrashHandler.context = this
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance())
    }
}
