/*
 * A small builder: with makes a loader, load and placeholder record a path and a drawable, and
 * into applies them. It shows the placeholder first, then the decoded file, on the calling thread.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView

/**
 * 把本地图片文件解码到 ImageView, 解码前先显示占位图
 */
class ImageLoader private constructor(private val context: Context) {

    private var path: String? = null
    private var placeholder = 0

    fun load(path: String?) = apply { this.path = path }

    fun placeholder(resId: Int) = apply { placeholder = resId }

    fun into(view: ImageView) {
        if (placeholder != 0) view.setImageDrawable(context.getDrawable(placeholder))
        // A null path or a file BitmapFactory cannot decode gives no bitmap, so the placeholder
        // stays.
        path?.let { BitmapFactory.decodeFile(it) }?.let { view.setImageBitmap(it) }
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = ImageLoader(context)
    }
}
