/*
 * Lists the devices decoded from a local-device QR code, one row each, shown as name and
 * address:port.
 */
package com.mcu.iVMS.ui.control.devices.qrcode

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.mcu.iVMS.entity.LocalDeviceQRCodeInfo

/**
 * 本地设备二维码扫描结果: 列出 "scanlist" 中的设备
 */
class ScanResultActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing or is not a List, the screen shows an empty list instead of
        // crashing.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val list = intent.getSerializableExtra("scanlist") as? List<LocalDeviceQRCodeInfo> ?: emptyList()
        val view = ListView(this)
        view.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            list.map { "${it.name}  ${it.address}:${it.port}" })
        setContentView(view)
    }
}
