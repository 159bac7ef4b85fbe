/*
 * Prepares a launch for one sample site message: starts a loopback SiteServer, points SiteApi at
 * it, registers the chosen message with its devices and puts the message into the intent. The
 * companion builders also feed SiteOwnerTransferActivityTest, where each msgId becomes the message
 * id and "S-" plus it the site id.
 */
package com.hikvision.hikconnect.site.activity

import android.app.Activity
import android.content.Intent
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.MessageInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteDeviceInfo
import loopback.SiteServer
import unnamed.StartScreen
import unnamed.SiteApi

/**
 * The start's setup (-Dsetup=com.hikvision.hikconnect.site.activity.SiteMessages): a loopback site server with
 * the sample messages "transfer-1" (owner transfer), "group-1" (site transfer) and "request-1" (permission request,
 * 25 devices); the intent gets the message its EXTRA_MSG_ID names.
 */
class SiteMessages : StartScreen.Setup {

    override fun prepare(intent: Intent) {
        val server = serve()
        val msgId = intent.getStringExtra(MSG_ID)
        // first throws when the intent's id names none of the three samples.
        val info = listOf(owner("transfer-1"), group("group-1"), request("request-1")).first { it.msgId == msgId }
        // Only a message whose isTrustResource is true gets devices; the others are registered
        // with an empty list.
        server.add(info, devices(if (info.isTrustResource) 25 else 0))
        intent.putExtra(MSG_INFO, info)
    }

    override fun started(activity: Activity) {}

    companion object {
        const val MSG_ID = "com.hikvision.hikconnect.EXTRA_MSG_ID"
        const val REQUEST = "com.hikvision.hikconnect.EXTRA_REQUSET_PERMISSIOM"
        const val MSG_INFO = "com.hikvision.hikconnect.EXTRA_MSG_INFO"

        /**
         * Each call repoints the shared SiteApi address and user, so the most recent server is the
         * one the screens reach.
         */
        fun serve() = SiteServer().also {
            SiteApi.siteServer = it.address
            SiteApi.userId = "user-7"
        }

        /**
         * The ext JSON holds the phone shown in phoneTv; tests set ext to null to hide the phone
         * row.
         */
        fun owner(msgId: String) = MessageInfo(
            msgId, MessageInfo.TYPE_TRANSFER_OWNER, "S-$msgId", "Harbour Office", "app-1", "Acme Installers",
            "+44 20 7946 0000", "owner@acme.test", """{"email":"\"\"","phone":"+44 20 7946 0999"}""",
            listOf("Front Door", "Lobby Camera")
        )

        fun group(msgId: String) = MessageInfo(
            msgId, MessageInfo.TYPE_TRANSFER_GROUP, "S-$msgId", "Warehouse", "app-1", "Acme Installers",
            null, "site@acme.test", null, listOf("Dock Camera")
        )

        fun request(msgId: String) = MessageInfo(
            msgId, MessageInfo.TYPE_TRUST_RESOURCE, "S-$msgId", "Shop", "app-2", "Bright Security",
            "", null, """{"email":"help@bright.test"}"""
        )

        /**
         * Ids and names count from 1; a count of 0 gives an empty list.
         */
        fun devices(count: Int) = (1..count).map { SiteDeviceInfo("D$it", "Camera $it") }
    }
}
