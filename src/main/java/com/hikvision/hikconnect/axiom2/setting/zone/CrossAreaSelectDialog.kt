/*
 * Shows a bottom-anchored dialog listing CrossAreaItem rows, where title rows group zone rows, and
 * lets the user pick at most one zone. The single choice lives in selectedZoneId, with -1 meaning
 * none. Tapping a zone's checkbox sets or clears that choice, and the confirm button passes it to
 * onOkSelected and then dismisses. Cancel dismisses without calling back. Title rows toggle their
 * expanded flag and the checked flag of their zone rows. The list's height is capped at 70% of the
 * screen, so long lists scroll inside the sheet.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.AdapterListenerHolder
import unnamed.AdapterViewHolder
import unnamed.CrossAreaItem
import unnamed.MultiTypeAdapter
import unnamed.R

/**
 * The click listener reads zoneList by adapter position, so the adapter must show this same list
 * in the same order.
 */
class CrossAreaSelectDialog(private val context: Context,
                            private val zoneList: List<CrossAreaItem>,
                            private val onOkSelected: (zoneIndex: Int) -> Unit)
    : Dialog(context, R.style.ActionSheetDialogStyle) {

    private var recyclerView: RecyclerView? = null
    private var cancelView: TextView? = null
    private var titleView: TextView? = null
    /**
     * Replaced in onCreate by 70% of the screen height; ActionSheetLayoutManager reads it at
     * measure time.
     */
    private var maxHeight = 500f
    private var adapter: ZoneAdapter? = null
    /**
     * Only this id decides which checkbox is drawn as checked. Every show leaves it unchanged, so
     * a choice survives dismissing and reopening.
     */
    private var selectedZoneId: Int = -1

    /**
     * View type ids returned by getItemType and mapped to row layouts in ZoneAdapter.
     */
    companion object {
        const val TITLE_TYPE = 1
        const val ITEM_TYPE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cross_area_list_axiom2_component)
        recyclerView = findViewById(R.id.rv_list)
        cancelView = findViewById(R.id.tv_cancel)
        titleView = findViewById(R.id.tv_title)
        // The value passed may be -1 when nothing is chosen, and the caller must handle that.
        findViewById<TextView>(R.id.tv_certain).setOnClickListener {
            onOkSelected.invoke(selectedZoneId)
            dismiss()
        }
        cancelView?.setOnClickListener { dismiss() }
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        // Example: a screen 2000 px tall gives maxHeight 1400.
        maxHeight = metrics.heightPixels * 0.7f

        recyclerView?.layoutManager = ActionSheetLayoutManager()
        adapter = ZoneAdapter(zoneList)
        recyclerView?.adapter = adapter
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.x = 0
        lp?.y = 0
        window?.attributes = lp
        // On every show, each zone row's checked flag is reset to initialChecked before the list
        // is redrawn.
        setOnShowListener {
            zoneList.forEach { item ->
                if (item is ZoneInfo) {
                    item.checked = item.initialChecked
                }
            }
            adapter?.notifyDataSetChanged()
        }
        // Must come after the adapter is created, because the safe call skips a null adapter.
        adapter?.setOnItemChildClickListener(ItemChildClickListener())
    }

    /**
     * Callable before the dialog is shown to preselect a zone. The adapter is still null then, so
     * only the field is stored and it shows on the first bind.
     */
    fun setSelectedZoneId(zoneIndex: Int) {
        selectedZoneId = zoneIndex
        adapter?.notifyDataSetChanged()
    }

    inner class ItemChildClickListener : AdapterListenerHolder.OnItemChildClickListener {
        /**
         * The casts rely on convert: tv_select is wired only on title rows and select_cb only on
         * zone rows.
         */
        override fun onItemChildClick(view: View, position: Int) {
            when (view.id) {
                R.id.tv_select -> {
                    val titleInfo = zoneList[position] as TitleInfo
                    zoneList.forEach { item ->
                        if (item is ZoneInfo && item.parentTitleId == titleInfo.titleId) {
                            // Uses the value from before the flip. Example: expanded is false, so
                            // the children become checked and expanded then becomes true.
                            item.checked = !titleInfo.expanded
                        }
                    }
                    titleInfo.expanded = !titleInfo.expanded
                }

                R.id.select_cb -> {
                    val detectorInfo = zoneList[position] as ZoneInfo
                    // Example: with 5 selected, tapping zone 5 gives -1 and tapping zone 7 gives
                    // 7.
                    val newZoneIndex = if (detectorInfo.zoneId == selectedZoneId) {
                        -1
                    } else {
                        detectorInfo.zoneId
                    }
                    setSelectedZoneId(newZoneIndex)
                }

                else -> {
                }
            }
            // Redraws the whole list for both cases; the select_cb path already notified once
            // inside setSelectedZoneId.
            adapter?.notifyDataSetChanged()
        }
    }

    inner class ActionSheetLayoutManager() : LinearLayoutManager(context) {
        override fun setMeasuredDimension(rect: Rect, widthSpec: Int, heightSpec: Int) {
            // Ignores the incoming heightSpec and measures AT_MOST maxHeight, so short lists wrap
            // their content and longer ones are clipped to the cap and scroll.
            val newHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight.toInt(), View.MeasureSpec.AT_MOST)
            super.setMeasuredDimension(rect, widthSpec, newHeightSpec)
        }
    }

    inner class ZoneAdapter(results: List<CrossAreaItem>) : MultiTypeAdapter<CrossAreaItem>(results) {

        init {
            addItemType(TITLE_TYPE, R.layout.item_cross_area_img_list_title_dialog_axiom2_component)
            addItemType(ITEM_TYPE, R.layout.item_cross_area_img_list_dialog_axiom2_component)
        }

        override fun convert(holder: AdapterViewHolder, item: CrossAreaItem?) {
            when {
                item?.getItemType() == TITLE_TYPE -> {
                    holder.setText(R.id.tv_channel_name, (item as TitleInfo).title)
                        .addChildClickListener(R.id.tv_select)
                }

                item?.getItemType() == ITEM_TYPE -> {
                    val detectorInfo = item as ZoneInfo
                    holder.setImageResource(R.id.img_detector, detectorInfo.detectorIcon)
                        .setText(R.id.tv_channel_name, detectorInfo.zoneName)
                        .setTextRes(R.id.tv_channel_link,
                            if (detectorInfo.linked)
                                R.string.defend_cross_zone_linked
                            else
                                R.string.not_link)
                        .setChecked(R.id.select_cb, detectorInfo.zoneId == selectedZoneId)
                        .addChildClickListener(R.id.select_cb)
                }

                else -> Unit
            }
        }


    }

    /**
     * titleId is matched against ZoneInfo.parentTitleId to find this group's zone rows.
     */
    class TitleInfo(val titleId: Int, val title: String) : CrossAreaItem {

        var expanded = false
        override fun getItemType(): Int {
            return TITLE_TYPE
        }
    }

    class ZoneInfo(val parentTitleId: Int,
                   val zoneId: Int,
                   val zoneName: String,
                   @DrawableRes val detectorIcon: Int,
                   var linked: Boolean,
    ) : CrossAreaItem {

        var checked = false
        /**
         * Takes checked's value at construction, which is false, and is restored into checked on
         * every show.
         */
        var initialChecked = checked

        override fun getItemType(): Int {
            return ITEM_TYPE
        }
    }
}
