/*
 * Robolectric tests of ExternalDeviceActivity, the page that shows the state and settings of one
 * zone detector or peripheral of an alarm host. Each test loads hosts.json into an
 * AlarmHostStandIn server, points Axiom2HttpUtil at it, and opens pages through
 * ExternalDeviceStart.putDevice, which puts the device's last known state into the Intent. The
 * page then asks the host for more. The tests check the rows drawn in the RecyclerView and the log
 * of requests the server keeps. A change made to a host object takes effect at the next open or
 * refresh, because that is when the page reads it.
 */
package com.hikvision.hikconnect.axiom2.external

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevAllEvent
import com.hikvision.hikconnect.axiom2.extdev.SirenSettingActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.AlarmHostStandIn
import standin.AlarmHostStandIn.Host
import unnamed.Axiom2Config
import unnamed.Axiom2DataManager
import unnamed.BypassStatusEvent
import unnamed.DetectorDeleteEvent
import unnamed.ExtDevChangedEvent
import unnamed.R
import java.io.File

/**
 * The tall screen lets every row be laid out, since rows() reads only the children the
 * RecyclerView has created.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class ExternalDeviceActivityTest {

    /**
     * A LinkedHashMap keeps the file's host order; the same map goes to AlarmHostStandIn, so moves
     * made here decide which ids it serves.
     */
    private val hosts: MutableMap<String, Host> = Gson().fromJson(File("src/test/resources/standin/hosts.json").readText(),
        object : TypeToken<LinkedHashMap<String, Host>>() {}.type)
    // A host id of its own for each test, so no zone capability is cached for it yet.
    private val hostId = "E${System.nanoTime()}"
    /**
     * H7 is taken out and served under the fresh id instead; the !! fails construction at once if
     * the file has no H7.
     */
    private val host = hosts.remove("H7")!!.also { hosts[hostId] = it }
    private val standIn = AlarmHostStandIn(hosts)

    @Before
    fun setUp() {
        // With io work on trampoline, each request runs on the thread that makes it; idle() then
        // drains what the page posts to the main looper.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        Axiom2HttpUtil.baseUrl = standIn.url
        // The page takes its host id from the Axiom2DataManager singleton, so it must equal the id
        // the server serves.
        Axiom2DataManager.getInstance().deviceId = hostId
        // The settings-icon test shows that Axiom2Config.disarm decides whether the icon opens
        // anything; every test starts with it false.
        Axiom2Config.disarm = false
    }

    /**
     * Every page stays alive until tearDown destroys it, which is why an event posted later in a
     * test reaches all the pages opened before it.
     */
    private val opened = ArrayList<ActivityController<ExternalDeviceActivity>>()

    @After
    fun tearDown() {
        opened.forEach { it.destroy() }
        standIn.close()
        RxJavaPlugins.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup takes the activity through resume; the idle that follows lets the replies from its
     * first requests reach the page before the test reads it.
     */
    private fun open(type: ExtDevType, number: Int): ExternalDeviceActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ExternalDeviceActivity::class.java)
        val activity = Robolectric.buildActivity(ExternalDeviceActivity::class.java,
            ExternalDeviceStart.putDevice(intent, host, type, number)).also { opened += it }.setup().get()
        idle()
        return activity
    }

    /** The rows on screen as "title=value", a fault marked with "!". */
    private fun rows(activity: ExternalDeviceActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.settingRv)!!
        // Child 0 is skipped, so rows start at index 1. A value drawn in red gets "!", so
        // "Battery=15%!" is a battery level the page marks as a fault.
        return (1 until list.childCount).map { list.getChildAt(it) as ViewGroup }.map { row ->
            val value = row.findViewById<TextView>(R.id.tv_status_value)!!
            row.findViewById<TextView>(R.id.tv_status_title)!!.text.toString() + "=" + value.text +
                (if (value.currentTextColor == android.graphics.Color.RED) "!" else "")
        }
    }

    private fun titleBar(activity: ExternalDeviceActivity) = activity.findViewById<TitleBar>(R.id.title_bar)!!

    /**
     * Child 1 of the TitleBar is read as its title; child 0 is the back control that backFinishes
     * clicks.
     */
    private fun title(activity: ExternalDeviceActivity) = (titleBar(activity).getChildAt(1) as TextView).text.toString()

    /**
     * Robolectric records the resource id a drawable was created from, so pictures are compared by
     * resource id.
     */
    private fun image(activity: ExternalDeviceActivity) =
        shadowOf(activity.findViewById<ImageView>(R.id.iv_external_device_image)!!.drawable).createdFromResId

    /**
     * Loading counts as shown when the latest Robolectric dialog is still showing; if no dialog
     * was ever shown, it counts as not shown.
     */
    private fun loadingShown() = ShadowDialog.getLatestDialog()?.isShowing == true

    /**
     * Drops the first [from] entries of the log and strips the host prefix, so "POST
     * /axiom2/<id>/status" reads "POST /status".
     */
    private fun asked(from: Int = 0) = standIn.requests.drop(from).map { it.replace("/axiom2/$hostId", "") }

    @Test
    fun detectorPageShowsTheHostsStateConfigAndDetectorSettings() {
        val camera = open(ExtDevType.Detector, 3)
        assertEquals("Hall PIR camera", title(camera))
        assertEquals(listOf("Temperature=22℃", "Signal=", "Battery=85%", "Tamper=Closed", "Entry delay=30s", "Exit delay=45s",
            "Stay-arm bypass=Yes", "Connection=Online", "24-hour zone=No", "Sensitivity=High", "LED indicator=Enabled"),
            rows(camera))
        // The capability request is made here because nothing is cached yet for the fresh host id.
        assertEquals(listOf("POST /status", "GET /zones/3", "GET /zones/capabilities", "GET /zones/3/pircam"), asked())
        assertEquals(R.drawable.axiom2_model_pircam, image(camera))
        assertFalse(loadingShown())

        // A magnetic contact that is open, with the zone capability now cached: no capability request.
        val from = standIn.requests.size
        val contact = open(ExtDevType.Detector, 5)
        assertEquals(listOf("Temperature=19℃", "Signal=!", "Battery=15%!", "Tamper=Open!", "Connection=Online",
            "24-hour zone=No", "Sensitivity=Low", "Magnetic contact=Open", "External input 1=Enabled",
            "External input 2=Disabled", "LED indicator=Disabled"), rows(contact))
        // asked(from) leaves out the requests the camera page made, so only the contact page's
        // requests are compared.
        assertEquals(listOf("POST /status", "GET /zones/5", "GET /zones/5/magneticContact"), asked(from))
    }

    @Test
    fun detectorPageShowsWhatArrivedWhenARequestFails() {
        // With zone 5's config cleared, GET /zones/5 fails. The rows then come from the Intent's
        // state and the magnetic-contact reply, without the connection, 24-hour and sensitivity
        // rows.
        host.zone("5").config = null
        val contact = open(ExtDevType.Detector, 5)
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Temperature=19℃", "Signal=!", "Battery=15%!", "Tamper=Open!", "Magnetic contact=Open",
            "External input 1=Enabled", "External input 2=Disabled", "LED indicator=Disabled"), rows(contact))
        // Its model has no picture of its own: the detector kind's picture stays.
        assertEquals(R.drawable.axiom2_detector_magnetic_contact, image(contact))
        assertFalse(loadingShown())

        // A value the page has no name for is shown as the host gives it.
        host.zone("3").item!!.addProperty("sensitivityLevel", "veryHigh")
        // Zone 3's sensitivity is read again on this open, so the value changed above shows up
        // raw.
        assertTrue(rows(open(ExtDevType.Detector, 3)).contains("Sensitivity=veryHigh"))
    }

    @Test
    fun peripheralPagesShowTheirRowsAndTheSirensSettings() {
        val siren = open(ExtDevType.Siren, 2)
        assertEquals("Garden siren", title(siren))
        assertEquals(listOf("Temperature=12℃", "Signal=", "Battery=60%", "Tamper=Closed", "Connection=Online",
            "Alarm volume=8", "Alarm duration=3min", "Alarm strobe flash=Enabled", "Arm/disarm LED=Enabled",
            "Arm/disarm buzzer=Disabled"), rows(siren))
        // A siren page makes one request, for the sirens' config; its status rows come from the
        // Intent.
        assertEquals(listOf("GET /sirens/config"), asked())
        assertEquals(R.drawable.axiom2_model_outdoor_siren, image(siren))

        // No temperature: no temperature row. A model without a picture of its own: the kind's picture.
        host.extDevs!!.getValue("keypad").getValue("1").model = "KP-1"
        // putDevice copies the model into the Intent, so the change above has to come before this
        // open.
        val keypad = open(ExtDevType.KeyPad, 1)
        assertEquals(listOf("Signal=", "Battery=40%", "Tamper=Closed", "Connection=Online"), rows(keypad))
        assertEquals(R.drawable.axiom2_ext_keypad, image(keypad))
        val output = open(ExtDevType.OutputModule, 4)
        assertEquals("Relay box", title(output))
        assertEquals(listOf("Signal=!", "Battery=100%", "Tamper=Closed", "Connection=Offline!"), rows(output))
        assertEquals(R.drawable.axiom2_ext_output_module, image(output))
        // A remote control's page shows only its battery row.
        assertEquals(listOf("Battery=90%"), rows(open(ExtDevType.RemoteControl, 6)))

        // The sirens' settings cannot be read: the siren's own rows stay.
        standIn.hosts.remove(hostId)
        // With the host gone from the server's map, every later request for it fails.
        val failed = open(ExtDevType.Siren, 2)
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast())
        // The 5 rows are the siren's rows from the Intent (temperature, signal, battery, tamper
        // and connection); its five settings rows are missing.
        assertEquals(5, rows(failed).size)
    }

    @Test
    fun refreshAndOtherScreensKeepThePageInStep() {
        val keypad = open(ExtDevType.KeyPad, 1)
        // The new charge is read on refresh, not taken from the Intent; "lowPower" turns the value
        // red, which gives "Battery=10%!".
        host.extDevs!!.getValue("keypad").getValue("1").apply { chargeValue = 10; charge = "lowPower" }
        EventBus.getDefault().post(RefreshExtDevAllEvent())
        idle()
        assertEquals(listOf("Signal=", "Battery=10%!", "Tamper=Closed", "Connection=Online"), rows(keypad))

        // The rename event is handled straight away, with no idle needed.
        EventBus.getDefault().post(ExtDevChangedEvent("Front keypad"))
        assertEquals("Front keypad", title(keypad))

        val camera = open(ExtDevType.Detector, 3)
        val from = standIn.requests.size
        // Both open pages refresh, so there are two status posts; the camera page skips the
        // capability request because the capability is now cached for this host id.
        EventBus.getDefault().post(RefreshExtDevAllEvent())
        idle()
        // The keypad's page and the camera's.
        assertEquals(listOf("POST /status", "POST /status", "GET /zones/3", "GET /zones/3/pircam"), asked(from))
        assertEquals(11, rows(camera).size)

        // The host is gone: the refresh fails with a toast, the loading ends.
        standIn.hosts.remove(hostId)
        // With the host removed, this refresh fails: a toast shows and the loading dialog must
        // close.
        EventBus.getDefault().post(RefreshExtDevAllEvent())
        idle()
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast())
        assertFalse(loadingShown())

        // The delete event finishes every open page, the keypad's as well as the camera's.
        EventBus.getDefault().post(DetectorDeleteEvent())
        assertTrue(camera.isFinishing)
        assertTrue(keypad.isFinishing)
    }

    @Test
    fun settingsIconOpensTheDevicesSettings() {
        val camera = open(ExtDevType.Detector, 3)
        // The bypass event is posted before the tap, and the zone page started below gets
        // bypassed=true from it.
        EventBus.getDefault().post(BypassStatusEvent(bypass = true))
        (titleBar(camera).rightLayout.getChildAt(0)).performClick()
        val zone = shadowOf(camera).nextStartedActivity
        assertEquals(DefendZoneSettingListActivity::class.java.name, zone.component!!.className)
        // The extras are joined in key order and the zone config's type is added at the end,
        // giving zone 3, pircam, true, PIRCAM-W, signal 130, Delay.
        assertEquals("3 pircam true PIRCAM-W 130 Delay", zone.extras!!.let {
            listOf("zone_id", "detector_type", "bypassed", "model", "signal_strength").joinToString(" ") { key -> "${it.get(key)}" } + " " +
                (it.getSerializable("zone_config") as ZoneConfigResp).zoneType
        })

        // With Axiom2Config.disarm true, the tap starts no activity and shows the
        // arm_status_disarm string as a toast.
        Axiom2Config.disarm = true
        titleBar(camera).rightLayout.getChildAt(0).performClick()
        assertNull(shadowOf(camera).nextStartedActivity)
        assertEquals(camera.getString(R.string.arm_status_disarm), ShadowToast.getTextOfLatestToast())

        Axiom2Config.disarm = false
        val siren = open(ExtDevType.Siren, 2)
        titleBar(siren).rightLayout.getChildAt(0).performClick()
        val settings = shadowOf(siren).nextStartedActivity
        assertEquals(SirenSettingActivity::class.java.name, settings.component!!.className)
        // A siren's settings get its id, model and name; seq is absent, so it reads "null", and
        // flag is 0.
        assertEquals("2 SIREN-OUT-W Garden siren null 0 110", settings.extras!!.let {
            listOf("device_id", "model", "name", "seq", "flag", "signal_strength").joinToString(" ") { key -> "${it.get(key)}" }
        })
    }

    @Test
    fun takePhotoAsksAPirCameraForAPicture() {
        val camera = open(ExtDevType.Detector, 3)
        camera.findViewById<ImageView>(R.id.iv_external_take_photo)!!.performClick()
        idle()
        // pushCount counts the capture requests the server accepted for zone 3.
        assertEquals(1, host.zone("3").pushCount)
        assertEquals("Succeeded", ShadowToast.getTextOfLatestToast())
        assertFalse(loadingShown())

        val contact = open(ExtDevType.Detector, 5)
        contact.findViewById<ImageView>(R.id.iv_external_take_photo)!!.performClick()
        idle()
        // The magnetic contact's request fails, so zone 3's count stays at 1 and a failure toast
        // shows.
        assertEquals(1, host.zone("3").pushCount)
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast())
        assertFalse(loadingShown())
    }

    @Test
    fun backFinishes() {
        for (page in listOf(open(ExtDevType.Siren, 2), open(ExtDevType.Detector, 3))) {
            // Child 0 of the title bar is the back control; clicking it finishes either kind of
            // page.
            titleBar(page).getChildAt(0).performClick()
            assertTrue(page.isFinishing)
        }
    }
}
