/*
 * Robolectric tests open SiteOwnerTransferActivity against a loopback SiteServer for owner
 * transfers, site transfers and permission requests, then check what the screen shows and which
 * action and request body reached the server. start builds each page from the same three extras
 * SiteMessages uses, waitUntil lets server replies reach the main looper, and touch drags the
 * device list to pull its footer. A fresh server is served before each test and closed after it,
 * and the test object listens on the default EventBus to count refresh events.
 */
package com.hikvision.hikconnect.site.activity

import android.app.*
import android.content.*
import android.os.*
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.*
import android.widget.*
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.eventbus.SetRefreshingChannelListViewEvent
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.*
import kotlinx.android.synthetic.main.activity_site_owner_transfer.*
import loopback.SiteServer
import org.greenrobot.eventbus.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import unnamed.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class SiteOwnerTransferActivityTest {

    private lateinit var server: SiteServer
    /**
     * Counts SetRefreshingChannelListViewEvent posts; the owner transfer expects exactly one after
     * a confirm.
     */
    private var events = 0

    @Subscribe
    fun onEvent(event: SetRefreshingChannelListViewEvent) {
        events++
    }

    @Before
    fun serve() {
        server = SiteMessages.serve()
        EventBus.getDefault().register(this)
    }

    @After
    fun close() {
        // Unregistering here keeps this instance from counting events posted during later tests.
        EventBus.getDefault().unregister(this)
        server.close()
    }

    @Test
    fun ownerTransferShowsRowsAndConfirmsOrRejects() {
        // false marks the page as not a permission request: the all-permission box is hidden and
        // pulling is off.
        val page = start(SiteMessages.owner("t1").also { server.add(it) }, false)
        // The originator line is ":" followed by the sender's phone; with no phone, as for t2
        // below, it falls back to the email.
        assertEquals(":+44 20 7946 0000", page.originatorTv.text.toString())
        assertEquals("Acme Installers", page.developerUserNameTv.text.toString())
        assertEquals("S-t1", page.siteIdTv.text.toString())
        assertEquals("owner@acme.test", page.emailAddressTv.text.toString())
        assertEquals("+44 20 7946 0999", page.phoneTv.text.toString())
        assertEquals(View.VISIBLE, page.phoneLl.visibility)
        assertEquals(View.GONE, page.allPermissionCb.visibility)
        assertEquals(IPullToRefresh.Mode.DISABLED, page.devicePlv.mode)
        assertEquals("Lobby Camera", page.devicePlv.refreshableView.adapter.getItem(1))
        page.agreeTv.performClick()
        waitUntil { page.isFinishing }
        assertEquals("confirm", server.message("t1").action)
        // userId is the one SiteMessages.serve set on SiteApi.
        assertEquals("user-7", server.message("t1").request!!["userId"])
        assertEquals(1, events)

        val other = start(SiteMessages.owner("t2").apply { fromPhone = null; ext = null }.also { server.add(it) }, false)
        assertEquals(":owner@acme.test", other.originatorTv.text.toString())
        assertEquals(View.GONE, other.phoneLl.visibility)
        other.rejectTv.performClick()
        waitUntil { other.isFinishing }
        assertEquals("reject", server.message("t2").action)
    }

    @Test
    fun groupTransferShowsTheStatementOnceThenConfirms() {
        // A site transfer hides the originator row; Agree first shows a statement dialog and
        // nothing reaches the server until its positive button.
        val page = start(SiteMessages.group("g1").also { server.add(it) }, false)
        assertEquals(View.GONE, page.originatorLl.visibility)
        page.agreeTv.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertNull(server.message("g1").action)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { page.isFinishing }
        assertEquals("confirm", server.message("g1").action)
        // After confirming, the page passes the same message on to SiteAuthRequestActivity.
        val next = shadowOf(page).nextStartedActivity
        assertEquals(SiteAuthRequestActivity::class.java.name, next.component!!.className)
        assertEquals("g1", next.getParcelableExtra<MessageInfo>(SiteMessages.MSG_INFO)!!.msgId)

        // The second site transfer confirms at once: only one AlertDialog is shown across the
        // whole test.
        val again = start(SiteMessages.group("g2").also { server.add(it) }, false)
        again.agreeTv.performClick()
        waitUntil { again.isFinishing }
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.javaClass == AlertDialog::class.java })
        assertEquals("confirm", server.message("g2").action)
    }

    @Test
    fun permissionRequestPagesDevicesAndAcceptsOrRejects() {
        // 25 devices arrive ten per page, so the list grows 10, 20, 25 with each successful pull.
        val page = start(SiteMessages.request("r1").also { server.add(it, SiteMessages.devices(25)) }, true)
        val list = page.devicePlv.refreshableView
        waitUntil { list.adapter?.count == 10 }
        // The footer is the last child of the pull-to-refresh view.
        val footer = page.devicePlv.getChildAt(page.devicePlv.childCount - 1) as LoadingLayout
        val hint = footer.findViewById<TextView>(R.id.footer_hint)
        val loading = footer.findViewById<View>(R.id.footer_loading_layout)
        for (count in listOf(10, 20, 25)) {
            // The first pull reaches a server without the message: the page fails, and the next pull asks it again.
            val failing = if (count == 10) SiteServer().also { SiteApi.siteServer = it.address } else null
            // Selecting the last row and letting the list settle puts the footer where a pull from
            // the bottom reaches it.
            list.setSelection(list.count - 1)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val y = page.devicePlv.height - 10f
            touch(page, MotionEvent.ACTION_DOWN, y)
            touch(page, MotionEvent.ACTION_MOVE, y - 40)
            // A 40px drag stays under the threshold so the hint is normal; three footer heights
            // pass it and the hint turns to ready.
            assertEquals(page.getString(R.string.xlistview_footer_hint_normal), hint.text.toString())
            touch(page, MotionEvent.ACTION_MOVE, y - 3 * footer.contentSize)
            assertEquals(page.getString(R.string.xlistview_footer_hint_ready), hint.text.toString())
            // Release starts loading: the hint hides and the loading row shows until the page
            // answers.
            touch(page, MotionEvent.ACTION_UP, y - 3 * footer.contentSize)
            assertEquals(View.GONE, hint.visibility)
            assertEquals(View.VISIBLE, loading.visibility)
            waitUntil { loading.visibility == View.GONE }
            assertEquals(View.VISIBLE, hint.visibility)
            assertEquals(count, list.adapter.count)
            failing?.close()
            // Points SiteApi back at the server that holds the message, so the retry succeeds.
            SiteApi.siteServer = server.address
        }
        // With all 25 loaded, pulling is switched off.
        assertEquals(IPullToRefresh.Mode.DISABLED, page.devicePlv.mode)
        assertEquals("Camera 25", (list.adapter.getItem(24) as SiteDeviceInfo).deviceName)

        // Ticking all sets each device's policyId to -1 and ticks every row; unticking one row
        // clears the all box.
        page.allPermissionCb.performClick()
        assertTrue((0 until 25).all { (list.adapter.getItem(it) as SiteDeviceInfo).policyId == -1 })
        val row = list.adapter.getView(0, null, list).findViewById<CheckBox>(R.id.cb_device_permission)
        assertTrue(row.isChecked)
        row.performClick()
        assertFalse(page.allPermissionCb.isChecked)

        // Agree with the statement box unticked only toasts and sends nothing.
        page.agreeTv.performClick()
        assertEquals(page.getString(R.string.p_read_and_agree_permission_statement), ShadowToast.getTextOfLatestToast())
        assertNull(server.message("r1").action)
        page.agreementCb.isChecked = true
        page.agreeTv.performClick()
        waitUntil { page.isFinishing }
        assertEquals("accept", server.message("r1").action)
        val devices = server.message("r1").request!!.getJSONArray("devices")
        assertEquals(25, devices.length())
        // Device 0 was unticked so it goes out as 0; the ticked ones keep -1.
        assertEquals(0, devices.getJSONObject(0).getInt("policyId"))
        assertEquals(-1, devices.getJSONObject(24).getInt("policyId"))

        // Three devices fit on one page, so pulling is off after the first load.
        val other = start(SiteMessages.request("r2").also { server.add(it, SiteMessages.devices(3)) }, true)
        waitUntil { other.devicePlv.refreshableView.adapter?.count == 3 }
        assertEquals(IPullToRefresh.Mode.DISABLED, other.devicePlv.mode)
        other.rejectTv.performClick()
        waitUntil { other.isFinishing }
        assertEquals("reject", server.message("r2").action)

        // Opened without the message's info: the page shows the load failed, and Agree still answers the server.
        server.add(SiteMessages.request("r5"))
        val bare = Robolectric.buildActivity(SiteOwnerTransferActivity::class.java,
            Intent().putExtra(SiteMessages.MSG_ID, "r5").putExtra(SiteMessages.REQUEST, true)).setup().get()
        assertEquals(View.VISIBLE, bare.loadingFailLl.visibility)
        bare.agreeTv.performClick()
        waitUntil { bare.isFinishing }
        assertEquals("accept", server.message("r5").action)
    }

    @Test
    fun copiesSiteIdDialsPhoneAndOpensStatement() {
        val page = start(SiteMessages.owner("t3").also { server.add(it) }, false)
        page.siteIdCopyIv.performClick()
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("S-t3", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(page.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast())
        // Tapping the phone opens an ItemListDialog; its first item closes it and starts a dial
        // with a tel: URI of that phone.
        page.phoneTv.performClick()
        val dialog = ShadowDialog.getLatestDialog() as ItemListDialog
        shadowOf((dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView)).performItemClick(0)
        assertFalse(dialog.isShowing)
        val dial = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+44 20 7946 0999", dial.data.toString())

        val request = start(SiteMessages.request("r3").also { server.add(it) }, true)
        val text = request.agreementTv.text as Spanned
        // single() requires exactly one clickable span; it opens the web route with the statement
        // URL, for a result.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(request.agreementTv)
        val web = shadowOf(request).nextStartedActivityForResult
        assertEquals("/main/common/web", web.intent.action)
        assertEquals(SiteUrls.permissionStatementUrl(), web.intent.getStringExtra("url"))
    }

    @Test
    fun handledMessageClosesAndOtherErrorsToastTheCode() {
        // Two pages on one message: after the first rejects, the second's Agree still finishes
        // without a toast and the server keeps reject.
        val first = start(SiteMessages.owner("t4").also { server.add(it) }, false)
        val second = start(SiteMessages.owner("t4"), false)
        first.rejectTv.performClick()
        waitUntil { first.isFinishing }
        second.agreeTv.performClick()
        waitUntil { second.isFinishing }
        assertEquals("reject", server.message("t4").action)
        assertNull(ShadowToast.getTextOfLatestToast())

        // A message the server lacks: the toast joins the failure text with the server's error
        // code and the page stays open.
        val unknown = start(SiteMessages.owner("missing"), false)
        unknown.agreeTv.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(unknown.getString(R.string.add_camera_fail_server_exception) + SiteServer.MESSAGE_NOT_FOUND,
            ShadowToast.getTextOfLatestToast())
        assertFalse(unknown.isFinishing)

        // A refused first page leaves the list empty: a pull of the footer ends at once.
        ShadowToast.reset()
        // "refused" was never added to the server, so its first page fails.
        val empty = start(SiteMessages.request("refused"), true)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // footer and y are reused for the paged page below, which has the same layout and screen
        // size.
        val footer = empty.devicePlv.getChildAt(empty.devicePlv.childCount - 1) as LoadingLayout
        val y = empty.devicePlv.height - 10f
        touch(empty, MotionEvent.ACTION_DOWN, y)
        touch(empty, MotionEvent.ACTION_MOVE, y - 40)
        touch(empty, MotionEvent.ACTION_MOVE, y - 3 * footer.contentSize)
        touch(empty, MotionEvent.ACTION_UP, y - 3 * footer.contentSize)
        assertFalse(empty.devicePlv.isRefreshing)
        assertEquals(View.GONE, footer.findViewById<View>(R.id.footer_loading_layout).visibility)

        // A further page answered with no devices but with a next one still ends the footer's refresh.
        val paged = start(SiteMessages.request("r6").also { server.add(it, SiteMessages.devices(25)) }, true)
        waitUntil { paged.devicePlv.refreshableView.adapter?.count == 10 }
        // Row 9 is the last of the first page of ten.
        paged.devicePlv.refreshableView.setSelection(9)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        for (dy in listOf(0, 40, 3 * footer.contentSize)) {
            touch(paged, if (dy == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, y - dy)
        }
        touch(paged, MotionEvent.ACTION_UP, y - 3 * footer.contentSize)
        assertTrue(paged.devicePlv.isRefreshing)
        // A page flagged as having more but carrying no rows, fed straight to the callback, must
        // still end the refresh.
        paged.onDeviceListLoaded(PageList(true, emptyList()))
        assertFalse(paged.devicePlv.isRefreshing)
    }

    private fun start(info: MessageInfo, request: Boolean): SiteOwnerTransferActivity {
        val intent = Intent().putExtra(SiteMessages.MSG_ID, info.msgId).putExtra(SiteMessages.REQUEST, request)
            .putExtra(SiteMessages.MSG_INFO, info)
        // setup() runs the activity through create, start and resume before the test reads its
        // views.
        return Robolectric.buildActivity(SiteOwnerTransferActivity::class.java, intent).setup().get()
    }

    private fun touch(page: Activity, action: Int, y: Float) {
        val time = SystemClock.uptimeMillis()
        // x stays at 50; only y drives the pull.
        page.devicePlv.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50f, y, 0))
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Polls for up to 5 seconds: each pass sleeps so server threads can answer, then idles the
        // main looper so their posted results run; the assert fails the test on timeout.
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
