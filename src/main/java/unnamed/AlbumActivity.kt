package unnamed

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.filesmgt.Image
import com.hikvision.hikconnect.sdk.widget.TitleBar

/**
 * 相册页: the grid of AlbumManager's items; the title bar refreshes and clears the selection, a tap selects.
 */
class AlbumActivity : Activity(), AlbumContract.ViewContract, AlbumAdapter.AlbumItemClickListener {

    private val presenter = AlbumPresenter(this)
    private lateinit var adapter: AlbumAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.album_page)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.scan_album)
        titleBar.rightText(R.drawable.album_refresh) { show(presenter::onRefresh) }
        titleBar.rightText(R.drawable.album_clear) { show(presenter::onClear) }
        val grid = findViewById<RecyclerView>(R.id.album_grid)
        adapter = AlbumAdapter(this, grid, this)
        adapter.items = AlbumManager.getItems()
        grid.adapter = adapter
        show(presenter::onRefresh)
    }

    override fun onItemClick(image: Image, position: Int) = show { presenter.onSelect(position) }

    /** Runs the presenter's step and shows the items it leaves. */
    private fun show(step: () -> Unit) {
        step()
        adapter.notifyDataSetChanged()
    }
}
