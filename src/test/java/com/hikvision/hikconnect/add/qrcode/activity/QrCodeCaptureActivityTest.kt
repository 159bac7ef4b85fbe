/*
 * Drives the QR scan page under Robolectric. Each test starts the activity with chosen extras and
 * puts a code in front of the faked camera. It then lets the main looper run one decode frame and
 * checks which route or activity was started, which toast appeared and what the page shows.
 * Started activities are popped from the application's queue, so each check consumes one entry.
 * Login state, the prompt flag, the login binding and the hub device model are reset before every
 * test. Pages are torn down, and the camera cleared, after each test and before each new start.
 */
package com.hikvision.hikconnect.add.qrcode.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import com.hikvision.hikconnect.add.localdevice.AddDeviceHomeActivity
import com.hikvision.hikconnect.add.qrcode.fragment.AddDevicePromptFragment
import com.hikvision.hikconnect.sdk.eventbus.LoginEvent
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRRequestDeviceShare
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRResetPassword
import com.mcu.iVMS.base.constant.DeviceConstant.REG_MODE_TYPE_ENUM
import com.mcu.iVMS.entity.LocalDeviceQRCodeInfo
import com.mcu.iVMS.ui.control.devices.qrcode.ScanResultActivity
import com.ys.yslog.YsLog
import com.zijunlin.Zxing.Demo.camera.CameraManager
import kotlinx.android.synthetic.main.qrcode_capture_activity.*
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QrCodeCaptureActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The code shown to the camera stays until closeAll sets it back to null.
     */
    private val camera = CameraManager.get()
    /**
     * Holds every controller built by start so that closeAll can pause, stop and destroy it.
     */
    private val pages = mutableListOf<ActivityController<QrCodeCaptureActivity>>()

    @Before
    fun setUp() {
        // This state is global, so each test starts logged in, with the add-device prompt off, not
        // bound to login and with no hub model, whatever an earlier test left.
        LoginStateManager.setLoginState(LoginStateManager.LOGGED_IN)
        AppPreferences.SHOW_ADD_DEVICE_PROMPT.set(false)
        GlobalVariable.IS_BOUND_TO_LOGIN.set(false)
        AxiomHubDataManager.getInstance().setDeviceModel(null)
    }

    @After
    fun closeAll() {
        // Walks each page through pause, stop and destroy in lifecycle order.
        pages.forEach { it.pause().stop().destroy() }
        pages.clear()
        camera.showCode(null)
    }

    private fun start(vararg extras: Pair<String, Any>): QrCodeCaptureActivity {
        // Closing earlier pages first keeps at most one page live at a time.
        closeAll()
        val intent = Intent(app, QrCodeCaptureActivity::class.java)
        // Extras must be Int or Boolean; any other value type fails the cast to Boolean.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as Boolean) }
        // setup runs create, start, post-create, resume and visible, so the page is fully on
        // screen before anything is scanned.
        val controller = Robolectric.buildActivity(QrCodeCaptureActivity::class.java, intent).setup()
        pages.add(controller)
        return controller.get()
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due within it.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Sets the code in front of the camera and lets one frame be decoded. */
    private fun scan(text: String?) {
        camera.showCode(text)
        // One FRAME_MILLIS of looper time lets the page decode a single frame.
        idle(CameraManager.FRAME_MILLIS)
    }

    /**
     * Pops the next started activity, or returns null when none is left.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Throws when nothing was started, and checks that the route path carried as the intent action
     * matches.
     */
    private fun nextPath(path: String): Intent = next()!!.also { assertEquals(path, it.action) }

    private fun text(id: Int) = app.getString(id)

    /**
     * The button the page puts at the right of its title bar.
     */
    private fun rightButton(page: QrCodeCaptureActivity) = page.title_bar.rightLayout.getChildAt(0)

    @Test
    fun deviceQrCodeOpensAddDeviceWithItsFields() {
        start()
        // The six lines fill six string extras in order: serial, verification code, model, type,
        // category and extra info.
        scan("ABC123456\nVC1234\nDS-2CD\nIPC\ncamera\nwifi")
        val add = nextPath("/addModule/device/add/bySerial")
        assertEquals(listOf("ABC123456", "VC1234", "DS-2CD", "IPC", "camera", "wifi"),
            listOf("serialNo", "verifyCode", "deviceModel", "deviceType", "deviceCategory", "extraInfo").map { add.getStringExtra(it) })
        // The scan also records DDNS as the registration mode, both in preferences and on the
        // local device being added.
        assertEquals(REG_MODE_TYPE_ENUM.DDNS.modeValue, DeviceManagerPreference.getInstance().getRegMode())
        assertEquals(REG_MODE_TYPE_ENUM.DDNS, AddDeviceHomeActivity.getLocalDevice()!!.regMode)

        start()
        // Surrounding spaces and the trailing CR LF are trimmed from the serial. The missing
        // second line gives an empty verify code, and the missing third line leaves deviceModel
        // unset.
        scan("  XYZ987654321 \r\n")
        val second = nextPath("/addModule/device/add/bySerial")
        assertEquals("XYZ987654321", second.getStringExtra("serialNo"))
        assertEquals("", second.getStringExtra("verifyCode"))
        assertNull(second.getStringExtra("deviceModel"))
    }

    @Test
    fun badSerialShowsItsErrorAndScansAgainAfterOneSecond() {
        // The three cases are an empty first line, a serial containing a dash, and a serial too
        // short, whose message carries a code suffix.
        for ((code, message) in listOf(
            "\nVC1234\nDS-2CD" to text(R.string.serial_number_is_null),
            "ABC-123456" to text(R.string.serial_number_is_illegal),
            "ABC12" to text(R.string.serial_number_error) + " (410027)",
        )) {
            val page = start()
            scan(code)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            // A rejected serial starts nothing and keeps the viewfinder shown.
            assertNull(next())
            assertEquals(View.VISIBLE, page.viewfinder_view.visibility)
            // The code stays in front of the camera, so the toast count shows when scanning
            // resumes. After 900 ms there is still no new toast. After a further FRAME_MILLIS +
            // 100 (1000 ms plus one frame in all) exactly one more appears.
            val toasts = ShadowToast.shownToastCount()
            idle(900)
            assertEquals(toasts, ShadowToast.shownToastCount())
            idle(CameraManager.FRAME_MILLIS + 100)
            assertEquals(toasts + 1, ShadowToast.shownToastCount())
        }
    }

    @Test
    fun offlineOrLoggedOutStopsBeforeAdding() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // With no active network, the page toasts a network error instead of adding.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        start()
        scan("ABC123456")
        assertEquals(text(R.string.query_camera_fail_network_exception), ShadowToast.getTextOfLatestToast())
        assertNull(next())

        // The saved network is restored so that only the login state differs. A logged-out scan
        // opens login, asking it to close itself, with no attention-page extra.
        shadowOf(connectivity).setActiveNetworkInfo(network)
        LoginStateManager.setLoginState(LoginStateManager.LOGGED_OUT)
        start()
        scan("ABC123456")
        val login = nextPath("/account/login")
        assertTrue(login.getBooleanExtra("com.hikvision.hikconnect.EXTRA_COLSE_SELF", false))
        assertFalse(login.hasExtra("com.hikvision.hikconnect.EXTRA_ATTENTION_PAGE"))
    }

    @Test
    fun resetPasswordRunsWhenLoggedInElseAfterLogin() {
        // When logged in, a reset code goes straight to the reset route, and return-after-success
        // then finishes the page.
        val page = start("com.hikvision.hikconnectEXTRA_RETURN_AFTER_SUCCESS" to true)
        scan("resetpwd?serial=ABC123456&code=K2J9")
        val reset = nextPath("/device/resetPassword").getSerializableExtra("com.hikvision.hikconnect.EXTRA_RESET_PASSWORD") as QRResetPassword
        assertEquals("ABC123456" to "K2J9", reset.deviceSerial to reset.resetCode)
        assertTrue(page.isFinishing)

        // When logged out, the reset request is held while login opens with attention page 1.
        LoginStateManager.setLoginState(LoginStateManager.LOGGED_OUT)
        start()
        scan("resetpwd?serial=DEF654321&code=77")
        val login = nextPath("/account/login")
        assertEquals(1, login.getIntExtra("com.hikvision.hikconnect.EXTRA_ATTENTION_PAGE", 0))
        assertNull(next())
        // Neither event starts anything while the state is still logged out. Once the state is
        // logged in, the next event replays the held request after the looper runs.
        EventBus.getDefault().post(LoginEvent(0, 0))
        EventBus.getDefault().post(LoginEvent(1, 1))
        assertNull(next())
        LoginStateManager.setLoginState(LoginStateManager.LOGGED_IN)
        EventBus.getDefault().post(LoginEvent(0, 1))
        idle(0)
        val replayed = nextPath("/device/resetPassword").getSerializableExtra("com.hikvision.hikconnect.EXTRA_RESET_PASSWORD") as QRResetPassword
        assertEquals("DEF654321", replayed.deviceSerial)
    }

    @Test
    fun localDeviceQrCodeOpensScanResult() {
        val page = start()
        // After the header line, each line carries name, address, port, user and password
        // separated by commas. The line without those fields is skipped, the two valid entries
        // reach the scan result screen in order, and the page finishes.
        scan("LOCAL-DEVICES\nHall,127.0.0.1,8000,admin,pw1\nbad line\nGate,localhost,8001,guest,pw2")
        val result = next()!!
        assertEquals(ScanResultActivity::class.java.name, result.component!!.className)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val list = result.getSerializableExtra("scanlist") as List<LocalDeviceQRCodeInfo>
        assertEquals(listOf("Hall 127.0.0.1 8000 admin", "Gate localhost 8001 guest"),
            list.map { "${it.name} ${it.address} ${it.port} ${it.userName}" })
        assertTrue(page.isFinishing)

        val other = start()
        // A list with no valid entry starts nothing and leaves the page open.
        scan("LOCAL-DEVICES\nno,fields")
        assertNull(next())
        assertFalse(other.isFinishing)
    }

    @Test
    fun shareQrCodeGoesToTheCameraListService() {
        // The account parameter is optional and comes through as null when it is absent.
        for ((code, expected) in listOf("deviceshare?id=Q42&account=ann" to ("Q42" to "ann"), "deviceshare?id=Q43" to ("Q43" to null))) {
            start()
            scan(code)
            val share = nextPath("/cameralist/shareByQrCode").getSerializableExtra("com.hikvision.hikconnect.EXTRA_SHARE_REQUEST") as QRRequestDeviceShare
            assertEquals(expected, share.qrCodeId to share.account)
        }
        // A share code is no device label: no serial check.
        assertNull(ShadowToast.getTextOfLatestToast())
        // Without the id parameter, a share code starts nothing.
        start()
        scan("deviceshare?account=bob")
        assertNull(next())
    }

    @Test
    fun alarmHostModes() {
        // A defence subsystem id puts the page in alarm-host mode: gallery and tips are hidden,
        // and the detector tips show the wireless-device text.
        var page = start("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID" to 3)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(page.gallery_btn, page.tips, page.detect_tips).map { it.visibility })
        assertEquals(text(R.string.wireless_device_qrcode_tips), page.detect_tips.text.toString())
        // The right button opens the channel screen with the subsystem id and no device id.
        rightButton(page).performClick()
        var channel = nextPath("/alarmhost/channel")
        assertEquals(3, channel.getIntExtra("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID", 0))
        assertNull(channel.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"))
        // A scanned code, even a short one with a dash, is passed on as the device id without a
        // serial check.
        scan("AB-1")
        channel = nextPath("/alarmhost/channel")
        assertEquals("AB-1", channel.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"))
        // The detector flag changes only the tips text.
        page = start("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID" to 3, "com.hikvision.hikconnectEXTRA_IS_DETECTOR" to true)
        assertEquals(text(R.string.detector_qrcode_tips), page.detect_tips.text.toString())

        // Axiom mode shows the remote-control entry and has a single right button, which opens the
        // hub list.
        page = start("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID" to 3, "com.hikvision.hikconnectEXTRA_FROM_AXIOM" to true)
        assertEquals(View.VISIBLE, page.tv_add_remote_ctrl.visibility)
        assertEquals(1, page.title_bar.rightLayout.childCount)
        rightButton(page).performClick()
        assertNull(nextPath("/alarmhost/list").getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"))
        page = start("com.hikvision.hikconnectEXTRA_FROM_AXIOM" to true)
        // In axiom mode without a subsystem id, an empty first line starts nothing, while a bare
        // serial goes to the hub list.
        scan("\nno serial")
        assertNull(next())
        page = start("com.hikvision.hikconnectEXTRA_FROM_AXIOM" to true)
        scan("KEYFOB01")
        assertEquals("KEYFOB01", nextPath("/alarmhost/list").getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"))
        // The remote-control entry's target depends on the hub model: the message screen with no
        // model set, the status screen for the hybrid model.
        page.tv_add_remote_ctrl.performClick()
        nextPath("/alarmhost/message")
        AxiomHubDataManager.getInstance().setDeviceModel(DeviceModel.AXIOM_HYBRID)
        page.tv_add_remote_ctrl.performClick()
        nextPath("/alarmhost/status")
    }

    @Test
    fun torchAndGallery() {
        val page = start()
        // Checking the flash switch drives the camera torch directly.
        page.flash_switch.isChecked = true
        assertTrue(camera.isTorchOn)
        page.flash_switch.isChecked = false
        assertFalse(camera.isTorchOn)
        page.flash_switch.isChecked = true
        // Pausing turns the torch off and unchecks the switch. pages[0] is this page, because
        // start keeps one controller.
        pages[0].pause()
        assertFalse(camera.isTorchOn || page.flash_switch.isChecked)
        pages[0].resume()

        scan("ABC123456")
        nextPath("/addModule/device/add/bySerial")
        // Picking from the gallery starts a pick request with code 3.
        page.gallery_btn.performClick()
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Triple(Intent.ACTION_PICK, "image/*", 3), Triple(pick.intent.action, pick.intent.type, pick.requestCode))
        // The queued start is dropped first, so the null check below sees only adds made while the
        // picker is open: none in a whole second, though the code is still shown.
        next()
        idle(1000)
        assertNull(next())
        // Cancelling the pick resumes scanning, and one frame later the code still in front of the
        // camera starts an add again.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        idle(CameraManager.FRAME_MILLIS)
        nextPath("/addModule/device/add/bySerial")
    }

    @Test
    fun manualAddKeepsTheRegModeOfTheLoginState() {
        // Manual add keeps DDNS when logged in and switches to IP/domain mode when logged out.
        for ((state, mode) in listOf(LoginStateManager.LOGGED_IN to REG_MODE_TYPE_ENUM.DDNS, LoginStateManager.LOGGED_OUT to REG_MODE_TYPE_ENUM.IP_DOMAIN)) {
            LoginStateManager.setLoginState(state)
            // In both states the right button is an "Edit" text that opens the add-device home
            // with action 0.
            val edit = rightButton(start()) as android.widget.TextView
            assertEquals("Edit", edit.text.toString())
            edit.performClick()
            val add = next()!!
            assertEquals(AddDeviceHomeActivity::class.java.name, add.component!!.className)
            assertEquals(0, add.getIntExtra("device_action_key", -1))
            assertEquals(mode.modeValue, DeviceManagerPreference.getInstance().getRegMode())
            assertEquals(mode, AddDeviceHomeActivity.getLocalDevice()!!.regMode)
        }
        // With return-after-success, or with show-edit false, the title bar has no right button;
        // show-edit false also hides the tips.
        assertEquals(0, start("com.hikvision.hikconnectEXTRA_RETURN_AFTER_SUCCESS" to true).title_bar.rightLayout.childCount)
        val noEdit = start("com.hikvision.hikconnectEXTRA_QRCODE_IS_SHOW_EDIT" to false)
        assertEquals(0 to View.GONE, noEdit.title_bar.rightLayout.childCount to noEdit.tips.visibility)
    }

    @Test
    fun tipsDialogAndPromptShownOnce() {
        // On a page opened from sharing, tapping tips logs user event 170001 and shows a dialog
        // with the share-code help.
        start("com.hikvision.hikconnectEXTRA_IS_FROM_SHARE" to true).tips.performClick()
        idle(0)
        assertEquals(170001, (YsLog.getEvents().last() as UserActionEvent).id)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(text(R.string.find_share_qrcode_tips), shadowOf(dialog).message.toString())

        // With the flag on, only the first page shows the prompt fragment; the second start finds
        // none, so the first showing is remembered.
        AppPreferences.SHOW_ADD_DEVICE_PROMPT.set(true)
        @Suppress("DEPRECATION")
        for (shown in listOf(true, false)) {
            val page = start()
            idle(100)
            assertEquals(shown, page.fragmentManager.findFragmentById(R.id.root_layout) is AddDevicePromptFragment)
        }
    }

    @Test
    fun localModeBoundToLoginGoesToDeviceSearch() {
        // In local mode with login binding, the page opens device search with type 1 at once and
        // finishes without scanning.
        LoginStateManager.setLoginState(LoginStateManager.LOCAL_MODE)
        GlobalVariable.IS_BOUND_TO_LOGIN.set(true)
        val page = start()
        assertEquals(1, nextPath("/addModule/device/add/search").getIntExtra("type", 0))
        assertTrue(page.isFinishing)
    }
}
