/*
 * Tests the album page, AlbumManager and AlbumAdapter under Robolectric. AlbumManager's item list
 * is global and is cleared before each test. Items mix date headers, whose data is a String and
 * whose second value is 1, with pictures, whose data is an Image and whose second value is 2. The
 * page test fills the album through AlbumFiles and checks grouping by day and selection; the
 * manager test counts over a hand-built list; the grid test lays out an adapter at 1080 by 1920
 * and reads each cell's views.
 */
package unnamed

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playback.download.PlaybackDownloadServiceImpl
import com.hikvision.hikconnect.sdk.arouter.PlaybackDownloadService
import com.hikvision.hikconnect.sdk.filesmgt.Image
import com.hikvision.hikconnect.sdk.widget.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AlbumTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Writes an 8 by 8 PNG of one color to the cache folder and returns its path, so a cell can be
     * told apart by the pixel at (0, 0).
     */
    private fun picture(name: String, color: Int) = File(context.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    @Before
    fun setUp() {
        // The list is shared by every test, so items from an earlier one would otherwise remain.
        AlbumManager.getItems().clear()
    }

    @Test
    fun pageShowsTheSavedFilesByDayAndSelects() {
        val page = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        // The page opens with no items, since the files are only written after it is set up.
        assertEquals(emptyList<AlbumItem>(), AlbumManager.getItems())
        AlbumFiles().prepare(Intent())
        val actions = page.findViewById<TitleBar>(R.id.title_bar).rightLayout
        actions.getChildAt(0).performClick()
        val day = SimpleDateFormat("yyyyMMdd", Locale.US)
        val items = AlbumManager.getItems()
        // Today's recording (type 1) and picture, then the day before's picture
        assertEquals(listOf(day.format(Date()), 1, 0, day.format(Date(System.currentTimeMillis() - 86400_000)), 0),
            items.map { (it.data as? Image)?.type ?: it.data })

        val grid = page.findViewById<RecyclerView>(R.id.album_grid)
        // Drains the looper first so the grid's rebind has run, then reads the selection mark of
        // child 2.
        fun mark(): Int {
            shadowOf(Looper.getMainLooper()).idle()
            return grid.getChildAt(2).findViewById<View>(R.id.select_bg_iv).visibility
        }
        assertEquals(View.INVISIBLE, mark())
        grid.getChildAt(2).findViewById<View>(R.id.imageview1).performClick()
        assertEquals(listOf(View.VISIBLE, 1), listOf(mark(), AlbumManager.getSelectedCount()))
        // After the second action the mark is hidden and both the selected count and
        // countEnabledImages read 0.
        actions.getChildAt(1).performClick()
        assertEquals(listOf(View.INVISIBLE, 0, 0), listOf(mark(), AlbumManager.getSelectedCount(), AlbumManager.countEnabledImages()))
    }

    @Test
    fun managerCountsAndSelectsOnlyPictures() {
        val pictures = List(3) { Image("p$it", "t$it", 0) }
        pictures[0].isSelected = true
        pictures[2].isSelected = true
        AlbumManager.getItems().addAll(listOf(AlbumItem("20240131", 1)) + pictures.map { AlbumItem(it, 2) })

        // Only selected pictures come back, in list order; getImages skips the header.
        assertEquals(listOf(pictures[0], pictures[2]), AlbumManager.getSelectedImages())
        assertEquals(pictures, AlbumManager.getImages())
        // The count is recomputed from the items, giving the 2 selected pictures.
        AlbumManager.updateSelectedCount(AlbumManager.getItems())
        assertEquals(2, AlbumManager.getSelectedCount())
        AlbumManager.selectAll()
        // After selectAll all 3 pictures count as enabled.
        assertEquals(3, AlbumManager.countEnabledImages())
    }

    @Test
    fun gridShowsDateHeadersAndPictureCells() {
        // The download has no first path and type 2 with download state 1; the picture has only a
        // real first path; the video, type 1, has only a real second path.
        val download = Image(null, picture("d.png", 0xFF0000FF.toInt()), 2)
        val picture = Image(picture("p.png", 0xFFFF0000.toInt()), "missing", 0)
        val video = Image("missing", picture("v.png", 0xFF00FF00.toInt()), 1)
        (ARouter.getInstance().navigation(PlaybackDownloadService::class.java) as PlaybackDownloadServiceImpl).setDownloadState(download, 1)
        AlbumManager.getItems().addAll(listOf(AlbumItem("20240131", 1), AlbumItem(picture, 2), AlbumItem(video, 2), AlbumItem("2024", 1), AlbumItem(download, 2)))
        val recyclerView = RecyclerView(context)
        val adapter = AlbumAdapter(context, recyclerView, null)
        adapter.items = AlbumManager.getItems()
        recyclerView.adapter = adapter
        FrameLayout(context).addView(recyclerView)
        // Measured and laid out by hand because the RecyclerView is never attached to a window.
        recyclerView.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1080, 1920)

        val cells = (0 until recyclerView.childCount).map { recyclerView.getChildAt(it) }
        assertEquals(5, cells.size)
        assertEquals("2024.01.31", cells[0].findViewById<TextView>(R.id.day).text)
        assertEquals("2024", cells[3].findViewById<TextView>(R.id.day).text)
        assertEquals(recyclerView.width, cells[0].width)
        // Headers span the full width, while the second picture in a row starts a third of the
        // width in.
        assertEquals(listOf(0, 0, recyclerView.width / 3), listOf(cells[0].left, cells[1].left, cells[2].left))
        val root = cells[1].findViewById<View>(R.id.grid_item_root)
        val width = LocalInfo.getInstance().screenWidth / ScreenUtils.getColumnCount()
        // Cell width is the screen width over the column count, and height is 0.5625 of that; a
        // width of 360 gives a height of 202.
        assertEquals(listOf(width, (width * 0.5625f).toInt()), listOf(root.layoutParams.width, root.layoutParams.height))

        fun shown(cell: View, id: Int) = cell.findViewById<View>(id).visibility
        fun pixel(cell: View) = (cell.findViewById<ImageView>(R.id.imageview1).drawable as BitmapDrawable).bitmap.getPixel(0, 0)
        // The picture shows red from its first path and the video green from its second path.
        assertEquals(0xFFFF0000.toInt(), pixel(cells[1]))
        assertEquals(0xFF00FF00.toInt(), pixel(cells[2]))
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.shadow, R.id.downloading_gif, R.id.video_file_watermark1).map { shown(cells[1], it) })
        assertEquals(View.VISIBLE, shown(cells[2], R.id.video_file_watermark1))
        // The download in state 1 shows the shadow and the downloading image and hides retry.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(R.id.shadow, R.id.downloading_gif, R.id.retry_layout).map { shown(cells[4], it) })
    }
}
