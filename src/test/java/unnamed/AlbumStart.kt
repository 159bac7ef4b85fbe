package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playback.download.PlaybackDownloadServiceImpl
import com.hikvision.hikconnect.sdk.arouter.PlaybackDownloadService
import com.hikvision.hikconnect.sdk.filesmgt.Image
import java.io.File

/**
 * The album screen's part for the start: two days of pictures, videos and downloads in AlbumAdapter's grid.
 */
class AlbumStart : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val downloads = ARouter.getInstance().navigation(PlaybackDownloadService::class.java) as PlaybackDownloadServiceImpl
        val items = AlbumManager.getItems().apply { clear() }
        listOf("20240131", "20240130").forEachIndexed { day, date ->
            items.add(AlbumItem(date, 1))
            for (i in 0 until 4) {
                val file = File(cacheDir, "$date-$i.png")
                file.outputStream().use {
                    Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3060A0.toInt() + i * 0x203000 + day * 0x40) }
                        .compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                val image = Image(file.path, file.path, i % 3)
                image.isSelected = i == 0
                if (i == 2 && day == 0) downloads.setDownloadState(image, 1)
                items.add(AlbumItem(image, 2))
            }
        }
        val grid = RecyclerView(this)
        grid.adapter = AlbumAdapter(this, grid, null).also { it.items = items }
        setContentView(grid)
    }
}
