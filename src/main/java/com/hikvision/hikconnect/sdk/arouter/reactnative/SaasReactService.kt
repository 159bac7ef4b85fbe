/*
 * Declares an ARouter provider whose one method opens the Saas page.
 */
package com.hikvision.hikconnect.sdk.arouter.reactnative

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface SaasReactService : IProvider {
    fun toSaasPage(activity: Activity)
}
