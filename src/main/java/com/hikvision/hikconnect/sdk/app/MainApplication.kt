/*
 * Sets up app-wide state at process start: local info, the router and its registrations, the crash
 * handler, play preferences, remote parameters and the network helper. Each register call pairs a
 * service interface with its implementation class, so later lookups of that interface get these
 * implementations. The router is initialized before any register call, and the crash handler gets
 * its context before it becomes the default uncaught-exception handler.
 */
package com.hikvision.hikconnect.sdk.app

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.add.qrcode.activity.QrCodeCaptureActivity
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.arouter.impl.LivePlayServiceImpl
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.arouter.impl.AddModuleNavigateServiceImpl
import com.hikvision.hikconnect.sdk.arouter.impl.AlarmHostServiceImpl
import com.hikvision.hikconnect.sdk.arouter.impl.CameraListServiceImpl
import com.hikvision.hikconnect.sdk.arouter.impl.QrCodeServiceImpl
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeService
import com.hikvision.hikconnect.playback.download.PlaybackDownloadServiceImpl
import com.hikvision.hikconnect.sdk.arouter.PlaybackDownloadService
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.NetworkHelper
import com.ys.ezplayer.param.RemoteParam
import unnamed.CrashHandler
import unnamed.LocalInfo
import unnamed.LivePlayPreferences

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        LocalInfo.init(this)
        ARouter.init(this)
        val router = ARouter.getInstance()
        router.register(Axiom2Service::class.java, Axiom2ServiceImpl::class.java)
        // Registers an activity class on its own, without a service interface.
        router.register(QrCodeCaptureActivity::class.java)
        router.register(AlarmHostService::class.java, AlarmHostServiceImpl::class.java)
        router.register(CameraListService::class.java, CameraListServiceImpl::class.java)
        router.register(LivePlayService::class.java, LivePlayServiceImpl::class.java)
        router.register(AddModuleNavigateService::class.java, AddModuleNavigateServiceImpl::class.java)
        router.register(QrCodeService::class.java, QrCodeServiceImpl::class.java)
        router.register(PlaybackDownloadService::class.java, PlaybackDownloadServiceImpl::class.java)
        router.register(ActivityUtilsService::class.java, ActivityUtilsServiceImpl::class.java)
        // Set before the handler is installed below, so a crash after that line finds the context
        // in place.
        CrashHandler.context = this
        LivePlayPreferences.context = this
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance())
        // A new default RemoteParam replaces whatever the holder had.
        GlobalHolder.remoteParam = RemoteParam()
        NetworkHelper.getInstance().init(this)
    }
}
