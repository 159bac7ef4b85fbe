/*
 * Shows status rows in a RecyclerView, each with an icon, a title, a coloured value and an
 * optional state icon, under an optional header view. Adapter positions are shifted by the header
 * count: position 0 is the header when one is set, and data row i sits at position i plus that
 * count. The list given to the constructor is read on every count and bind, so changes to it show
 * once the adapter is notified.
 */
package unnamed

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The rows of a device's status page under an optional header view; it shows the list it is given as that list
 * changes.
 */
class ExternalDeviceAdapter(private val data: MutableList<StatusItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A single view used as the header row; null means there is no header.
     */
    private var header: View? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun addHeaderView(view: View?) {
        header = view
        notifyDataSetChanged()
    }

    /**
     * Either 0 or 1, and every position mapping subtracts it: with a header and 3 items the count
     * is 4, and position 1 binds data[0].
     */
    private val headerCount get() = if (header == null) 0 else 1

    override fun getItemCount() = data.size + headerCount

    /**
     * Only position 0 can be the header, since headerCount is at most 1.
     */
    override fun getItemViewType(position: Int) = if (position < headerCount) HEADER else ROW

    /**
     * The header view is wrapped as it is, not inflated; rows inflate the status layout without
     * attaching it, so RecyclerView adds them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = Holder(
        if (viewType == HEADER) header!!
        else LayoutInflater.from(parent.context).inflate(R.layout.item_external_device_axiom2_status, parent, false)
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header's content is set by whoever supplied it, so binding leaves it alone.
        if (position < headerCount) return
        val item = data[position - headerCount]
        val view = holder.itemView
        view.findViewById<ImageView>(R.id.iv_status_icon)!!.setImageResource(item.iconResId)
        view.findViewById<TextView>(R.id.tv_status_title)!!.setText(item.titleResId)
        view.findViewById<TextView>(R.id.tv_status_value)!!.apply {
            text = item.value
            setTextColor(if (item.abnormal) Color.RED else Color.DKGRAY)
        }
        view.findViewById<ImageView>(R.id.iv_status_state)!!.apply {
            setImageResource(item.statusIconResId)
            // An icon id of 0 means the row has no state icon, so the view is taken out of layout
            // instead of showing an empty image.
            visibility = if (item.statusIconResId == 0) View.GONE else View.VISIBLE
        }
    }

    private companion object {
        const val HEADER = 1
        const val ROW = 0
    }
}
