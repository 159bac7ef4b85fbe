/*
 * Opens a confirm dialog before unlinking the detector from the zone. The dialog is built on the
 * first click, cached in the activity's alertDialog field and reused afterwards. Confirm runs
 * UnrelateDetectorListener, and cancel only closes.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.app.AlertDialog
import android.view.View
import unnamed.R

class DeleteZoneClickListener(val activity: DefendZoneSettingListActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // Any dialog already stored in this shared activity field is shown instead of building a
        // new one.
        if (activity.alertDialog == null) {
            activity.alertDialog = AlertDialog.Builder(activity)
                .setMessage(R.string.detail_del_defend_btn_tip)
                .setNegativeButton(R.string.hc_public_cancel, null)
                .setPositiveButton(
                    R.string.hc_public_confirm,
                    UnrelateDetectorListener(activity)
                )
                .create()
        }
        activity.alertDialog?.show()
    }
}
