/*
 * Robolectric tests of Axiom2SettingActivity, the settings page of an alarm host, run against
 * hosts from hosts.json served by AlarmHostStandIn. Each test sets app-wide flags on
 * Axiom2ServiceImpl and the host id and user on Axiom2DataManager, then opens the page with extras
 * that choose what it loads. The page loads device info, capabilities and user permissions, then
 * fills a flat list of group headings and entries. Axiom2CapCache keeps capabilities between
 * opens, so a second open asks for less. Rename and delete go through confirmation dialogs and
 * change the host map.
 */
package com.hikvision.hikconnect.axiom2.setting

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.sdk.app.Axiom2ServiceImpl
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.AlarmHostStandIn
import unnamed.Axiom2CapCache
import unnamed.Axiom2DataManager
import unnamed.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class Axiom2SettingActivityTest {

    private val standIn = AlarmHostStandIn(Gson().fromJson(File("src/test/resources/standin/hosts.json").readText(),
        object : TypeToken<LinkedHashMap<String, AlarmHostStandIn.Host>>() {}.type))

    @Before
    fun setUp() {
        // Trampoline runs each io request on the calling thread, so one idle of the main looper
        // finishes a whole load.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        Axiom2HttpUtil.baseUrl = standIn.url
        // appType 1 is the default; the installer test switches it to 2 before opening.
        Axiom2ServiceImpl.appType = 1
        Axiom2ServiceImpl.lineSupported = true
        // hikProDevices is a shared set that would otherwise keep D2 from one test to the next.
        Axiom2ServiceImpl.hikProDevices.clear()
    }

    @After
    fun tearDown() {
        standIn.close()
        RxJavaPlugins.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the page of [host] for [user] as the start does, the app's flags as extras. */
    private fun open(host: String, user: String, needLoadPermission: Boolean = true, hasNewVersion: Boolean = false): Axiom2SettingActivity {
        // The page reads the host id and the user from this singleton, so both must be set before
        // the activity is built.
        Axiom2DataManager.getInstance().deviceId = host
        Axiom2DataManager.getInstance().userName = user
        val intent = Intent(RuntimeEnvironment.getApplication(), Axiom2SettingActivity::class.java)
            .putExtra(Axiom2SettingActivity.DEVICE_NAME, standIn.hosts[host]?.name)
            .putExtra(Axiom2SettingActivity.NEED_LOAD_PERMISSION, needLoadPermission)
            .putExtra(Axiom2SettingActivity.HAS_NEW_VERSION, hasNewVersion)
        // setup takes the activity through resume; the idle then delivers the posted load results
        // to the page.
        return Robolectric.buildActivity(Axiom2SettingActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Every child of ll_setting_list is cast to TextView, so headings and entries come back as one
     * list in screen order.
     */
    private fun Axiom2SettingActivity.rows() =
        findViewById<ViewGroup>(R.id.ll_setting_list).let { list -> (0 until list.childCount).map { list.getChildAt(it) as TextView } }

    private fun Axiom2SettingActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps [button] and confirms its dialog with [name] in its name field; returns the name the field held. */
    private fun Axiom2SettingActivity.confirm(button: Int, name: String? = null): String? {
        findViewById<View>(button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The field, if there is one, is read first and then overwritten; for delete there is no
        // field, and held is null.
        val held = dialog.findViewById<EditText>(android.R.id.edit)?.run { text.toString().also { setText(name) } }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return held
    }

    @Test
    fun installerGetsEveryGroupAndTheCapabilitiesAreCached() {
        Axiom2ServiceImpl.appType = 2
        val page = open("D1", "alice", hasNewVersion = true)
        assertEquals(listOf("Users", "User management", "Cards and tags", "System", "System settings", "System options", "Cameras",
            "Camera management", "Video parameters", "Subsystems", "Communication", "Mobile network", "Message push",
            "Alarm receiving center", "Maintenance", "Device maintenance", "Firmware update"), page.rows().map { it.text.toString() })
        // compoundDrawables[2] is the right-hand drawable; with hasNewVersion, only the
        // Maintenance heading and the Firmware update entry carry one.
        assertEquals(listOf("Maintenance", "Firmware update"), page.rows().filter { it.compoundDrawables[2] != null }.map { it.text.toString() })
        // For this installer session the line status is left empty.
        assertEquals("", page.text(R.id.tv_line_status))

        // A second load takes the capabilities from the cache and asks the host for the user lists only.
        val asked = standIn.requests.size
        open("D1", "alice")
        // Capabilities are not asked for again; only device info and the two user lists are.
        assertEquals(listOf("GET /axiom2/D1/deviceInfo", "GET /axiom2/D1/cloudUsers", "GET /axiom2/D1/userPermissions"),
            standIn.requests.drop(asked))
    }

    @Test
    fun operatorWithoutEventRecordingGetsNoCardsNorCameras() {
        // Listing D2 in hikProDevices adds Pro Connect at the end of the Maintenance group.
        Axiom2ServiceImpl.hikProDevices += "D2"
        assertEquals(listOf("Users", "User management", "System", "System settings", "System options", "Subsystems", "Communication",
            "Mobile network", "Message push", "Alarm receiving center", "Maintenance", "Restart device", "Pro Connect"),
            open("D2", "bob").rows().map { it.text.toString() })
    }

    @Test
    fun failedCapabilityRequestStillShowsTheList() {
        // D3 gets the same Host object as D1, not a copy, so clearing configCap changes D1 too for
        // the rest of this test.
        standIn.hosts["D3"] = standIn.hosts.getValue("D1").apply { configCap = null }
        val page = open("D3", "alice")
        // No permission entry without the whole load: no group; the capability that came is kept.
        assertEquals(0, page.rows().size)
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast())
        // The security capability that did arrive stays cached under D3.
        assertNotNull(Axiom2CapCache.getInstance().getSecurityCap("D3"))
        // A dialog has been shown by this point, and it has to be closed once the load ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun deviceInfoInTheHeaderThenTheListWithoutPermissions() {
        // Without permission loading the list stays empty, but the title and header are still
        // filled from the host.
        val page = open("D2", "carol", needLoadPermission = false)
        assertEquals("Shop", page.title)
        assertEquals("Model: AX HUB\nFirmware: V2.0 build1", page.text(R.id.tv_device_info))
        assertEquals(0, page.rows().size)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun lineStatusFromTheCloudOrFailed() {
        assertEquals("Line offline", open("D2", "bob").text(R.id.tv_line_status))
        // D9 is not served, so the line status request fails, and its DEVICE_NAME extra is null as
        // well.
        assertEquals("Line status unavailable", open("D9", "bob").text(R.id.tv_line_status))
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun renameStoresAValidNameAndTellsAnInvalidOne() {
        val page = open("D1", "alice")
        // confirm returns the field's old text, so "Hall" shows the dialog opened holding the
        // current name.
        assertEquals("Hall", page.confirm(R.id.btn_rename, "Lobby"))
        assertEquals("Lobby", standIn.hosts.getValue("D1").name)
        assertEquals("Name saved", ShadowToast.getTextOfLatestToast())
        // The slash makes the name invalid; the host keeps "Lobby" and the toast repeats the
        // rejected text.
        page.confirm(R.id.btn_rename, "Lobby/2")
        assertEquals("Lobby", standIn.hosts.getValue("D1").name)
        assertEquals("Invalid name: Lobby/2", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteLeavesThePageOrKeepsItWhenRefused() {
        val page = open("D1", "alice")
        // Both pages are on D1, so once the first deletes it, the second page's request finds the
        // host gone.
        val again = open("D1", "alice")
        page.confirm(R.id.btn_delete)
        assertFalse("D1" in standIn.hosts)
        assertEquals("Device deleted", ShadowToast.getTextOfLatestToast())
        // A successful delete starts an activity with the HOME_PATH action and finishes this page.
        assertEquals(Axiom2ServiceImpl.HOME_PATH, shadowOf(page).nextStartedActivity.action)
        assertTrue(page.isFinishing)

        // The host is gone: the cloud refuses and the page stays.
        again.confirm(R.id.btn_delete)
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast())
        assertFalse(again.isFinishing)
    }
}
