package com.hikvision.hikconnect.sdk.data

/**
 * 分页数据: one page of a list and whether another page follows.
 */
class PageList<T>(val hasNext: Boolean, val items: List<T>?)
