package com.hikvision.hikconnect.localmgt.main.groups

/**
 * 页面上一起显示隐藏的一组控件
 */
open class Group
