package com.hikvision.hikconnect.site.activity

import com.hikvision.hikconnect.sdk.app.BaseActivity

/**
 * 站点授权申请: opened with the message under "com.hikvision.hikconnect.EXTRA_MSG_INFO".
 */
class SiteAuthRequestActivity : BaseActivity()
