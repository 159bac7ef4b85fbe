/*
 * Declares an ARouter provider with two site entry points: a plain open, and one that carries a
 * MessageInfo.
 */
package com.hikvision.hikconnect.sdk.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.MessageInfo

interface SiteService : IProvider {
    fun openSite(context: Context)
    fun openSiteMessage(context: Context, message: MessageInfo)
}
