package unnamed

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A host Activity holding one RecyclerView of a fixed size, and helpers to lay it out and read its children. */
object RecyclerHost {

    fun <T : RecyclerView> host(
        width: Int, height: Int, lm: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>,
        create: (Context) -> T
    ): T {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = create(activity)
        rv.layoutManager = lm
        rv.adapter = adapter
        activity.setContentView(FrameLayout(activity).apply { addView(rv, FrameLayout.LayoutParams(width, height)) })
        relayout(rv)
        return rv
    }

    fun relayout(rv: View) {
        val spec = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        rv.measure(spec(rv.layoutParams.width), spec(rv.layoutParams.height))
        rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** "position:left,top,right,bottom" of each child in child order. */
    fun frames(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it).frame() }

    fun View.frame() = "${(layoutParams as RecyclerView.LayoutParams).viewLayoutPosition}:$left,$top,$right,$bottom"

    /** Page frames of a 2x2 mode, 540 wide cells of height h from top, shifted by dx; positions from first. */
    fun page4(first: Int, top: Int, h: Int, dx: Int = 0) = listOf(
        "$first:${dx},$top,${dx + 540},${top + h}", "${first + 2}:${dx},${top + h},${dx + 540},${top + 2 * h}",
        "${first + 1}:${dx + 540},$top,${dx + 1080},${top + h}", "${first + 3}:${dx + 540},${top + h},${dx + 1080},${top + 2 * h}"
    )

    open class Items(var count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(View(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

        override fun getItemCount() = count
    }
}
