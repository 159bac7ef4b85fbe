package com.hikvision.hikconnect.sdk.piccache

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import unnamed.CameraInfo
import java.io.File

/**
 * 通道封面缓存: the cover picture each camera last captured, one file per camera under the cache folder.
 */
class HCImageCache private constructor(private val context: Context) {

    fun load(camera: CameraInfo) = Request(File(context.cacheDir, "hcimage/${camera.serial}_${camera.channelNo}.jpg"))

    class Request(val file: File) {
        private var placeholder = 0
        private var width = 0
        private var height = 0

        fun placeholder(res: Int) = apply { placeholder = res }

        fun resize(width: Int, height: Int) = apply { this.width = width; this.height = height }

        /** Shows the placeholder, then the cover decoded to about the requested size when one is cached. */
        fun into(target: ImageView) {
            target.setImageResource(placeholder)
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            if (bounds.outWidth <= 0) return
            var sample = 1
            while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
            BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?.let { target.setImageBitmap(it) }
        }

        /** A cover older than a day is marked, as the picture may no longer show the scene. */
        fun needsBadge() = file.exists() && System.currentTimeMillis() - file.lastModified() > STALE_MS
    }

    companion object {
        private const val STALE_MS = 24 * 60 * 60 * 1000L

        fun with(context: Context) = HCImageCache(context)
    }
}
