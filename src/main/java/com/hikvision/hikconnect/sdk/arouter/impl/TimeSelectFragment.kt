/*
 * Builds, in code, a scrolling view for choosing extra cameras and a start time. It holds a time
 * label bound to the shared Calendar, one check box for each camera of every device the
 * DeviceManager list loader returns, and a Confirm button. Cameras already in pairs are shown
 * checked and disabled. Confirm therefore reports only the newly checked cameras, together with
 * the Calendar's current millis, to the TimeSelectListener.
 */
package com.hikvision.hikconnect.sdk.arouter.impl

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.devicemgr.DeviceManager
import java.text.DateFormat
import java.util.Calendar
import unnamed.R

/**
 * 时间选择通道列表: the channels of the account's devices, those of the page checked, with the time to play from (a tap
 * on it changes it); Confirm hands the channels checked besides the page's and the time to the listener.
 */
class TimeSelectFragment(
    private val calendar: Calendar,
    private val pairs: ArrayList<SimpleDeviceCameraPair>,
    private val timeListener: CameraListService.TimeSelectListener,
) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val time = TextView(context).apply { text = DateFormat.getDateTimeInstance().format(calendar.time) }
        time.setOnClickListener {
            // The picker opens in 24-hour mode at the Calendar's hour and minute, and only those
            // two fields change, e.g. 10:00 set to 14:30 keeps the same date.
            TimePickerDialog(context, { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                time.text = DateFormat.getDateTimeInstance().format(calendar.time)
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
        }
        list.addView(time)
        // The cameras are flattened in device order, and boxes is built from this list, so index i
        // of boxes matches index i of cameras.
        val cameras = DeviceManager.getListLoader().getDeviceList().flatMap { it.cameraListObj }
        val boxes = cameras.map { camera ->
            val shown = SimpleDeviceCameraPair(camera.serial, camera.channelNo) in pairs
            CheckBox(context).apply { text = camera.name; isChecked = shown; isEnabled = !shown }.also { list.addView(it) }
        }
        list.addView(Button(context).apply {
            setText(R.string.confirm)
            setOnClickListener {
                // Disabled boxes are the preselected pairs, so they are skipped even though
                // checked; e.g. if pairs holds one of three cameras and one other box is checked,
                // one pair is sent.
                val chosen = cameras.filterIndexed { i, _ -> boxes[i].isEnabled && boxes[i].isChecked }
                timeListener.onTimeSelected(chosen.map { SimpleDeviceCameraPair(it.serial, it.channelNo) }, calendar.timeInMillis)
            }
        })
        return ScrollView(context).apply { addView(list) }
    }
}
