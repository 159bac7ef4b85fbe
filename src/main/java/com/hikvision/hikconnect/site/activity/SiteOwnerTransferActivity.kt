/*
 * Shows a site transfer or permission request message passed in the intent and lets the user
 * accept, reject, copy the site ID or dial the sender. onCreate fills the screen from the
 * MessageInfo extra and hands it to the presenter. Trust-resource messages load devices page by
 * page through the presenter into onDeviceListLoaded; other messages list only the device names.
 * Accept and reject go through the presenter or SiteApi, and the presenter's onNext, onCancel,
 * onDone and onError callbacks close or redirect the screen. deviceList and pageIndex are shared
 * by the pull listener, the load callback, onError, the adapter and the all-permission checkbox.
 */
package com.hikvision.hikconnect.site.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.eventbus.SetRefreshingChannelListViewEvent
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.MessageInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteDeviceInfo

import kotlinx.android.synthetic.main.activity_site_owner_transfer.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import unnamed.LoadingLayout
import unnamed.PermissionStatement
import unnamed.R
import unnamed.SiteApi
import unnamed.SiteOwnerTransferAdapter
import unnamed.SiteOwnerTransferContract
import unnamed.SiteUrls
import unnamed.ItemListDialog

class SiteOwnerTransferActivity : BaseActivity(), View.OnClickListener,
    SiteOwnerTransferContract.View {

    /**
     * 请求权限还是权限转让
     */
    private var requestPermission = false

    /**
     * Zero-based page to load. The footer pull raises it before each request, and onError lowers
     * it again when that request fails, so the same page is asked for on the next pull.
     */
    private var pageIndex = 0
    /**
     * Stays null when the intent has no message extra; the screen then shows only the failure
     * layout and has no device list.
     */
    private var messageInfo: MessageInfo? = null
    private lateinit var msgId: String
    /**
     * This same list instance is given to the adapter, so changes to it show after
     * notifyDataSetChanged.
     */
    private val deviceList = ArrayList<SiteDeviceInfo>()
    /**
     * Created on the first page that holds at least one device, and reused after that.
     */
    private var adapter: SiteOwnerTransferAdapter? = null
    private lateinit var presenter: SiteOwnerTransferPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_owner_transfer)
        title_bar.setTitle(R.string.site_owner_transfer_request_title)
        title_bar.addBackButton()
        siteIdCopyIv.setOnClickListener(this)
        rejectTv.setOnClickListener(this)
        agreeTv.setOnClickListener(this)
        phoneTv.setOnClickListener(this)
        allPermissionCb.setOnClickListener(AllPermissionClickListener(this))
        phoneTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        phoneTv.paint.isAntiAlias = true
        // The message ID extra is required; the non-null assertion throws if it is absent.
        msgId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_MSG_ID")!!
        requestPermission = intent.getBooleanExtra(
            "com.hikvision.hikconnect.EXTRA_REQUSET_PERMISSIOM", false
        )
        if (requestPermission) {
            title_bar.setTitle(getString(R.string.site_auth_request))
        }
        messageInfo = intent.getParcelableExtra("com.hikvision.hikconnect.EXTRA_MSG_INFO")
        presenter = SiteOwnerTransferPresenter(this)
        presenter.messageInfo = messageInfo
        dismissWaitingDialog()
        if (messageInfo == null) {
            loadingFailLl.visibility = View.VISIBLE
        } else {
            // Trust-resource messages page their devices from the server, with only the footer
            // able to pull for more.
            if (messageInfo!!.isTrustResource) {
                devicePlv.setLoadingLayoutCreator(LoadingLayoutFactory())
                devicePlv.setOnRefreshListener(RefreshListener(this))
                devicePlv.mode = IPullToRefresh.Mode.PULL_FROM_END
                presenter.loadDeviceList(messageInfo!!.msgId, messageInfo!!.groupId, pageIndex)
            } else {
                val deviceNames = messageInfo!!.deviceNames
                // When the name list is empty, no adapter is set and the list stays blank.
                if (deviceNames.isNotEmpty()) {
                    devicePlv.setAdapter(
                        ArrayAdapter(
                            this,
                            R.layout.item_site_owner_transfer_list,
                            R.id.tv_device_name,
                            messageInfo!!.deviceNames
                        )
                    )
                    devicePlv.mode = IPullToRefresh.Mode.DISABLED
                }
            }
            // The originator row shows the sender's phone, or the email if the phone is empty, and
            // is hidden if both are empty or the message is not an owner transfer.
            if (messageInfo!!.isTransferOwner) {
                originatorLl.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(messageInfo!!.fromPhone)) {
                    originatorTv.text = ":" + messageInfo!!.fromPhone
                } else if (!TextUtils.isEmpty(messageInfo!!.fromEmail)) {
                    originatorTv.text = ":" + messageInfo!!.fromEmail
                } else {
                    originatorLl.visibility = View.GONE
                }
            } else {
                originatorLl.visibility = View.GONE
            }
            developerUserNameTv.text = messageInfo!!.companyName
            siteIdTv.text = messageInfo!!.groupId
            emailAddressTv.text = messageInfo!!.fromEmail
            phoneTv.text = messageInfo!!.fromPhone
            // Contact values in the ext JSON replace the plain message fields. If parsing fails,
            // the message fields stay in place.
            if (!TextUtils.isEmpty(messageInfo!!.ext)) {
                try {
                    val ext = JSONObject(messageInfo!!.ext)
                    val email = ext.optString("email")
                    // A value made only of two quote characters is treated as empty, just like a
                    // missing key.
                    if (!TextUtils.isEmpty(email) && email != "\"\"") {
                        emailAddressTv.text = email
                    }
                    val phone = ext.optString("phone")
                    if (!TextUtils.isEmpty(phone) && phone != "\"\"") {
                        phoneTv.text = phone
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The email and phone rows are made visible here only when their text ended up
            // non-empty.
            if (!TextUtils.isEmpty(emailAddressTv.text.toString())) {
                emailLl.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(phoneTv.text.toString())) {
                phoneLl.visibility = View.VISIBLE
            }
            siteTv.text = messageInfo!!.groupName
        }
        // The all-permission checkbox and the agreement line exist only for trust-resource
        // messages.
        if (messageInfo == null || !messageInfo!!.isTrustResource) {
            allPermissionCb.visibility = View.GONE
        } else {
            agreementLl.visibility = View.VISIBLE
            val agreementText = getString(R.string.have_read_and_agree_permission_statement)
            val termContext = getString(R.string.site_permission_statement)
            // The "{1}" placeholder in the sentence is filled with the statement title, and that
            // title's span is then made clickable.
            val finalText = agreementText.replace("{1}", termContext)
            val spannableString = SpannableString(finalText)
            val start = finalText.indexOf(termContext)
            // If the title cannot be found in the final text, the sentence is shown without a
            // link.
            if (start >= 0) {
                val span = AgreementClickableSpan(this)
                spannableString.setSpan(
                    span,
                    start,
                    start + termContext.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Without LinkMovementMethod the clickable span would not receive taps.
            agreementTv.movementMethod = LinkMovementMethod.getInstance()
            agreementTv.text = spannableString
        }
    }

    /**
     * Checks the box only when every device has policyId -1. An empty list also checks it. The
     * adapter calls this as its callback after a device's permission changes.
     */
    private fun updatePermissionCheckBox() {
        var all = true
        for (device in deviceList) {
            if (device.policyId != -1) {
                all = false
            }
        }
        allPermissionCb.isChecked = all

    }

    override fun onDeviceListLoaded(result: PageList<SiteDeviceInfo?>?) {
        if (result == null) {
            // A null result stops further paging, and the refresh still ends below.
            devicePlv.mode = IPullToRefresh.Mode.DISABLED
        } else {
            if (!result.hasNext) {
                devicePlv.mode = IPullToRefresh.Mode.DISABLED
            }
            val list = result.items
            // An empty or null page leaves the current list and adapter unchanged.
            if (!(list == null || list.isEmpty())) {
                // The first page replaces whatever was listed before; later pages append.
                if (pageIndex == 0) {
                    deviceList.clear()
                }
                // The items are cast to a collection of non-null devices before being added.
                deviceList.addAll(list as Collection<SiteDeviceInfo>)
                if (adapter == null) {
                    adapter = SiteOwnerTransferAdapter(
                        this,
                        deviceList,
                        this::updatePermissionCheckBox
                    )
                    devicePlv.setAdapter(adapter!!)
                } else {
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
        // Every loaded page ends the footer's refresh, also one that brought no devices.
        devicePlv.onRefreshComplete()
    }

    /**
     * Builds the pull layouts: a header without a time line and a normal footer.
     */
    private class LoadingLayoutFactory : PullToRefreshBase.LoadingLayoutCreator() {

        override fun createLoadingLayout(
            context: Context,
            isHeader: Boolean
        ): LoadingLayout {
            return if (isHeader) {
                PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME)
            } else {
                PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL)
            }
        }

    }

    private class RefreshListener(private val activity: SiteOwnerTransferActivity) :
        IPullToRefresh.OnRefreshListener<ListView> {

        override fun onRefresh(refreshView: PullToRefreshBase<ListView>?, headerOrFooter: Boolean) {
            // Only the footer loads more. The pre-increment requests the next page, starting at 1
            // after the first load of 0. A pull that asks for nothing ends at once.
            if (!headerOrFooter && activity.deviceList.isNotEmpty()) {
                activity.presenter.loadDeviceList(
                    activity.messageInfo!!.msgId,
                    activity.messageInfo!!.groupId,
                    ++activity.pageIndex
                )
            } else {
                refreshView?.onRefreshComplete()
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Copies the site ID text that is shown on screen to the clipboard as plain text.
            R.id.siteIdCopyIv -> {
                val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.setPrimaryClip(ClipData.newPlainText(null, siteIdTv.text))
                showToast(R.string.copy_success)
            }
            R.id.rejectTv -> {
                // The permission request path sends deviceList, with each device's policyId, along
                // with the message's appKey and groupId. A missing message gives empty strings.
                if (requestPermission) {
                    // 权限申请拒绝
                    presenter.rejectTransfer(msgId, messageInfo?.appKey ?: "", deviceList, messageInfo?.groupId ?: "")
                } else {
                    // The owner-transfer rejection calls SiteApi directly. The presenter's own
                    // listener handles the result, so the waiting dialog shown here is closed from
                    // there.
                    presenter.view.showWaitingDialog()
                    SiteApi.rejectOwnerTransfer(
                        presenter.messageInfo?.msgId,
                        presenter.messageInfo?.appKey,
                        presenter.userId()
                    ).asyncRemote(SiteOwnerTransferPresenter.RejectTransferListener(presenter))
                }
            }
            R.id.agreeTv -> {
                if (requestPermission) {
                    // The agreement must be ticked only when its row is visible, which is only for
                    // trust-resource messages.
                    if (agreementLl.visibility == View.VISIBLE) {
                        if (!agreementCb.isChecked) {
                            showToast(R.string.p_read_and_agree_permission_statement)
                            return
                        }
                    }
                    presenter.acceptTransfer(msgId, messageInfo?.appKey ?: "", deviceList, messageInfo?.groupId ?: "")
                } else {
                    // For a group transfer, a prompt is shown first unless
                    // PermissionStatement.flag, read after init, is already set. Confirming the
                    // prompt sets the flag and calls confirm. Every other case calls confirm at
                    // once.
                    if (messageInfo != null && messageInfo!!.isTransferGroup) {
                        PermissionStatement.init(this)
                        if (!PermissionStatement.flag.get()) {
                            val second =
                                getString(R.string.permission_statement_desc_last_bold)
                            val first =
                                getString(R.string.permission_statement_desc_front)
                            // The prompt joins the two texts with a newline, and the second text
                            // is made bold.
                            val message = SpannableString("$first\n$second")
                            val start = message.indexOf(second)
                            // The bold span is applied only when the second text is found after
                            // index 0.
                            if (start > 0) {
                                message.setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    start,
                                    start + second.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            AlertDialog.Builder(this)
                                .setTitle(R.string.kPrompt)
                                .setMessage(message)
                                .setPositiveButton(
                                    R.string.i_know,
                                    DialogConfirmListener(this)
                                )
                                .show()
                        } else {
                            presenter.confirm()
                        }
                    } else {
                        presenter.confirm()
                    }
                }

            }
            R.id.phoneTv -> {
                val number = phoneTv.text.toString()
                // The dial dialog offers a single entry: the phone number shown on screen.
                val dialog = ItemListDialog(this)
                val list = ArrayList<String>()
                list.add(number)
                dialog.setItems(list)
                dialog.onItemClickListener = DialItemClickListener(this, list)
                dialog.show()
            }
        }
    }

    private class DialItemClickListener(
        private val activity: SiteOwnerTransferActivity,
        private val list: ArrayList<String>
    ) : ItemListDialog.OnItemClickListener {

        /**
         * ACTION_DIAL with a tel: URI opens the dialer filled with the number and does not place
         * the call.
         */
        override fun onItemClick(dialog: Dialog?, position: Int) {
            dialog?.dismiss()
            val intent = Intent()
            intent.action = Intent.ACTION_DIAL
            intent.data = Uri.parse("tel:" + list[position])
            activity.startActivity(intent)
        }

    }

    private class DialogConfirmListener(private val activity: SiteOwnerTransferActivity) :
        DialogInterface.OnClickListener {

        /**
         * Records that the statement was seen, so later group transfers skip the prompt, then goes
         * on with confirm.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
            PermissionStatement.flag.set(true)
            activity.presenter.confirm()
        }

    }

    private class AllPermissionClickListener(private val activity: SiteOwnerTransferActivity) :
        View.OnClickListener {

        /**
         * Runs after the checkbox has toggled, so isChecked is the new state. Checked sets
         * policyId -1 on every device, and unchecked sets 0. The adapter then redraws.
         */
        override fun onClick(v: View?) {
            val policyId =
                if (activity.allPermissionCb.isChecked) -1 else 0
            for (device in activity.deviceList) {
                device.policyId = policyId
            }
            if (activity.adapter != null) {
                activity.adapter!!.notifyDataSetChanged()
            }
        }

    }

    private class AgreementClickableSpan(private val activity: SiteOwnerTransferActivity) :
        ClickableSpan() {

        /**
         * Draws the statement link in color c14 with no underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = activity.resources.getColor(R.color.c14)
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            activity.showPermissionStatement()
        }

    }

    /**
     * Opens the permission statement page through the routed ActivityUtilsService, titled with the
     * statement string.
     */
    private fun showPermissionStatement() {
        val service = ARouter.getInstance()
            .navigation(ActivityUtilsService::class.java)
        service.startPageForResult(
            this,
            SiteUrls.permissionStatementUrl(),
            R.string.site_permission_statement
        )
    }

    override fun onError(errorCode: Int) {
        // Error code 100009 closes the screen without a toast. Any other code is appended to the
        // failure message; a page that failed to load ends its refresh and is asked again on the next pull.
        if (errorCode == 100009) {
            finish()
        } else {
            showToast(getString(R.string.add_camera_fail_server_exception) + errorCode)
            if (devicePlv.isRefreshing) {
                pageIndex--
                devicePlv.onRefreshComplete()
            }
        }
    }

    /**
     * Presenter callback that leaves the screen as a back press would.
     */
    override fun onBack() {
        onBackPressed()
    }

    /**
     * With no message or a non-owner transfer, the same message is passed on to
     * SiteAuthRequestActivity. For an owner transfer, an event is posted instead so listeners
     * refresh the channel list. Either way the screen closes.
     */
    override fun onNext() {
        if (messageInfo == null || !messageInfo!!.isTransferOwner) {
            val intent = Intent(this, SiteAuthRequestActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_MSG_INFO", messageInfo)
            this.startActivity(intent)
        } else {
            EventBus.getDefault().post(SetRefreshingChannelListViewEvent())
        }
        finish()
    }

    /**
     * Presenter callbacks for cancel and completion both simply close the screen.
     */
    override fun onCancel() {
        finish()
    }

    override fun onDone() {
        finish()
    }
}
