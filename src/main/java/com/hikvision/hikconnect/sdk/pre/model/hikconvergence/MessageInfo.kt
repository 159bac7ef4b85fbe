package com.hikvision.hikconnect.sdk.pre.model.hikconvergence

/**
 * 站点消息
 */
open class MessageInfo
