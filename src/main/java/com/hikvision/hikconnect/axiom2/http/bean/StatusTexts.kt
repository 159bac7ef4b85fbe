@file:JvmName("StatusTexts")

package com.hikvision.hikconnect.axiom2.http.bean

import android.content.Context
import unnamed.R

// The texts of states the host reports, as the device pages show them.

/** The connection a device's [status] tells: offline, or else online. */
fun connectStatusStrId(status: String?) = if (status == "offline") R.string.offline_text else R.string.online_text

/** A detector's LED indicator setting. */
fun ledStatus(context: Context, enabled: Boolean?): String =
    context.getString(if (enabled == true) R.string.enabled else R.string.disabled)
