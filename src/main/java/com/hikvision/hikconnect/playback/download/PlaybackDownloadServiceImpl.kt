/*
 * Keeps each image's download state in an in-memory map, where an image never set reads as 0.
 */
package com.hikvision.hikconnect.playback.download

import com.hikvision.hikconnect.sdk.arouter.PlaybackDownloadService
import com.hikvision.hikconnect.sdk.filesmgt.Image

/**
 * 记录云回放图片的下载状态
 */
class PlaybackDownloadServiceImpl : PlaybackDownloadService {

    private val states = HashMap<Image, Int>()

    fun setDownloadState(image: Image, state: Int) {
        states[image] = state
    }

    override fun getDownloadState(image: Image): Int = states[image] ?: 0
}
