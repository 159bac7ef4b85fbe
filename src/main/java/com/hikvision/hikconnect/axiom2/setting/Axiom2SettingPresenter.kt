/*
 * Drives the settings page for the device whose id is read once from Axiom2DataManager.
 * loadDeviceInfo fetches model and firmware, and DeviceInfoSubscriber then either builds the list
 * or calls loadCapabilities. For the second path, CapabilityLoadSubscriber fills configCap,
 * securityCap and userPermission and then calls refreshSettingList. The list is rebuilt from these
 * fields each time, so they must be set first for permission-gated entries to appear. Deleting and
 * renaming go through the Axiom2Service that ARouter finds, and renaming runs off the main thread.
 */
package com.hikvision.hikconnect.axiom2.setting

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.setting.model.SettingTypeEnum

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

import unnamed.Axiom2CapCache
import unnamed.Axiom2DataManager
import unnamed.CrossAreaItem
import unnamed.R
import unnamed.SettingDeviceInfo
import unnamed.SettingGroupItem
import unnamed.SettingItem

class Axiom2SettingPresenter(
    internal val view: Axiom2SettingContract.View,
    internal val context: Context?
) : BasePresenter(view), Axiom2SettingContract.Presenter {

    /**
     * Read once at construction; every request and cache lookup in this presenter uses this id.
     */
    internal val deviceId = Axiom2DataManager.getInstance().getDeviceId()
    /**
     * Set by loadDeviceInfo and filled in by DeviceInfoSubscriber; refreshSettingList reads its
     * hasNewVersion flag and deleteDevice reads its forceDelete flag.
     */
    internal var deviceInfo: SettingDeviceInfo? = null
    /**
     * When true, refreshSettingList adds the Wifi group; this class only reads it.
     */
    internal var wifiSupported = false
    internal var configCap: ConfigCapResp? = null
    internal var securityCap: SecurityCapResp? = null
    /**
     * Null until CapabilityLoadSubscriber finds the current user's entry; while it is null,
     * refreshSettingList adds no user or system group and no maintenance entries.
     */
    internal var userPermission: UserPermission? = null

    internal fun loadCapabilities() {
        val capObservables = ArrayList<Observable<Any>>()
        // Cached capabilities are reused, so a request is queued only for the ones the cache
        // lacks.
        configCap = Axiom2CapCache.getInstance().getConfigCap(deviceId)
        securityCap = Axiom2CapCache.getInstance().getSecurityCap(deviceId)

        if (configCap == null) {
            capObservables.add(Axiom2HttpUtil.getHostConfigCap(deviceId) as Observable<Any>)
        }

        if (securityCap == null) {
            capObservables.add(Axiom2HttpUtil.getSecurityCap(deviceId) as Observable<Any>)
        }

        // Holders shared with the subscriber: onNext fills them from the two list responses and
        // onComplete matches one against the other.
        val cloudUserManageList = Ref.ObjectRef<List<CloudUserManageResp>?>()
        val userPermissionList = Ref.ObjectRef<List<UserPermission>?>()

        // The user lists are not cached and are requested on every call.
        capObservables.add(Axiom2HttpUtil.getCloudUserManageList(deviceId) as Observable<Any>)

        capObservables.add(Axiom2HttpUtil.getUserPermissionList(deviceId) as Observable<Any>)

        // mergeDelayError lets every request run to its end even if one fails, so successful
        // responses still reach onNext. If any request fails, the subscriber gets onError instead
        // of onComplete and userPermission is not recomputed.
        val mergedObservable = Observable.mergeDelayError(capObservables)
        subscribe(mergedObservable, CapabilityLoadSubscriber(this, cloudUserManageList, userPermissionList, view))
    }

    /**
     * Builds the whole list again from the current fields and hands it to the view; nothing from
     * an earlier call is kept.
     */
    internal fun refreshSettingList() {
        val settingItems = ArrayList<CrossAreaItem>()

        // Any matched permission entry adds the user group; operators get only the User entry,
        // while every other user type also gets Card.
        userPermission?.let {

            val userAdminParent = SettingGroupItem.create(SettingTypeEnum.UserManager)
            userAdminParent.addChild(SettingItem.create(SettingTypeEnum.User))
            if (userPermission?.userType != "operator") {
                userAdminParent.addChild(SettingItem.create(SettingTypeEnum.Card))
            }
            settingItems.add(userAdminParent)
        }

        // parameterConfig gates the system, IPC, subsystem and communication groups together; a
        // null permission counts as false.
        if (userPermission?.remotePermission?.parameterConfig == true) {
            val systemParent = SettingGroupItem.create(SettingTypeEnum.System)
            systemParent.addChild(SettingItem.create(SettingTypeEnum.SystemConfig))
            systemParent.addChild(SettingItem.create(SettingTypeEnum.SystemOption))
            settingItems.add(systemParent)

            // The IPC group needs both the parameter permission and isSptEventRecord in configCap;
            // with no config capability it is left out.
            configCap?.takeIf { it.isSptEventRecord }?.let {
                val ipcParent = SettingGroupItem.create(SettingTypeEnum.Ipc)
                ipcParent.addChild(SettingItem.create(SettingTypeEnum.IpcManagement))
                ipcParent.addChild(SettingItem.create(SettingTypeEnum.VideoParameter))
                settingItems.add(ipcParent)
            }

            settingItems.add(SettingGroupItem.create(SettingTypeEnum.Subsystem))

            val networkParent = SettingGroupItem.create(SettingTypeEnum.Communication)
            networkParent.addChild(SettingItem.create(SettingTypeEnum.MobileNetwork))
            networkParent.addChild(SettingItem.create(SettingTypeEnum.MsgPush))
            networkParent.addChild(SettingItem.create(SettingTypeEnum.ReceiveAlarmCenter))
            settingItems.add(networkParent)
        }

        // Created up front but added only if a permission gave it a child, so an empty group never
        // shows.
        val maintenanceParent = SettingGroupItem.create(SettingTypeEnum.ProjectMaintain)

        if (userPermission?.remotePermission?.restartOrShutdown == true) {
            // The app type picks the restart entry: 2 gets DeviceMaintain and any other value gets
            // DeviceRestart.
            val appType = ARouter.getInstance().navigation(Axiom2Service::class.java).getAppType()
            if (appType == 2) {
                maintenanceParent.addChild(SettingItem.create(SettingTypeEnum.DeviceMaintain))
            } else {
                maintenanceParent.addChild(SettingItem.create(SettingTypeEnum.DeviceRestart))
            }
        }

        if (userPermission?.remotePermission?.upgrade == true) {
            // The upgrade entry is hidden when getHikProStatus is true for this device, even when
            // the user has upgrade permission.
            if (!ARouter.getInstance().navigation(Axiom2Service::class.java).getHikProStatus(deviceId)) {
                val upgradeItem = SettingItem.create(SettingTypeEnum.DeviceUpdate)
                // The group copies the child's new-version flag so it can be marked too; a null
                // deviceInfo counts as no new version.
                upgradeItem.hasNewVersion = deviceInfo?.hasNewVersion == true
                maintenanceParent.hasNewVersion = upgradeItem.hasNewVersion
                maintenanceParent.addChild(upgradeItem)
            }
        }
        if (maintenanceParent.getChildren()?.size ?: 0 > 0) {
            settingItems.add(maintenanceParent)
        }

        if (wifiSupported) {
            settingItems.add(SettingGroupItem.create(SettingTypeEnum.Wifi))
        }

        // Queried again here because the earlier lookup only runs with restart permission.
        val appType = ARouter.getInstance().navigation(Axiom2Service::class.java).getAppType()

        // Only app type 1 gets the ProConnect group and line status; the ProConnect title is null
        // if the view has no context.
        if (appType == 1) {
            if (ARouter.getInstance().navigation(
                    Axiom2Service::class.java
                ).getHikProStatus(deviceId)
            ) {
                val hikProItem = SettingGroupItem.create(SettingTypeEnum.ProConnect)
                hikProItem.title = view.getContext()?.getString(R.string.hik_pro_connect_label)
                settingItems.add(hikProItem)
            }

            // Every list refresh starts a new line-status request when the service supports it.
            if (ARouter.getInstance().navigation(Axiom2Service::class.java).supportLine()) {
                loadLineStatus()
            }
        }

        view.showSettingItems(settingItems)
    }

    /**
     * Shows status 4 at once, then the status the service derives from the response, or 3 if the
     * request fails.
     */
    fun loadLineStatus() {
        val lineStatusObservable = ARouter.getInstance().navigation(Axiom2Service::class.java).getLineStatusObservable(deviceId)
        view.showLineStatus(4)
        subscribe(
            lineStatusObservable,
            object : Axiom2Subscriber<Any>(view) {
                override fun onNext(response: Any) {
                    view.showLineStatus(ARouter.getInstance().navigation(Axiom2Service::class.java).getLineStatus(response))
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    view.showLineStatus(3)
                }
            }
        )
    }

    /**
     * Shows a waiting dialog and asks the service to delete the device, forcing it when
     * deviceInfo.forceDelete is true. Success reports the deletion and closes the page; on failure
     * only the dialog is closed before the base error handling runs.
     */
    fun deleteDevice() {
        view.showWaitingDialog()
        subscribe(
            ARouter.getInstance().navigation(Axiom2Service::class.java)
                .getDeleteDeviceObservable(deviceId, deviceInfo?.forceDelete == true),
            object : Axiom2Subscriber<Any>(view) {
                override fun onNext(response: Any) {
                    view.dismissWaitingDialog()
                    view.showToast(R.string.detail_del_device_success)
                    // context must be an Activity here; the service is told of the deletion before
                    // finish closes the page.
                    ARouter.getInstance().navigation(Axiom2Service::class.java).deleteDeviceSuccess(context as Activity, deviceId)
                    (context as Activity).finish()
                }

                override fun onError(error: Throwable) {
                    view.dismissWaitingDialog()
                    super.onError(error)
                }
            }
        )
    }

    /** Starts the page: the host's model and firmware, then the list. */
    fun loadDeviceInfo(settingDeviceInfo: SettingDeviceInfo) {
        // Stored before the request so that DeviceInfoSubscriber can fill model and firmware into
        // this same object.
        deviceInfo = settingDeviceInfo
        view.showWaitingDialog()
        subscribe(Axiom2HttpUtil.getDeviceInfo(deviceId), DeviceInfoSubscriber(this, view))
    }

    fun updateDeviceName(name: String) {
        view.showWaitingDialog()
        // The callable makes the service call on an io thread; the consumer handles the returned
        // text on the main thread, where the view calls are made.
        Observable.fromCallable(UpdateDeviceNameCallable(this, name)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(UpdateDeviceNameConsumer(this, name))
    }

    companion object {
        // Picks the permission entry whose user id belongs to the logged-in cloud account.
        @JvmStatic
        fun findCurrentUserPermission(
            cloudUserManageList: List<CloudUserManageResp>?,
            userPermissionList: List<UserPermission>?
        ): UserPermission? {
            // If several cloud users match the current name, the last one's id wins, because
            // forEach keeps overwriting it.
            var currentId: Int? = null
            cloudUserManageList?.forEach { cloudUserManage ->
                if (cloudUserManage.cloudUserManage?.userName == Axiom2DataManager.getInstance().getUserName()) {
                    currentId = cloudUserManage.cloudUserManage?.id
                }
            }

            // Example: cloud users [(matching name, id 3)] and permissions with userIDs 1 and 3
            // give the second entry; a null permission list gives null.
            return userPermissionList?.firstOrNull { userPermission ->
                userPermission.userID == currentId
            }
        }
    }
}
