/*
 * Sends the site-transfer page's requests to SiteApi and passes the results back to its view.
 * Accept, reject and confirm each show the waiting dialog first. An ActionListener then closes the
 * dialog when the reply arrives and calls the matching view callback, or onError on failure.
 * Device lists arrive ten per page with no dialog. Confirm sends msgId and appKey from
 * messageInfo.
 */
package com.hikvision.hikconnect.site.activity

import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.MessageInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteDeviceInfo
import unnamed.SiteApi
import unnamed.SiteOwnerTransferContract

/**
 * 站点转让、权限申请: asks the site server and reports to the page.
 */
class SiteOwnerTransferPresenter(val view: SiteOwnerTransferContract.View) {

    var messageInfo: MessageInfo? = null

    fun userId() = SiteApi.userId

    /**
     * pageIndex goes to the server unchanged with PAGE_SIZE. A failed load reports its code
     * straight to view.onError.
     */
    fun loadDeviceList(msgId: String?, groupId: String?, pageIndex: Int) {
        SiteApi.getDeviceList(msgId, groupId, pageIndex, PAGE_SIZE)
            .asyncRemote(object : SiteApi.Listener<PageList<SiteDeviceInfo?>> {
                override fun onSuccess(result: PageList<SiteDeviceInfo?>) = view.onDeviceListLoaded(result)

                override fun onError(errorCode: Int) = view.onError(errorCode)
            })
    }

    fun acceptTransfer(msgId: String, appKey: String, devices: ArrayList<SiteDeviceInfo>, groupId: String) {
        view.showWaitingDialog()
        SiteApi.acceptTrustResource(msgId, appKey, devices, groupId).asyncRemote(ActionListener(this, view::onDone))
    }

    fun rejectTransfer(msgId: String, appKey: String, devices: ArrayList<SiteDeviceInfo>, groupId: String) {
        view.showWaitingDialog()
        SiteApi.rejectTrustResource(msgId, appKey, devices, groupId).asyncRemote(ActionListener(this, view::onCancel))
    }

    fun confirm() {
        view.showWaitingDialog()
        // If messageInfo is null, null msgId and appKey go to the server.
        SiteApi.confirmOwnerTransfer(messageInfo?.msgId, messageInfo?.appKey, userId())
            .asyncRemote(ActionListener(this, view::onNext))
    }

    /**
     * Ends the waiting dialog, then reports done or the error.
     */
    open class ActionListener(private val presenter: SiteOwnerTransferPresenter, private val done: () -> Unit) :
        SiteApi.Listener<Unit> {

        /**
         * Dismisses the dialog before calling done, so it is closed whatever the view does next.
         */
        override fun onSuccess(result: Unit) {
            presenter.view.dismissWaitingDialog()
            done()
        }

        /**
         * A failure closes the same dialog and passes the server's code to onError instead of
         * done.
         */
        override fun onError(errorCode: Int) {
            presenter.view.dismissWaitingDialog()
            presenter.view.onError(errorCode)
        }
    }

    /**
     * The same dialog handling as ActionListener, ending in the view's onBack on success.
     */
    class RejectTransferListener(presenter: SiteOwnerTransferPresenter) :
        ActionListener(presenter, presenter.view::onBack)

    companion object {
        private const val PAGE_SIZE = 10
    }
}
