package com.hikvision.hikconnect.sdk.eventbus

/**
 * 刷新通道列表
 */
class SetRefreshingChannelListViewEvent
