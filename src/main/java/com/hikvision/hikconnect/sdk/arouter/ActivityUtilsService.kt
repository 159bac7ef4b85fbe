/*
 * Declares an ARouter provider contract for page-level actions and module setup; callers obtain an
 * implementation through ARouter, and all behaviour lives in that implementation. Every method
 * takes the target Activity except isEnabled, initModule, setDebugMode and getHomeFragment.
 */
package com.hikvision.hikconnect.sdk.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

interface ActivityUtilsService : IProvider {

    fun finishPage(activity: Activity)
    fun isEnabled(): Boolean
    fun initModule(context: Context)
    fun setDebugMode(context: Context, debug: Boolean)
    fun getHomeFragment(): Fragment
    fun refreshPage(activity: Activity)
    fun setStatusBarVisible(activity: Activity, visible: Boolean)
    fun setFullScreen(activity: Activity, fullScreen: Boolean)
    /**
     * The page is named only by a String, so the compiler cannot check that it exists.
     */
    fun startPageForResult(activity: Activity, page: String, requestCode: Int)
    fun startPageWithIntent(activity: Activity, intent: Intent)

    fun openSettings(activity: Activity)
    fun openDeviceList(activity: Activity)
    fun openLivePage(activity: Activity)
    fun openAlarmPage(activity: Activity)
    fun openAccountPage(activity: Activity)
    fun openMessageCenter(activity: Activity)
}
