/*
 * Receives the merged capability and user responses requested by
 * Axiom2SettingPresenter.loadCapabilities and writes them back into the presenter. onNext tells
 * each response apart by its type: capabilities go into the presenter and the shared cache, and
 * user lists go into the two holders. When the stream ends, the waiting dialog is closed and the
 * settings list is rebuilt. The current user's permission is matched first, but only when every
 * request succeeded.
 */
package com.hikvision.hikconnect.axiom2.setting

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageResp
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp

import kotlin.jvm.internal.Ref

import unnamed.Axiom2CapCache
import unnamed.BaseContract

class CapabilityLoadSubscriber(
    private val presenter: Axiom2SettingPresenter,
    private val cloudUserRef: Ref.ObjectRef<List<CloudUserManageResp>?>,
    private val permissionRef: Ref.ObjectRef<List<UserPermission>?>,
    contract: BaseContract.LoadingView
) : Axiom2Subscriber<Any>(contract) {

    override fun onNext(response: Any) {
        when (response) {
            is HostConfigCapResp -> {
                // Only the inner HostConfigCap object is kept and cached, so later loads find it
                // and skip this request.
                presenter.configCap = response.HostConfigCap
                Axiom2CapCache.getInstance().saveConfigCap(presenter.deviceId, presenter.configCap)
            }

            is SecurityCapResp -> {
                presenter.securityCap = response
                Axiom2CapCache.getInstance().saveSecurityCap(presenter.deviceId, presenter.securityCap)
            }

            is CloudUserManageListResp -> {
                // The holders are read only in onComplete; a response of any other type is
                // ignored.
                cloudUserRef.element = response.getList()
            }

            is UserPermissionListResp -> {
                permissionRef.element = response.list
            }
        }
    }

    override fun onComplete() {
        super.onComplete()
        presenter.view.dismissWaitingDialog()

        // Uses the lists gathered in this run; a null permission list leaves userPermission null.
        presenter.userPermission = Axiom2SettingPresenter.findCurrentUserPermission(cloudUserRef.element, permissionRef.element)
        presenter.refreshSettingList()
    }

    override fun onError(error: Throwable) {
        super.onError(error)
        presenter.view.dismissWaitingDialog()

        // Rebuilt without recomputing userPermission, so the field keeps whatever value it had
        // before this load.
        presenter.refreshSettingList()
    }
}
