/*
 * Exercises AboutActivity's header, rows and title bar, and the Config and FeatureFlags switches
 * that hide parts of it. It also covers the intents of the web and store rows. The update flow it
 * drives depends on VersionChecker's shared updateStatus, the active network and the
 * install-permission result. Because status is one shared object, reset puts it back to 0 with
 * Wi-Fi connected before each test, and restore clears the static flags afterwards.
 */
package com.hikvision.hikconnect.localmgt.about

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.sdk.constant.Config
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import unnamed.FeatureFlags
import unnamed.LocalInfo
import unnamed.R
import unnamed.VersionChecker
import unnamed.WebUrls
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<AboutActivity>
    private val activity get() = controller.get()
    /**
     * Taken from the VersionChecker singleton, so a value set in one test would leak into the next
     * without the reset.
     */
    private val status = VersionChecker.getInstance().updateStatus

    @Before
    fun reset() {
        status.setStatus(0)
        network(ConnectivityManager.TYPE_WIFI)
    }

    @After
    fun restore() {
        Config.hideBrandInfo = false
        Config.hideVersionUpdate = false
        FeatureFlags.logoFlag.set(false)
    }

    private fun start() {
        // setup() takes the activity through create, start and resume, so views and the
        // resume-time version state are ready.
        controller = Robolectric.buildActivity(AboutActivity::class.java).setup()
    }

    private fun network(type: Int?) {
        // A null type gives no NetworkInfo, meaning no active network, which the permission flow
        // reports as not reachable.
        val info = type?.let { ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED) }
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
    }

    private fun view(id: Int): View = activity.findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun click(id: Int) {
        view(id).performClick()
        // Idling after the click lets posted work finish before asserting.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pageShowsVersionCopyrightTitleAndRows() {
        start()
        val versionName = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals("V$versionName", text(R.id.version_text))
        assertEquals(app.getString(R.string.copyright_txt).replace("******", "2020"), text(R.id.copy_right_tv))
        val titleBar = view(R.id.title_bar) as ViewGroup
        // The title bar's second child holds the title; its first child is the back control that
        // finishes the page.
        assertEquals(app.getString(R.string.about_vstone_txt), (titleBar.getChildAt(1) as TextView).text.toString())
        for (id in intArrayOf(R.id.security_certificate_tv, R.id.copy_right_tv, R.id.version_update_layout)) {
            assertEquals(View.VISIBLE, view(id).visibility)
        }
        assertEquals(View.GONE, view(R.id.about_logo_text).visibility)
        titleBar.getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun configHidesBrandInfoAndVersionUpdate() {
        Config.hideBrandInfo = true
        Config.hideVersionUpdate = true
        start()
        for (id in intArrayOf(R.id.security_certificate_tv, R.id.copy_right_tv, R.id.version_update_layout)) {
            assertEquals(View.GONE, view(id).visibility)
        }
    }

    @Test
    fun customLogoOnlyWithFlagAndFile() {
        FeatureFlags.logoFlag.set(true)
        start()
        // The flag alone leaves the logo hidden; it shows only once a PNG exists at
        // dataDir/logo/logo.png.
        assertEquals(View.GONE, view(R.id.about_logo_text).visibility)
        val logo = File(LocalInfo.getInstance().dataDir, "logo/logo.png").apply { parentFile!!.mkdirs() }
        // A 5 by 7 bitmap makes the height 7 prove the file itself was decoded; the file is
        // deleted right after start so it cannot affect other tests.
        logo.outputStream().use { Bitmap.createBitmap(5, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        start()
        logo.delete()
        assertEquals(View.VISIBLE, view(R.id.about_logo_text).visibility)
        assertEquals(7, ((view(R.id.about_logo) as ImageView).drawable as BitmapDrawable).bitmap.height)
    }

    @Test
    fun resumeFollowsNewVersion() {
        LocalInfo.getInstance().newVersion = true
        start()
        assertEquals(View.VISIBLE, view(R.id.version_notice).visibility)
        assertEquals(app.getString(R.string.update_content_version), text(R.id.tv_version_update))
        LocalInfo.getInstance().newVersion = false
        // Pausing and resuming re-reads newVersion, so the notice and row text follow the flag
        // without a restart.
        controller.pause().resume()
        assertEquals(View.GONE, view(R.id.version_notice).visibility)
        assertEquals(app.getString(R.string.kVersionUpdate), text(R.id.tv_version_update))
    }

    @Test
    fun webRowsRouteToWebPage() {
        start()
        val rows = listOf(
            Triple(R.id.service_terms_layout, WebUrls.serviceTermsUrl, R.string.about_page_service_item),
            Triple(R.id.privacy_statement_layout, WebUrls.privacyStatementUrl, R.string.about_page_privacy_statement),
            Triple(R.id.open_source_license_layout, "file:///android_asset/open_source_licenses/index.htm", null))
        // Each row must open the common web page with back navigation, empty postData and its
        // title resource; the license row forces no title.
        for ((row, url, titleRes) in rows) {
            click(row)
            val intent = shadowOf(app).nextStartedActivity
            assertEquals("/main/common/web", intent.action)
            assertEquals(url, intent.getStringExtra("url"))
            assertTrue(intent.getBooleanExtra("cangoBack", false))
            assertEquals("", intent.getStringExtra("postData"))
            assertEquals(titleRes, intent.extras!!.get("forceTitleRes"))
        }
    }

    @Test
    fun googlePlayRowOpensStoreListing() {
        start()
        click(R.id.google_play_layout)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=${app.packageName}", intent.dataString)
        // The store intent must carry FLAG_ACTIVITY_NEW_TASK; the mask is non-zero only when it is
        // set.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun versionRowFollowsUpdateStatus() {
        start()
        // With status 3 the row toasts the downloading text, and with 1 the waiting text.
        status.setStatus(3)
        click(R.id.version_update_layout)
        assertEquals(app.getString(R.string.upgrade_status_downloading), ShadowToast.getTextOfLatestToast())
        // 0 comes first because setStatus only moves forward: going from 3 straight to 1 would
        // leave 3, as the last test shows.
        status.setStatus(0)
        status.setStatus(1)
        click(R.id.version_update_layout)
        assertEquals(app.getString(R.string.upgrade_status_waiting), ShadowToast.getTextOfLatestToast())
        // At 0 with Wi-Fi the click neither toasts nor starts an activity.
        status.setStatus(0)
        ShadowToast.reset()
        click(R.id.version_update_layout)
        assertNull(ShadowToast.getLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun deniedPermissionOpensSettingsWhoseResultRunsTheFlow() {
        start()
        // A denial for request code 100 opens the unknown-app-sources settings for this package
        // with request code 1; that result decides the next step.
        activity.onRequestPermissionsResult(100, arrayOf(), intArrayOf(PackageManager.PERMISSION_DENIED))
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, request.intent.action)
        assertEquals("package:${app.packageName}", request.intent.dataString)
        assertEquals(1, request.requestCode)
        // RESULT_OK runs the update check, which fails here and toasts kUpdateCheckFail;
        // RESULT_CANCELED toasts no_permission.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals(app.getString(R.string.kUpdateCheckFail), ShadowToast.getTextOfLatestToast())
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun grantedPermissionRunsTheFlowToTheStateItFinds() {
        start()
        val granted = intArrayOf(PackageManager.PERMISSION_GRANTED)
        // A grant runs the check directly; with status 0 and Wi-Fi it ends in kUpdateCheckFail.
        activity.onRequestPermissionsResult(100, arrayOf(), granted)
        assertEquals(app.getString(R.string.kUpdateCheckFail), ShadowToast.getTextOfLatestToast())
        // A running download: the flow only resets the status.
        status.setStatus(3)
        ShadowToast.reset()
        activity.onRequestPermissionsResult(100, arrayOf(), granted)
        assertEquals(0, status.getStatus())
        assertNull(ShadowToast.getLatestToast())
        // With no active network, the flow toasts kErrorNetworkNotReachable instead.
        network(null)
        activity.onRequestPermissionsResult(100, arrayOf(), granted)
        assertEquals(app.getString(R.string.kErrorNetworkNotReachable), ShadowToast.getTextOfLatestToast())
        // An empty result counts as denied.
        activity.onRequestPermissionsResult(100, arrayOf(), intArrayOf())
        // The settings request again uses code 1, as for an explicit denial.
        assertEquals(1, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun updateStatusMovesForwardOnlyAndZeroResets() {
        // 1, then 3, then 2 leaves 3 because the lower value is ignored; 0 still resets and also
        // clears getCurrentInfo.
        status.setStatus(1)
        status.setStatus(3)
        status.setStatus(2)
        assertEquals(3, status.getStatus())
        status.setStatus(0)
        assertEquals(0, status.getStatus())
        assertNull(status.getCurrentInfo())
    }
}
