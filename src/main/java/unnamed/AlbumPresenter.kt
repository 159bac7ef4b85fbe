package unnamed

import android.content.Context
import com.hikvision.hikconnect.sdk.filesmgt.Image
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 相册: the pictures (capture/, PlayController) and recordings (record/, RecordController) under the app's files,
 * newest day first, each day after its date item.
 */
class AlbumPresenter(private val context: Context) : AlbumContract.PresenterContract {

    override fun onRefresh() {
        val day = SimpleDateFormat("yyyyMMdd", Locale.US)
        val files = listOf("capture", "record").flatMap { File(context.filesDir, it).listFiles().orEmpty().asList() }
        val items = AlbumManager.getItems()
        items.clear()
        files.sortedByDescending { it.lastModified() }.groupBy { day.format(Date(it.lastModified())) }.forEach { (date, list) ->
            items.add(AlbumItem(date, 1))
            // A recording (type 1) shows its first frame.
            list.mapTo(items) { AlbumItem(Image(it.path, it.path, if (it.parentFile.name == "record") 1 else 0), 2) }
        }
        AlbumManager.setSelectedCount(0)
    }

    override fun onSelect(position: Int) {
        val image = AlbumManager.getItems()[position].data as Image
        image.isSelected = !image.isSelected
        AlbumManager.setSelectedCount(AlbumManager.countEnabledImages())
    }

    override fun onClear() {
        AlbumManager.deselectAll()
        AlbumManager.setSelectedCount(0)
    }
}
