/*
 * Previews one ringtone at a time: play stops and drops the held ringtone before starting the new
 * one, and stop clears the reference.
 */
package com.hikvision.hikconnect.sdk.androidpn

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri

/**
 * 提示音试听
 */
object NoticeVoiceUtil {

    private var ringtone: Ringtone? = null

    /**
     * 停止上一个, 播放 uri 的铃声
     */
    @JvmStatic
    fun play(context: Context, uri: String) {
        stop()
        ringtone = RingtoneManager.getRingtone(context, Uri.parse(uri))?.apply { play() }
    }

    /**
     * 停止播放
     */
    @JvmStatic
    fun stop() {
        ringtone?.stop()
        ringtone = null
    }
}
