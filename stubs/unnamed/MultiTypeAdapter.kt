// Stand-in for the multi-type list adapter library the app uses (served only as an AAR): an adapter over a list of
// CrossAreaItem whose item type picks the row layout, a holder with chained setters, and child-click listeners.
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows take the layout addItemType registered for the item's type, and an unregistered type throws
 * on creation; clicks on views given to addChildClickListener reach the listener with the holder's
 * current position, and are dropped when it has none.
 */
abstract class MultiTypeAdapter<T : CrossAreaItem>(val data: List<T>) : RecyclerView.Adapter<AdapterViewHolder>() {

    private val layouts = HashMap<Int, Int>()
    private var childClickListener: AdapterListenerHolder.OnItemChildClickListener? = null

    fun addItemType(type: Int, layoutResId: Int) {
        layouts[type] = layoutResId
    }

    fun setOnItemChildClickListener(listener: AdapterListenerHolder.OnItemChildClickListener) {
        childClickListener = listener
    }

    abstract fun convert(holder: AdapterViewHolder, item: T?)

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = data[position].getItemType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AdapterViewHolder(LayoutInflater.from(parent.context).inflate(layouts.getValue(viewType), parent, false)) { view, holder ->
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { childClickListener?.onItemChildClick(view, it) }
        }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) = convert(holder, data.getOrNull(position))
}

class AdapterViewHolder(view: View, private val onChildClick: (View, AdapterViewHolder) -> Unit) : RecyclerView.ViewHolder(view) {

    private fun <V : View> find(id: Int): V = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence?) = apply { find<TextView>(id).text = text }

    fun setTextRes(id: Int, res: Int) = apply { find<TextView>(id).setText(res) }

    fun setImageResource(id: Int, res: Int) = apply { find<ImageView>(id).setImageResource(res) }

    fun setChecked(id: Int, checked: Boolean) = apply { (find<View>(id) as Checkable).isChecked = checked }

    fun addChildClickListener(id: Int) = apply { find<View>(id).setOnClickListener { onChildClick(it, this) } }
}

class AdapterListenerHolder {
    interface OnItemChildClickListener {
        fun onItemChildClick(view: View, position: Int)
    }
}
