package com.hikvision.hikconnect.sdk.arouter.impl

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import java.text.DateFormat
import java.util.Calendar
import unnamed.R

/**
 * 时间选择通道列表: the cameras offered for playback, checked ones are chosen, with the time to play from;
 * Confirm hands the chosen cameras and the time to the listener.
 */
class TimeSelectFragment(
    private val calendar: Calendar,
    private val pairs: ArrayList<SimpleDeviceCameraPair>,
    private val timeListener: CameraListService.TimeSelectListener,
) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(context).apply { text = DateFormat.getDateTimeInstance().format(calendar.time) })
        val boxes = pairs.map { pair ->
            CheckBox(context).apply { text = "${pair.deviceSerial} ${pair.channelNo}"; isChecked = true }.also { list.addView(it) }
        }
        list.addView(Button(context).apply {
            setText(R.string.confirm)
            setOnClickListener {
                timeListener.onTimeSelected(pairs.filterIndexed { i, _ -> boxes[i].isChecked }, calendar.timeInMillis)
            }
        })
        return list
    }
}
