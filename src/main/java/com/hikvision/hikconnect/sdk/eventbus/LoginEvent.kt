package com.hikvision.hikconnect.sdk.eventbus

/**
 * 登录结果: resultCode 0 为成功, fromPage 为发起登录时传的 EXTRA_ATTENTION_PAGE
 */
class LoginEvent(val resultCode: Int, val fromPage: Int)
