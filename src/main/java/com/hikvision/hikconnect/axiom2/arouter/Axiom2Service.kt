package com.hikvision.hikconnect.axiom2.arouter

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import io.reactivex.Observable

/**
 * What the alarm-host pages need from the app: its flags, and the cloud's line status, delete and rename.
 */
interface Axiom2Service : IProvider {
    /** 1 or 2: which app this is. */
    fun getAppType(): Int

    fun getHikProStatus(deviceId: String): Boolean

    fun supportLine(): Boolean

    fun getLineStatusObservable(deviceId: String): Observable<Any>

    /** The status code of a line-status answer; 3 (failed) and 4 (loading) are the page's own. */
    fun getLineStatus(response: Any): Int

    fun getDeleteDeviceObservable(deviceId: String, forceDelete: Boolean): Observable<Any>

    fun deleteDeviceSuccess(activity: Activity, deviceId: String)

    /** Blocking: "" when the cloud refuses the name, else the text to show. */
    fun updateDeviceName(activity: Activity, deviceId: String, name: String): Any
}
