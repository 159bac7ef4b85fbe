/*
 * Robolectric tests of DefendZoneSettingListActivity, a page that shows a zone's settings and its
 * detector's settings as rows keyed by option id, reads them from an alarm host and writes each
 * change back. Each test works on host D1 from hosts.json, served by AlarmHostStandIn, with a
 * dual-technology zone added. Pages open through DefendZoneSettingListActivity.start, as from a
 * caller. A row tap goes to ZoneItemClickListener with a view carrying the tapped part's id, and
 * the test then picks from the dialog shown. Checks read both the page's zoneItems and the zone
 * JSON or config the host holds.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CrossZoneInfo
import com.hikvision.hikconnect.axiom2.http.bean.PircamCap
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.AlarmHostStandIn
import unnamed.Axiom2CapCache
import unnamed.Axiom2DataManager
import unnamed.NumberPickerDialog
import unnamed.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h900dp")
class DefendZoneSettingListActivityTest {

    private val standIn = AlarmHostStandIn(Gson().fromJson(File("src/test/resources/standin/hosts.json").readText(),
        object : TypeToken<LinkedHashMap<String, AlarmHostStandIn.Host>>() {}.type))
    /**
     * JUnit makes a new test instance for each test, so this host object and every change made to
     * it stay within one test.
     */
    private val host = standIn.hosts.getValue("D1")

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        Axiom2HttpUtil.baseUrl = standIn.url
        Axiom2DataManager.getInstance().deviceId = "D1"
        // A dual-technology detector in zone 8.
        host.zones!!.add(AlarmHostStandIn.Zone(8, host.zone("2").config!!.copy().apply { id = 8 }, null,
            DetectorType.INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR.value, json("""{"combinedWithin":10,"andMode":false}""")))
        // Zone 8 copies zone 2's config with its id changed, and its item starts at combinedWithin
        // 10 with AND mode off. The + builds a new capability map whose combinedWithin choices 10
        // and 20 are what the sheet offers as "10s" and "20s".
        host.detectorCaps = host.detectorCaps!! + ("indoorDualTechnologyDetector" to json("""{"combinedWithin":{"opt":[10,20]},"sensitivityLevel":{"opt":["low","veryHigh"]}}"""))
    }

    @After
    fun tearDown() {
        standIn.close()
        RxJavaPlugins.reset()
    }

    private fun json(text: String) = Gson().fromJson(text, JsonObject::class.java)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(zone: Int, type: DetectorType): DefendZoneSettingListActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Robolectric records the Intent that start launches from the caller, and the page is
        // built from that Intent.
        DefendZoneSettingListActivity.start(caller, zone, type.value, false, "", null, null)
        val page = Robolectric.buildActivity(DefendZoneSettingListActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        idle()
        return page
    }

    /**
     * first throws if no row carries that option id.
     */
    private fun DefendZoneSettingListActivity.text(code: Int) = zoneItems.first { it.optionId == code }.displayText

    private fun DefendZoneSettingListActivity.tap(code: Int, id: Int = R.id.ll_defend_option_layout) {
        // The view's id tells the listener which part of the row was tapped: the row layout by
        // default, the value icon for switches. The position is the row's index in zoneItems.
        ZoneItemClickListener(this).onItemChildClick(View(this).apply { this.id = id }, zoneItems.indexOfFirst { it.optionId == code })
        idle()
    }

    /** Taps the choice titled [title] in the sheet last shown. */
    private fun pick(title: String) {
        // The sheet's first content child is read as the list of choices, each one a TextView;
        // first fails the test if no choice has that title.
        val list = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == title }.performClick()
        idle()
    }

    /**
     * The detector JSON the host holds for the zone, which is where the page's detector writes
     * land.
     */
    private fun item(zone: Int) = host.zone("$zone").item!!

    /** Links the page's zone with the zone named [name] in the cross-zone sheet. */
    private fun DefendZoneSettingListActivity.link(name: String) {
        tap(R.string.defend_cross_zone_label)
        // The latest dialog must be the CrossAreaSelectDialog. Its row is found by channel name,
        // ticked, and the choice is confirmed with tv_certain.
        val dialog = ShadowDialog.getLatestDialog() as CrossAreaSelectDialog
        val zones = dialog.findViewById<ViewGroup>(R.id.rv_list)
        (0 until zones.childCount).map { zones.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_channel_name)?.text == name }
            .findViewById<View>(R.id.select_cb).performClick()
        dialog.findViewById<View>(R.id.tv_certain).performClick()
        idle()
    }

    @Test
    fun pageShowsTheZoneAndItsDetectorFromTheHost() {
        val camera = open(5, DetectorType.PIRCAM_DETECTOR)
        assertEquals("Hall camera", camera.titleView!!.text)
        // zoneItems is compared in order, so adding or moving a row changes these lists.
        assertEquals(listOf("Instant", "Not linked", "off", "", "Medium", "320*240", "2", "2", "10s", "on", "5min"),
            camera.zoneItems.map { it.displayText })
        // Option 306, the trigger interval by the later test's comment, starts disabled for zone
        // 5's stored picture settings.
        assertFalse(camera.zoneItems.first { it.optionId == 306 }.enabled)
        // Opening the page left D1's zone capability in Axiom2CapCache.
        assertNotNull(Axiom2CapCache.getInstance().getZoneCap("D1"))
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.btn_delete_zone).visibility)

        val door = open(7, DetectorType.MAGNETIC_CONTACT)
        assertEquals("Front door", door.titleView!!.text)
        assertEquals(listOf("Delay", "Not linked", "off", "on", "Normally open", "1", "5", "off", "Normally closed", "2", "10", "on", "1min", "on"),
            door.zoneItems.map { it.displayText })

        // A zone the host does not have: nothing is shown nor offered, the loading ends and the failure is told.
        val missing = open(9, DetectorType.PIRCAM_DETECTOR)
        // Zone 9 is absent from D1, so the zone request fails.
        assertTrue(missing.zoneItems.isEmpty())
        assertEquals(View.GONE, missing.findViewById<View>(R.id.btn_delete_zone).visibility)
        assertEquals(View.GONE, missing.findViewById<View>(R.id.pb_loading).visibility)
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detectorSettingIsWrittenAndShownOrKeptWhenRefused() {
        // Adding "veryHigh" to the PIR capability's sensitivity options is what makes the sheet
        // offer it.
        host.detectorCaps!!.getValue("passiveInfraredDetector").getAsJsonObject("sensitivityLevel").getAsJsonArray("opt").add("veryHigh")
        val pir = open(2, DetectorType.PASSIVE_INFRARED_DETECTOR)
        pir.tap(501)
        pick("High")
        // The host stores the level in lowercase, while the row shows its English name.
        assertEquals("\"high\"", item(2).get("sensitivityLevel").toString())
        assertEquals("High", pir.text(501))
        // A level the page has no name for is offered and shown as the host names it.
        pir.tap(501)
        pick("veryHigh")
        assertEquals("veryHigh", pir.text(501))
        // AND mode off: the combined-within time can be chosen.
        assertFalse(pir.zoneItems.first { it.optionId == 508 }.enabled)
        // Tapping 507's value icon flips AND mode, here from on to off.
        pir.tap(507, R.id.valueIv)
        assertEquals(false, item(2).get("andMode").asBoolean)
        assertTrue(pir.zoneItems.first { it.optionId == 508 }.enabled)

        // The dual-technology combined-within time shows its new value.
        val dual = open(8, DetectorType.INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR)
        dual.tap(706)
        pick("20s")
        // Picking "20s" stores the number 20, and the row shows it back with its unit.
        assertEquals(20, item(8).get("combinedWithin").asInt)
        assertEquals("20s", dual.text(706))
        dual.tap(703)
        pick("veryHigh")
        assertEquals("veryHigh", dual.text(703))

        // A panic button whose capability lists no entry for its kind is offered no protection choices.
        host.zones!!.add(AlarmHostStandIn.Zone(4, host.zone("2").config!!.copy().apply { id = 4 }, null, DetectorType.PANIC_BUTTON.value, json("{}")))
        host.detectorCaps = host.detectorCaps!! + ("panicButton" to json("""{"panicButtonTypeList":[{"panicButtonType":"fixed"}]}"""))
        open(4, DetectorType.PANIC_BUTTON).tap(402)
        assertTrue((ShadowDialog.getLatestDialog() as ActionSheetListDialog).items.isEmpty())

        // A refused write keeps the old value on the page and in the presenter, inputs of a contact included.
        val door = open(7, DetectorType.MAGNETIC_CONTACT)
        // host.armed makes the server refuse writes.
        host.armed = true
        door.tap(202)
        pick("Pulse")
        assertEquals("Normally open", door.text(202))
        // The presenter still holds "NO" for input 1, matching the host, so the next write starts
        // from the value the host kept.
        assertEquals("NO", door.presenter!!.magneticContactItem!!.inputList[0].input.mode)
        assertEquals("\"NO\"", item(7).getAsJsonArray("inputList")[0].asJsonObject["input"].asJsonObject["mode"].toString())
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pirCameraTriggerCountResolutionAndAlertPicture() {
        val camera = open(5, DetectorType.PIRCAM_DETECTOR)
        camera.tap(305)
        val picker = ShadowDialog.getLatestDialog() as NumberPickerDialog
        assertEquals(listOf("1", "2", "3", "4", "5"), picker.picker.displayedValues.toList())
        // Picker value 3 ends up as trigger count 4 on the host and "4" on the row.
        picker.picker.value = 3
        picker.confirmButton.performClick()
        idle()
        assertEquals(4, item(5).get("triggerNum").asInt)
        assertEquals("4", camera.text(305))

        // Going from 160*120 with no pictures to 320*240 takes one picture, so the trigger interval is locked.
        item(5).addProperty("picColorResolution", "160*120")
        item(5).addProperty("picNum", 0)
        // Reopening makes the page read the changed picture settings, under which 306 is enabled.
        val reopened = open(5, DetectorType.PIRCAM_DETECTOR)
        assertTrue(reopened.zoneItems.first { it.optionId == 306 }.enabled)
        reopened.tap(303)
        pick("320*240")
        assertEquals(1, item(5).get("picNum").asInt)
        assertEquals("1", reopened.text(304))
        assertFalse(reopened.zoneItems.first { it.optionId == 306 }.enabled)

        // Option 301 asks zone 5 for an alert picture; pushCount counts the requests the server
        // accepted.
        reopened.tap(301)
        assertEquals(1, host.zone("5").pushCount)
        assertEquals("Alert picture requested", ShadowToast.getTextOfLatestToast())
        host.armed = true
        // While armed the request is refused: the count stays 1, a failure toast shows and the
        // loading view is hidden.
        reopened.tap(301)
        assertEquals(1, host.zone("5").pushCount)
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, reopened.findViewById<View>(R.id.pb_loading).visibility)
    }

    @Test
    fun zoneConfigSavesAndRefreshesFromTheHost() {
        val camera = open(5, DetectorType.PIRCAM_DETECTOR)
        // Zone-level rows use string resource ids as option ids, while detector rows use numeric
        // codes.
        camera.tap(R.string.host_defend_type)
        pick("Delay")
        // The host gives a delay zone its delays, and the page reads them back.
        assertEquals(30, camera.zoneConfig!!.enterDelay)
        assertEquals("Delay", camera.text(R.string.host_defend_type))

        camera.link("Front door")
        val cross = host.zone("5").config!!.crossZoneInfo!!
        // Front door is zone 7; it becomes the only associate zone, with an associate time of 10.
        assertEquals(listOf(7), cross.associateZoneCfg)
        assertEquals(10, cross.associateTime)
        assertEquals("Zone 7", camera.text(R.string.defend_cross_zone_label))

        // A host that lists no associate times: the zone's own time stays.
        host.zoneCap!!.ZonesCap!!.crossZoneCap = null
        // Zone 7's own associate time is set to 20 so the test can see that it is kept.
        host.zone("7").config!!.crossZoneInfo = CrossZoneInfo(false, null, 20)
        open(7, DetectorType.MAGNETIC_CONTACT).link("Kitchen")
        // Kitchen is zone 2.
        assertEquals(listOf(2), host.zone("7").config!!.crossZoneInfo!!.associateZoneCfg)
        assertEquals(20, host.zone("7").config!!.crossZoneInfo!!.associateTime)

        camera.tap(R.string.double_alert, R.id.valueIv)
        assertTrue(host.zone("5").config!!.doubleKnockEnabled)
        assertEquals("on", camera.text(R.string.double_alert))

        // Refused while armed: the type stays.
        host.armed = true
        camera.tap(R.string.host_defend_type)
        pick("Fire")
        assertEquals("Delay", camera.text(R.string.host_defend_type))
        // Disarmed again, so the delete below is accepted.
        host.armed = false

        camera.findViewById<View>(R.id.btn_delete_zone).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The detector is unlinked from zone 5, and the page keeps 3 zone-level rows.
        assertNull(host.zone("5").detector)
        assertEquals(3, camera.zoneItems.size)
    }

    @Test
    fun rowTapsTitleBackAndDeleteConfirm() {
        val camera = open(5, DetectorType.PIRCAM_DETECTOR)
        val rows = camera.findViewById<ViewGroup>(R.id.rv_zone_options)
        // The LED switch's value icon flips it; a tap on the disabled trigger interval row opens nothing.
        rows.getChildAt(camera.zoneItems.indexOfFirst { it.optionId == 307 }).findViewById<View>(R.id.valueIv).performClick()
        idle()
        // The switch is stored as false and shown as "off".
        assertFalse(item(5).get("lEDEnable").asBoolean)
        assertEquals("off", camera.text(307))
        // Counting the dialogs shown before tapping 306 shows the tap opened none, though 306
        // still became the selected item.
        val shown = ShadowDialog.getShownDialogs().size
        rows.getChildAt(camera.zoneItems.indexOfFirst { it.optionId == 306 }).performClick()
        idle()
        assertEquals(306, camera.selectedItem!!.optionId)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        // Tapping the title leaves it unchanged.
        camera.titleView!!.performClick()
        assertEquals("Hall camera", camera.titleView!!.text)

        // The unlink confirmation is made once; Cancel leaves the detector in the zone.
        val delete = camera.findViewById<View>(R.id.btn_delete_zone)
        delete.performClick()
        // alertDialog holds the confirmation, and the second tap must reuse that same dialog.
        val confirm = camera.alertDialog!!
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        delete.performClick()
        assertSame(confirm, camera.alertDialog)
        assertEquals("pircam", host.zone("5").detector)

        // tv_back finishes the page.
        camera.findViewById<View>(R.id.tv_back).performClick()
        assertTrue(camera.isFinishing)
    }
}
