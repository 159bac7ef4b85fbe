/*
 * Shows an alert with a QR code tip and one dismissing button. newInstance puts the device type
 * and platform list into the arguments, and onCreateDialog reads the type back to pick the tip.
 */
package com.hikvision.hikconnect.add.qrcode.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import unnamed.R

/**
 * 找不到二维码时的提示: deviceType 1 为分享二维码, 2 为设备二维码; platformTypes 为提示适用的平台
 */
@Suppress("DEPRECATION")
class FindQRCodeTipsDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Only type 1 gets the share tip; 2 and any other value, including 0 for a missing key,
        // get the device tip.
        val message = if (arguments.getInt(KEY_DEVICE_TYPE) == 1) R.string.find_share_qrcode_tips
        else R.string.find_device_qrcode_tips
        return AlertDialog.Builder(activity)
            .setTitle(R.string.capture_guid_tip)
            .setMessage(message)
            .setPositiveButton(R.string.i_know, null)
            .create()
    }

    companion object {
        const val KEY_DEVICE_TYPE = "device_type"
        const val KEY_PLATFORM_TYPES = "platform_types"

        @JvmStatic
        fun newInstance(deviceType: Int, platformTypes: ArrayList<Int>): FindQRCodeTipsDialogFragment {
            val fragment = FindQRCodeTipsDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_DEVICE_TYPE, deviceType)
                putIntegerArrayList(KEY_PLATFORM_TYPES, platformTypes)
            }
            return fragment
        }
    }
}
