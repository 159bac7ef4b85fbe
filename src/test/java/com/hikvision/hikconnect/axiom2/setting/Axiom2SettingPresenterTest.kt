package com.hikvision.hikconnect.axiom2.setting

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManage
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemotePermission
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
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
import standin.AlarmHostStandIn
import standin.AlarmHostStandIn.Host
import unnamed.Axiom2CapCache
import unnamed.Axiom2DataManager
import unnamed.CrossAreaItem
import unnamed.SettingDeviceInfo
import unnamed.SettingGroupItem

@RunWith(RobolectricTestRunner::class)
class Axiom2SettingPresenterTest {

    /** The settings page as the presenter sees it: records what it is shown. */
    class RecordingView(private val context: Context) : Axiom2SettingContract.View2 {
        val shown = ArrayList<String>()
        override fun showDeviceInfo(deviceInfo: SettingDeviceInfo) { shown += "info ${deviceInfo.model} / ${deviceInfo.firmwareVersion}" }
        override fun showSettingItems(items: List<CrossAreaItem>) {
            shown += "items " + items.joinToString { item ->
                (item as SettingGroupItem).let { g -> "${g.type}${g.getChildren()?.map { it.type } ?: ""}${g.title?.let { ":$it" } ?: ""}" }
            }
        }
        override fun showLineStatus(status: Int) { shown += "line $status" }
        override fun showNameInvalid(name: String) { shown += "invalid $name" }
        override fun onInfoLoaded() { shown += "loaded" }
        override fun showLoading() { shown += "loading" }
        override fun hideLoading() { shown += "hide" }
        override fun showWaitingDialog() { shown += "wait" }
        override fun dismissWaitingDialog() { shown += "dismiss" }
        override fun showToast(resId: Int) { shown += "toast " + context.getString(resId) }
        override fun showToastText(text: String) { shown += "toast $text" }
        override fun getContext() = context
    }

    private fun user(id: Int, name: String) = CloudUserManageResp(CloudUserManage(id, name))

    private val standIn = AlarmHostStandIn(
        linkedMapOf(
            "D1" to Host(
                "Hall", "online", DeviceInfo("AX PRO", "V1.2", "build5"), ConfigCapResp(true), SecurityCapResp(),
                listOf(user(3, "alice"), user(4, "bob")),
                listOf(
                    UserPermission(4, "operator", RemotePermission(false, true, false)),
                    UserPermission(3, "installer", RemotePermission(true, true, true))
                )
            ),
            "D2" to Host(
                "Shop", "offline", DeviceInfo("AX HUB", "V2.0", "build1"), ConfigCapResp(false), SecurityCapResp(),
                listOf(user(7, "bob"), user(8, "carol")),
                listOf(UserPermission(7, "operator", RemotePermission(true, true, true)))
            ),
            "D3" to Host("Gate", "online", DeviceInfo("AX", "V1", "b"), null, SecurityCapResp(), listOf(user(3, "alice")),
                listOf(UserPermission(3, "installer", RemotePermission(true, true, true))))
        )
    )
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = RecordingView(activity)

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        Axiom2HttpUtil.baseUrl = standIn.url
        Axiom2ServiceImpl.appType = 2
        Axiom2ServiceImpl.lineSupported = false
        Axiom2ServiceImpl.hikProDevices.clear()
    }

    @After
    fun tearDown() {
        standIn.close()
        RxJavaPlugins.reset()
    }

    private fun presenter(deviceId: String, userName: String): Axiom2SettingPresenter {
        Axiom2DataManager.getInstance().deviceId = deviceId
        Axiom2DataManager.getInstance().userName = userName
        return Axiom2SettingPresenter(view, activity)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun permissionsAndCapabilitiesPickTheGroups() {
        presenter("D1", "alice").loadDeviceInfo(SettingDeviceInfo(needLoadPermission = true, hasNewVersion = true))
        idle()
        assertEquals(
            listOf(
                "wait", "info AX PRO / V1.2 build5", "dismiss",
                "items UserManager[User, Card], System[SystemConfig, SystemOption], Ipc[IpcManagement, VideoParameter], " +
                    "Subsystem, Communication[MobileNetwork, MsgPush, ReceiveAlarmCenter], ProjectMaintain[DeviceMaintain, DeviceUpdate]"
            ),
            view.shown
        )
        assertTrue(Axiom2CapCache.getInstance().getConfigCap("D1")!!.isSptEventRecord)

        // A second load takes the capabilities from the cache and asks the host for the user lists only.
        val asked = standIn.requests.size
        view.shown.clear()
        presenter("D1", "alice").loadDeviceInfo(SettingDeviceInfo(needLoadPermission = true))
        idle()
        assertEquals(listOf("GET /axiom2/D1/deviceInfo", "GET /axiom2/D1/cloudUsers", "GET /axiom2/D1/userPermissions"),
            standIn.requests.drop(asked))
    }

    @Test
    fun operatorAppTypeAndProConnectChangeTheGroups() {
        Axiom2ServiceImpl.appType = 1
        Axiom2ServiceImpl.hikProDevices += "D2"
        presenter("D2", "bob").loadDeviceInfo(SettingDeviceInfo(needLoadPermission = true))
        idle()
        assertEquals(
            "items UserManager[User], System[SystemConfig, SystemOption], Subsystem, " +
                "Communication[MobileNetwork, MsgPush, ReceiveAlarmCenter], ProjectMaintain[DeviceRestart], ProConnect:Pro Connect",
            view.shown.last()
        )
    }

    @Test
    fun deviceInfoThenListWithoutPermissions() {
        presenter("D2", "carol").loadDeviceInfo(SettingDeviceInfo())
        idle()
        assertEquals(listOf("wait", "info AX HUB / V2.0 build1", "items ", "loaded"), view.shown)
    }

    @Test
    fun failedCapabilityRequestStillBuildsTheList() {
        presenter("D3", "alice").loadDeviceInfo(SettingDeviceInfo(needLoadPermission = true))
        idle()
        assertEquals(listOf("wait", "info AX / V1 b", "toast Request failed", "dismiss", "items "), view.shown)
        assertNotNull(Axiom2CapCache.getInstance().getSecurityCap("D3"))
    }

    @Test
    fun lineStatusIsLoadingThenMappedOrFailed() {
        presenter("D2", "bob").loadLineStatus()
        idle()
        presenter("D9", "bob").loadLineStatus()
        idle()
        assertEquals(listOf("line 4", "line 0", "line 4", "toast Request failed", "line 3"), view.shown)
    }

    @Test
    fun deleteRemovesTheDeviceAndLeavesThePage() {
        presenter("D1", "alice").deleteDevice()
        idle()
        assertFalse("D1" in standIn.hosts)
        assertEquals(listOf("wait", "dismiss", "toast Device deleted"), view.shown)
        assertEquals(Axiom2ServiceImpl.HOME_PATH, shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusedDeleteKeepsThePage() {
        presenter("D9", "alice").deleteDevice()
        idle()
        assertEquals(listOf("wait", "dismiss", "toast Request failed"), view.shown)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun renameStoresAValidNameAndRefusesAnInvalidOne() {
        val presenter = presenter("D1", "alice")
        presenter.updateDeviceName("Lobby")
        idle()
        presenter.updateDeviceName("Lobby/2")
        idle()
        assertEquals("Lobby", standIn.hosts["D1"]!!.name)
        assertEquals(listOf("wait", "dismiss", "toast " + activity.getString(R.string.axiom2_rename_success),
            "wait", "dismiss", "invalid Lobby/2"), view.shown)
    }
}
