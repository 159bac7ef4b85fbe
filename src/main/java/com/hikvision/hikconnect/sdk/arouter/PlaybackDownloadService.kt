package com.hikvision.hikconnect.sdk.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.filesmgt.Image

/**
 * 云回放下载服务, 通过 ARouter 获取
 */
interface PlaybackDownloadService : IProvider {
    /**
     * 1 表示正在下载
     */
    fun getDownloadState(image: Image): Int
}
