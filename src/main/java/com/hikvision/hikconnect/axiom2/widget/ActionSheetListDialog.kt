/*
 * Shows a full-width dialog at the bottom of the window with one text row per item title and a
 * final cancel row. Every row closes the dialog when tapped, and only the item rows report their
 * position to the listener.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.R

/**
 * A sheet at the bottom of the screen listing choices and Cancel; a tap on a choice tells [listener] its position and
 * closes the sheet.
 */
class ActionSheetListDialog(context: Context, val items: List<ItemInfo>, private val listener: OnItemClickListener) :
    Dialog(context, R.style.ActionSheetDialogStyle) {

    class ItemInfo(val title: String, val id: String)

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    init {
        // Rows are added in order, so a row's position equals its item's index and the cancel
        // row's position equals items.size.
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(0xFFFFFFFF.toInt()) }
        (items.map { it.title } + context.getString(R.string.hc_public_cancel)).forEachIndexed { position, title ->
            list.addView(TextView(context).apply {
                text = title
                textSize = 16f
                gravity = Gravity.CENTER
                setPadding(0, 36, 0, 36)
                setOnClickListener {
                    dismiss()
                    // With 3 items, rows 0 to 2 call the listener with 0 to 2, while row 3, the
                    // cancel row, fails the check and only closes the dialog.
                    if (position < items.size) listener.onItemClick(position)
                }
            })
        }
        setContentView(list)
        // These window settings run after setContentView, so they apply to the window that holds
        // the row list.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
