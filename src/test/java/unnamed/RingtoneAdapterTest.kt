/*
 * Tests RingtoneAdapter against a content provider registered under the media authority. The
 * provider answers the internal volume with Alpha and Beta and every other volume with Gamma. The
 * adapter lists all three with URIs built from each row's volume and id, and marks the selected
 * title in each row's view and on click.
 */
package unnamed

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RingtoneAdapterTest {

    /** The media store: two internal ringtones and one on external storage. */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Rows put the id in the _id column and the title in every other requested column.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val rows = if (uri.pathSegments[0] == "internal") listOf(1L to "Alpha", 2L to "Beta") else listOf(7L to "Gamma")
            return MatrixCursor(projection).apply {
                rows.forEach { (id, title) -> addRow(projection!!.map { if (it == "_id") id else title }) }
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    }

    @Test
    fun listsRingtonesWithTheirOwnUrisAndMarksTheSelectedOne() {
        val adapter = RingtoneAdapter(context, "Beta")
        // Three titles come from both volumes together.
        assertEquals(3, adapter.count)
        val beta = adapter.titles.indexOf("Beta")
        assertEquals(beta, adapter.selectedIndex)
        // Beta's URI is built from the internal volume and its id 2.
        assertEquals("content://media/internal/audio/media/2", adapter.uris[beta])
        val gamma = adapter.titles.indexOf("Gamma")
        // The URI is passed as the assertion message, so a failure shows it.
        assertTrue(adapter.uris[gamma], adapter.uris[gamma].startsWith("content://media/external"))
        assertTrue(adapter.uris[gamma].endsWith("/7"))

        val parent = FrameLayout(context)
        val row = adapter.getView(gamma, null, parent)
        // A row that is not selected hides its mark until it is clicked.
        assertEquals(View.GONE, row.findViewById<View>(R.id.ring_select_img).visibility)
        row.performClick()
        assertEquals(gamma, adapter.selectedIndex)
        assertEquals(View.VISIBLE, adapter.getView(gamma, row, parent).findViewById<View>(R.id.ring_select_img).visibility)
        // After Gamma is chosen, Beta's row shows no mark.
        assertEquals(View.GONE, adapter.getView(beta, null, parent).findViewById<View>(R.id.ring_select_img).visibility)
        RingtoneAdapter.releaseVoice()
    }

    @Test
    fun unknownOrEmptyNameSelectsNothing() {
        // A name matching no title, including the empty name, leaves selectedIndex at -1.
        assertEquals(-1, RingtoneAdapter(context, "Nothing").selectedIndex)
        assertEquals(-1, RingtoneAdapter(context, "").selectedIndex)
    }
}
