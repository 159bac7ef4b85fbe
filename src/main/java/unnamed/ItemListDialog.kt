/*
 * A dialog whose whole content is a ListView: setItems shows strings as simple one-line rows, and
 * a tap passes the dialog and the row's position to onItemClickListener.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView

/**
 * 选项列表对话框: one row per item; a tap reports the row.
 */
class ItemListDialog(context: Context) : Dialog(context) {

    var onItemClickListener: OnItemClickListener? = null

    private val listView = ListView(context)

    init {
        setContentView(listView)
        // The listener is read at tap time, so it can be set after construction; while none is set
        // a tap does nothing.
        listView.setOnItemClickListener { _, _, position, _ -> onItemClickListener?.onItemClick(this, position) }
    }

    fun setItems(items: List<String>) {
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items)
    }

    interface OnItemClickListener {
        fun onItemClick(dialog: Dialog?, position: Int)
    }
}
