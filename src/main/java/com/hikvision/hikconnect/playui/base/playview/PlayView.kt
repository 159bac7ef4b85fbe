/*
 * A frame-layout window that owns one play controller and a centered white label. refresh reads
 * the controller's source and status, writes them into the label and sets a background colour for
 * each status. dispatchDraw draws a yellow frame over the children while the view is selected, and
 * setSelected invalidates so the frame appears or disappears at once.
 */
package com.hikvision.hikconnect.playui.base.playview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.hikvision.hikconnect.playui.common.PlayStatus
import unnamed.PlayController
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 播放窗口: one window of a play page, showing what its controller plays; the selected window is framed.
 */
open class PlayView(context: Context) : FrameLayout(context) {

    private val controller = PlayController(this)
    private val label = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }
    private val frame = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.YELLOW
    }

    init {
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setWillNotDraw(false)
        // Runs once at construction, so the label and colour match the controller only as of the
        // last refresh call.
        refresh()
    }

    fun getPlayController(): PlayController? = controller

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        invalidate()
    }

    fun refresh() {
        val source = controller.getPlaySource()
        val status = controller.getPlayStatus()
        // "+" when there is no source or camera; a play time of 0 means live and adds no date
        // line, so a live playing camera shows two lines, camera then status.
        label.text = if (source?.camera == null) "+" else "${source.camera}\n" +
            (if (source.playTime == 0L) "" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(source.playTime)) + "\n") + status
        setBackgroundColor(when (status) {
            PlayStatus.PLAYING -> Color.rgb(20, 90, 40)
            PlayStatus.LOADING -> Color.rgb(60, 60, 90)
            PlayStatus.FAIL -> Color.rgb(110, 30, 30)
            PlayStatus.STOP -> Color.rgb(30, 30, 30)
        })
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The rectangle is inset by 3, half the 6-pixel stroke, so the whole stroke stays inside
        // the view's bounds.
        if (isSelected) canvas.drawRect(3f, 3f, width - 3f, height - 3f, frame)
    }
}
