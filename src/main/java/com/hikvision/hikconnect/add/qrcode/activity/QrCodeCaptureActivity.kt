/*
 * Portrait QR-code capture screen that takes a decoded string and routes it to the next screen.
 * The route can be a registered dispatcher, a local-device scan result list, an async parse into a
 * QrCodeResult, or a device-share handler. handleDecode is the entry point for decoded text. When
 * a dispatcher needs a login first, the text is kept in resultString and replayed when a matching
 * LoginEvent arrives on the EventBus. Intent extras read in onCreate decide both the visible
 * controls and the target in handleQrResult: alarm-host subsystem, alarm-host list, or the normal
 * add-device flow. QrCodeParseManager and the EventBus registration are set up in onCreate and
 * released in onDestroy.
 */
package com.hikvision.hikconnect.add.qrcode.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hik.mobileutility.MobileUtility
import com.hikvision.hikconnect.add.localdevice.AddDeviceHomeActivity
import com.hikvision.hikconnect.add.qrcode.fragment.AddDevicePromptFragment
import com.hikvision.hikconnect.add.qrcode.fragment.FindQRCodeTipsDialogFragment
import com.hikvision.hikconnect.add.qrcode.parse.entity.QrCodeResult
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.eventbus.LoginEvent
import com.hikvision.hikconnect.sdk.exception.ExtraException
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.scan.dispatch.DispatcherRepository
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LocalValidate
import com.hikvision.hikconnect.sdk.util.Utils
import com.mcu.iVMS.base.constant.DeviceConstant
import com.mcu.iVMS.entity.LocalDevice
import com.mcu.iVMS.entity.LocalDeviceQRCodeInfo
import com.mcu.iVMS.ui.control.devices.qrcode.ScanResultActivity
import com.ys.yslog.YsLog
import com.zijunlin.Zxing.Demo.view.ViewfinderView

import java.io.Serializable

import kotlinx.android.synthetic.main.qrcode_capture_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AppPreferences
import unnamed.AxiomHubDataManager
import unnamed.DeviceManagerPreference
import unnamed.GlobalVariable
import unnamed.LocalInfo
import unnamed.Logger
import unnamed.LoginStateManager
import unnamed.PreviewSizeEvent
import unnamed.QrCameraController
import unnamed.QrCodeContentParser
import unnamed.QrCodeParseCallback
import unnamed.QrCodeParseManager
import unnamed.R
import unnamed.UserActionEvent

@Route(path = "/device/add/qrCodeCaptureActivity")
class QrCodeCaptureActivity : BaseQrCodeActivity(), View.OnClickListener {
    companion object {
        private val TAG = QrCodeCaptureActivity::class.java.name
    }

    /**
     * Created in onCreate and created again on each handleQrResult call before the serial number
     * is checked.
     */
    private var localValidate: LocalValidate? = null
    private var fromAxiom: Boolean = false
    private var returnAfterSuccess = false
    private var isFromShare = false
    private var intent: Intent = Intent()
    /**
     * Stays -1 unless the caller passes a subsystem id; any other value switches the screen to
     * alarm-host subsystem mode in onCreate and handleQrResult.
     */
    private var defendSubsysId = -1
    /**
     * Last non-empty decoded text, kept so the LoginEvent handler can run handleDecode again after
     * the user logs in.
     */
    private var resultString = ""
    private var showAddTip = true
    private var showEdit = true
    private var title: String? = ""

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the activity is locked to portrait before its window and
        // camera preview are built.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        super.onCreate(savedInstanceState)
        setContentView(R.layout.qrcode_capture_activity)

        //初始化二维码扫描资源
        QrCodeParseManager.initialize()

        // Needed for both onEventMainThread subscribers; onDestroy undoes it, so registration
        // lasts for the activity's lifetime.
        EventBus.getDefault().register(this)

        intent = getIntent()
        localValidate = LocalValidate()
        defendSubsysId = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID", -1)
        fromAxiom = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_FROM_AXIOM", false)
        returnAfterSuccess = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_RETURN_AFTER_SUCCESS", false)
        isFromShare = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_IS_FROM_SHARE", false)
        //是否显示手动添加提示
        showAddTip = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_QRCODE_IS_SHOW_ADD_TIP",true)
        //是否显示手动添加按钮
        showEdit = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_QRCODE_IS_SHOW_EDIT", true)
        //标题
        title = intent.getStringExtra("com.hikvision.hikconnectEXTRA_QRCODE_TITLE")
        // An extra that is missing, empty or only whitespace falls back to the default scan title.
        if (title.isNullOrBlank()) {
            title = getString(R.string.scan_title_txt)
        }
        // The listener stays attached and reports the root height to the camera controller on
        // every layout pass.
        root_layout?.viewTreeObserver?.addOnGlobalLayoutListener(RootLayoutListener(this))


        title_bar?.setTitle(title)
        title_bar?.showBack()

        // The manual-add edit button is skipped when the caller wants to return after success,
        // even if showEdit is true.
        if (showEdit && !returnAfterSuccess) {
            title_bar?.rightText(R.drawable.title_edit, EditClickListener(this))
        }

        flash_switch?.isChecked = false
        flash_switch?.setOnCheckedChangeListener(FlashCheckedChangeListener(this))
        flash_switch?.isChecked = false


        gallery_btn?.setOnClickListener(GalleryClickListener(this))

        // The guide tip is tied to showEdit, not showAddTip; the subsystem and Axiom branches
        // below may hide it again.
        if (showEdit) {
            tips?.visibility = View.VISIBLE
            tips?.text = Html.fromHtml("<u>" + getString(R.string.capture_guid_tip) +"</u>")
            tips.setOnClickListener(FindTipsClickListener(this))
            // On tablets the tip's bottom margin is recalculated once, after layout, by
            // TipsLayoutListener.
            if (isPad()) {
                tips?.viewTreeObserver?.addOnGlobalLayoutListener(
                    TipsLayoutListener(this)
                )
            }
        }

        //报警主机
        if (defendSubsysId != -1) {
            gallery_btn?.visibility = View.GONE
            tips?.visibility = View.GONE
            if (intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_IS_DETECTOR", false)) {
                detect_tips?.visibility = View.VISIBLE
            } else {
                detect_tips?.visibility = View.VISIBLE
                detect_tips?.text = getString(R.string.wireless_device_qrcode_tips)
            }
            title_bar?.removeRightViews()
            title_bar?.rightText(R.drawable.title_edit, SubsysClickListener(this))
        }

        // Runs after the subsystem block, so when both extras are set the Axiom right button
        // replaces the subsystem one.
        if (fromAxiom) {
            tips?.visibility = View.GONE
            tv_add_remote_ctrl?.visibility = View.VISIBLE
            qr_code_tip?.visibility = View.VISIBLE
            tv_add_remote_ctrl?.text = Html.fromHtml("<u>" + getString(R.string.add_remote_ctrl) + "</u>")
            tv_add_remote_ctrl?.setOnClickListener(this)
            title_bar?.removeRightViews()
            title_bar?.rightText(R.drawable.title_edit, AlarmHostClickListener(this))
        }

        if (showAddTip) {
            //是否显示提示
            val showPrompt = AppPreferences.SHOW_ADD_DEVICE_PROMPT.get()!!
            if (showPrompt) {
                // Posted with a 100 ms delay on root_layout, so the prompt fragment is added into
                // root_layout after onCreate has returned.
                root_layout.postDelayed(ShowPromptRunnable(this), 100)
            }
        }
        // In local mode while bound to login, the screen forwards to the search page with type 1
        // and closes. The setup above has already run by then.
        if (LoginStateManager.isLocalMode() && GlobalVariable.IS_BOUND_TO_LOGIN.get()) {
            ARouter.getInstance()
                .build("/addModule/device/add/search").withInt("type", 1)
                .navigation()
            finish()
        }
    }

    private class RootLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        private val activity: QrCodeCaptureActivity

        constructor(activity: QrCodeCaptureActivity) {
            this.activity = activity
        }

        override fun onGlobalLayout() {
            if (activity.root_layout == null) {
                return
            }
            // Height falls back to 0 if root_layout becomes null between the check and the read.
            QrCameraController.setContainerHeight(activity.root_layout?.height ?: 0)
        }

    }

    private class EditClickListener : View.OnClickListener {
        private val activity: QrCodeCaptureActivity

        constructor(activity: QrCodeCaptureActivity) {
            this.activity = activity
        }

        override fun onClick(view: View) {
            activity.goToManualAdd()
        }
    }

    private class FlashCheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        private val activity: QrCodeCaptureActivity

        constructor(activity: QrCodeCaptureActivity) {
            this.activity = activity
        }

        /**
         * Drives the torch from the switch state; onPause sets the switch to false, which turns
         * the light off through this listener when it was on.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                QrCameraController.getInstance().openLight()
            } else {
                QrCameraController.getInstance().closeLight()
            }
        }
    }

    private class GalleryClickListener : View.OnClickListener {
        private val activity: QrCodeCaptureActivity

        constructor(activity: QrCodeCaptureActivity) {
            this.activity = activity
        }

        override fun onClick(view: View) {
            val pickIntent = Intent(Intent.ACTION_PICK)
            pickIntent.type = "image/*"
            // Request code 3 is the one onActivityResult checks to restart decoding after the
            // picker returns.
            activity.startActivityForResult(pickIntent, 3)
        }
    }

    override fun getPreviewView(): SurfaceView {
        return preview_view
    }

    public override fun onPause() {
        super.onPause()
        //关闭闪关灯
        flash_switch?.isChecked = false
    }

    private class SubsysClickListener : View.OnClickListener {
        private val activity: QrCodeCaptureActivity

        constructor(activity: QrCodeCaptureActivity) {
            this.activity = activity
        }

        override fun onClick(view: View) {
            // Opens the alarm channel for this activity's subsystem with a null serial, so the
            // user enters it by hand.
            ARouter.getInstance().navigation(AlarmHostService::class.java)
                .openAlarmChannel(activity, activity.defendSubsysId, null)
        }
    }

    private class AlarmHostClickListener : View.OnClickListener {
        private val activity: QrCodeCaptureActivity

        constructor(activity: QrCodeCaptureActivity) {
            this.activity = activity
        }

        override fun onClick(view: View) {
            // Opens the alarm list with a null serial, the manual counterpart of the serial-based
            // call in handleQrResult.
            ARouter.getInstance().navigation(AlarmHostService::class.java)
                .openAlarmListBySerial(activity, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PreviewSizeEvent) {
        if (this.preview_view != null) {
            // Events with a height of 0 or less are ignored, so the preview keeps its last valid
            // size.
            if (event.height > 0) {
                val param = this.preview_view.getLayoutParams() as FrameLayout.LayoutParams
                param.height = event.height
                param.width = event.width
                this.preview_view.setLayoutParams(param)
            }
        }
    }

    override fun onDestroy() {
        // Releases the parse resources acquired by QrCodeParseManager.initialize in onCreate, then
        // stops event delivery before the base class tears down.
        QrCodeParseManager.release()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Restarts decoding whatever the result code, so a cancelled pick also resumes scanning.
        if (requestCode == 3) {
            QrCameraController.getInstance().startDecode()
        }
    }

    private class ShowPromptRunnable : Runnable {
        private val activity: QrCodeCaptureActivity

        constructor(activity: QrCodeCaptureActivity) {
            this.activity = activity
        }

        public override fun run() {
            // Added to root_layout, so the prompt is drawn over the camera preview in the same
            // container.
            activity.getSupportFragmentManager().beginTransaction().add(R.id.root_layout, AddDevicePromptFragment()).commit()
        }
    }

    private class FindTipsClickListener : View.OnClickListener {
        private val activity: QrCodeCaptureActivity

        constructor(activity: QrCodeCaptureActivity) {
            this.activity = activity
        }

        override fun onClick(view: View) {
            // Logs the user action before showing the tips dialog.
            YsLog.log(UserActionEvent(170001))
            // From a share the dialog gets device type 1 and platform list [2]; otherwise type 2
            // and an empty list.
            val deviceType = if (activity.isFromShare) 1 else 2
            val platformTypes = ArrayList<Int>()
            if (activity.isFromShare) {
                platformTypes.add(2)
            }

            FindQRCodeTipsDialogFragment.newInstance(deviceType,platformTypes).show(activity.getSupportFragmentManager(),
                "tips")
        }
    }

    private class TipsLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        private val activity: QrCodeCaptureActivity

        constructor(activity: QrCodeCaptureActivity) {
            this.activity = activity
        }

        override fun onGlobalLayout() {
            if (activity.tips == null) {
                return
            }
            // The tag marks that the margin was already set; the listener is never removed, so
            // without this check every later layout pass would recompute it.
            if (activity.tips?.tag != null) {
                return
            }
            val tipViewHeight = activity.tips?.measuredHeight ?: 0
            val height: Int = activity.resources.displayMetrics.heightPixels
            val realHeight = height - Utils.dip2px(activity,45F)
            //底部边距取可用高度的5%，再减去提示文字高度的一半
            val bottomMargin : Int = (realHeight  * 0.05f - tipViewHeight/2).toInt()
            Logger.info(TAG, "height:$realHeight"+ "bottomMargin:$bottomMargin" +"tipViewHeight:$tipViewHeight")
            (activity.tips?.layoutParams as FrameLayout.LayoutParams).bottomMargin = if(bottomMargin>=0) bottomMargin else 0
            // Assigning the same params object back makes the view take the new margin on the next
            // layout.
            activity.tips?.layoutParams = activity.tips?.layoutParams
            activity.tips?.tag = "Have Reset"
        }
    }

    override fun getViewfinderView(): ViewfinderView {
        return viewfinder_view
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginEvent?) {
        if (event != null) {
            // Replays only when login succeeded (resultCode 0) and fromPage is 1, the same
            // attention page that handleDecode passes to the login route.
            if (event.resultCode == 0 && event.fromPage == 1) {
                this.handleDecode(this.resultString)
            }
        }
    }

    override fun handleDecode(s: String?) {
        // Null or empty input is logged and dropped without changing resultString.
        if (TextUtils.isEmpty(s)) {
            Logger.debug(
                TAG, "handleDecode-> resultString is null")
            return
        }
        Logger.debug(
            TAG, "resultString length = ${s?.length}")
        resultString = s ?: ""
        // A reset-password QR is turned into JSON, and that JSON (not the raw text) is what the
        // dispatcher and the async parser receive.
        val password = QrCodeContentParser.parseResetPassword(s)
        var content: String?
        if (password != null) {
            content = JsonUtils.toJson(password)
        } else {
            content = s
        }

        var dispatcher = DispatcherRepository.getInstance().dispatch(content)
        if (dispatcher != null) {
            //已经登录了退出该页面,未登录先登录
            if (dispatcher.isLoginStateMatched(LoginStateManager.getLoginState())) {
                dispatcher.execute(this, returnAfterSuccess)
                return
            }else{
                // Not logged in: opens login and stops, and the LoginEvent handler replays
                // resultString later. Logged in but with a mismatched state falls through to the
                // checks below.
                if (!LoginStateManager.hasLoggedIn()){
                    ARouter.getInstance()
                        .build("/account/login")
                        .withBoolean("com.hikvision.hikconnect.EXTRA_COLSE_SELF", true)
                        .withInt("com.hikvision.hikconnect.EXTRA_ATTENTION_PAGE", 1)
                        .navigation(this)
                    return
                }
            }
        }

        // These checks use the raw text s, not the JSON content, to look for local-device QR data.
        var localDeviceList = MobileUtility.getInstance().getDeviceList(s)
        var localDeviceScanInfoList = LocalDeviceQRCodeInfo.switchToLocalDeviceQRCodeInfos(localDeviceList)
        // 验证是否是iVMS定义的二维码
        if (localDeviceScanInfoList != null && localDeviceScanInfoList.size > 0) {
            var intent = Intent(this, ScanResultActivity::class.java)
            intent.putExtra("scanlist", localDeviceScanInfoList as Serializable)
            startActivity(intent)
            finish()
            return
        }
        // The parse result comes back through the callback into handleQrResult. The share check
        // below runs straight after the parse call, without waiting for that result.
        QrCodeParseManager.parse(content!!, object : QrCodeParseCallback {
            override fun onResult(result: QrCodeResult) {
                handleQrResult(result)
            }
        })

        // Any text that parses as a device share is also handed to the camera list service.
        val share = QrCodeContentParser.parseDeviceShare(s)
        if (share != null) {
            ARouter.getInstance().navigation(CameraListService::class.java)
                .shareDeviceByQrCode(share)
        }
    }

    private fun goToManualAdd() {
        // Logged-in users start manual add in DDNS mode and others in IP/domain mode. The mode is
        // saved in preferences and also set on the device handed to AddDeviceHomeActivity.
        val device = LocalDevice()
        if (LocalInfo.getInstance().isLogin()) {
            DeviceManagerPreference.getInstance().setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.DDNS.modeValue)
            device.setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.DDNS)
        } else {
            DeviceManagerPreference.getInstance().setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN.modeValue)
            device.setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN)
        }
        AddDeviceHomeActivity.setLocalDevice(device)
        val addDeviceIntent = Intent()
        addDeviceIntent.putExtra("device_action_key", 0)
        addDeviceIntent.setClass(this, AddDeviceHomeActivity::class.java)
        startActivity(addDeviceIntent)
    }

    private fun handleQrResult(result: QrCodeResult) {
        // Subsystem mode takes priority and passes the scanned serial number to the alarm channel,
        // even if it is empty.
        if (defendSubsysId != -1) {
            ARouter.getInstance().navigation(AlarmHostService::class.java)
                .openAlarmChannel(this, defendSubsysId, result.serialNo)
            return
        }
        // Axiom mode opens the alarm list only for a non-empty serial and otherwise just returns,
        // with no toast and no scan restart.
        if (fromAxiom) {
            if (!TextUtils.isEmpty(result.serialNo)) {
                ARouter.getInstance().navigation(AlarmHostService::class.java)
                    .openAlarmListBySerial(this, result.serialNo)
            }
            return
        }
        localValidate = LocalValidate()
        try {
            // Throws ExtraException with an error code for a null or illegal serial. The codes
            // below pick the toast, and any other code is shown with its number.
            localValidate!!.validateSerialNo(result.serialNo)
            Logger.trace(TAG, result.serialNo)
        } catch (e: ExtraException) {
            val errorCode = e.errorCode
            when (errorCode) {
                LocalValidate.SERIAL_NO_IS_NULL -> showToast(R.string.serial_number_is_null)
                LocalValidate.SERIAL_NO_IS_ILLEGAL -> showToast(R.string.serial_number_is_illegal)
                else -> {
                    showToast(R.string.serial_number_error, errorCode)
                    Logger.debug(TAG, "handleLocalValidateSerialNoFail-> unkown error, errCode:$errorCode")
                }
            }
            if (captureHandler != null) {
                // The handler's restart_preview message goes out 1 s after the toast, so scanning
                // resumes; without a handler it does not resume from here.
                captureHandler!!.sendEmptyMessageDelayed(R.id.restart_preview, 1000L)
            }
            viewfinder_view?.visibility = View.VISIBLE
            Logger.debug(TAG, "searchCameraBySN-> local validate serial no fail, errCode:" + e.errorCode)
            return
        }
        // With no connection, scanning restarts and a network toast is shown before any login or
        // add step.
        if (!NetworkManager.getInstance().getNetworkInfo().isConnected) {
            restartScan()
            showToast(R.string.query_camera_fail_network_exception)
            return
        }
        // Logged out: login is opened with the close-self flag but without the attention page, so
        // the LoginEvent handler does not replay this result.
        if (!LocalInfo.getInstance().isLogin()) {
            ARouter.getInstance()
                .build("/account/login")
                .withBoolean("com.hikvision.hikconnect.EXTRA_COLSE_SELF", true)
                .navigation(this)
            return
        }
        val device = LocalDevice()
        // Saves DDNS as the reg mode, then reads it back from preferences to set the device's
        // mode.
        DeviceManagerPreference.getInstance().setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.DDNS.modeValue)
        device.setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.getMode(DeviceManagerPreference.getInstance().getRegMode()))
        AddDeviceHomeActivity.setLocalDevice(device)
        val service = ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
        // Hands every parsed field to the add-device navigation. If the service lookup returns
        // null, nothing happens.
        service?.navigateToAddDevice(this, result.serialNo, result.verifyCode, result.deviceType,
            result.deviceModel, result.deviceCategory, result.extraInfo)
    }

    override fun isNeedRequestPermission() = false

    /**
     * Registered as the click listener of tv_add_remote_ctrl in onCreate. The flash_switch branch
     * flips the switch and the torch together.
     */
    override fun onClick(v: View) {
        val id = v.id
        when(id){
            R.id.flash_switch -> {
                if (flash_switch?.isChecked == true){
                    flash_switch?.isChecked = false
                    QrCameraController.getInstance().closeLight()
                }else{
                    flash_switch?.isChecked = true
                    QrCameraController.getInstance().openLight()
                }
            }
            R.id.tv_add_remote_ctrl -> {
                // A hybrid Axiom hub opens the alarm status screen; any other model opens the
                // alarm message screen.
                if(DeviceModel.AXIOM_HYBRID == AxiomHubDataManager.getInstance().getDeviceModel()) {
                    ARouter.getInstance().navigation(AlarmHostService::class.java)
                        .openAlarmStatus(this@QrCodeCaptureActivity)
                }else{
                    ARouter.getInstance().navigation(AlarmHostService::class.java)
                        .openAlarmMessage(this@QrCodeCaptureActivity)
                }
            }
        }
    }

}
