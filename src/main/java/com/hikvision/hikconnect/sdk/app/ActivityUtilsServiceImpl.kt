/*
 * Implements the activity-utility service with one working method. startPageForResult routes to
 * the web page path with the address as the url extra and opens it for a result. Every other
 * override calls notHere, which throws UnsupportedOperationException, so a caller reaching any of
 * them fails at the call.
 */
package com.hikvision.hikconnect.sdk.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService

/**
 * The app's ActivityUtilsService. Only the page opening is part of this module.
 */
class ActivityUtilsServiceImpl : ActivityUtilsService {

    /**
     * Opens the web page at the address in the app's web page, for a result.
     */
    override fun startPageForResult(activity: Activity, page: String, requestCode: Int) {
        // Navigating with the activity and request code sends the result back to that activity's
        // onActivityResult under requestCode.
        ARouter.getInstance().build("/main/common/web")
            .withString("url", page)
            .navigation(activity, requestCode)
    }

    override fun finishPage(activity: Activity) = notHere()
    override fun isEnabled(): Boolean = notHere()
    override fun initModule(context: Context) = notHere()
    override fun setDebugMode(context: Context, debug: Boolean) = notHere()
    override fun getHomeFragment(): Fragment = notHere()
    override fun refreshPage(activity: Activity) = notHere()
    override fun setStatusBarVisible(activity: Activity, visible: Boolean) = notHere()
    override fun setFullScreen(activity: Activity, fullScreen: Boolean) = notHere()
    override fun startPageWithIntent(activity: Activity, intent: Intent) = notHere()
    override fun openSettings(activity: Activity) = notHere()
    override fun openDeviceList(activity: Activity) = notHere()
    override fun openLivePage(activity: Activity) = notHere()
    override fun openAlarmPage(activity: Activity) = notHere()
    override fun openAccountPage(activity: Activity) = notHere()
    override fun openMessageCenter(activity: Activity) = notHere()

    /**
     * Typed Nothing, so it can stand as the body of an override of any return type.
     */
    private fun notHere(): Nothing = throw UnsupportedOperationException("not in this module")
}
