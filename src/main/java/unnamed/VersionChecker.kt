/*
 * Runs an in-app APK upgrade through one shared instance. Permission results and settings results
 * are routed into onPermissionResult and onActivityResult, and both lead to startUpdateFlow. That
 * method installs an already downloaded APK whose MD5 matches, or downloads one through the
 * appupdate DownloadManager with this object as its listener. UpdateStatus holds the shared state:
 * 0 means idle and drops the current info, and 3 is set just before a download begins.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.azhon.appupdate.base.BaseHttpDownloadManager
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnDownloadListener
import com.azhon.appupdate.manager.DownloadManager
import com.azhon.appupdate.utils.ApkUtil
import com.azhon.appupdate.utils.LogUtil
import com.hikvision.hikconnect.localmgt.about.update.entity.CheckUpdateEntity
import com.hikvision.hikconnect.sdk.util.FileUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.mcu.iVMS.base.NetStatusUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class VersionChecker private constructor() : OnDownloadListener {
    /**
     * Holds one upgrade's check result, the save directory and APK file name that make up the
     * local path, the authorities passed to install and download, and the expected MD5.
     */
    data class AppUpdateInfo(
        var updateInfo: CheckUpdateEntity? = null,
        var savedPath: String? = null,
        var appName: String? = null,
        var authorities: String? = null,
        var md5: String? = null
    )

    object UpdateStatus {
        private var status: Int = 0
        private var currentInfo: AppUpdateInfo? = null

        /**
         * 设置升级进度, 0 时清空当前升级信息
         */
        fun setStatus(status: Int) {
            synchronized(this@UpdateStatus) {
                // Status only rises, except for 0. At 3, setStatus(2) is ignored and setStatus(5)
                // is stored. A 0 is always accepted and also drops currentInfo.
                if (this.status > status && status != 0) return
                this.status = status
                if (status == 0) {
                    currentInfo = null
                }
            }
        }

        fun getStatus(): Int {
            synchronized(this@UpdateStatus) {
                return status
            }
        }

        fun getCurrentInfo(): AppUpdateInfo? {
            synchronized(this@UpdateStatus) {
                return currentInfo
            }
        }
    }

    companion object {
        @Volatile
        private var instance: VersionChecker? = null
        /**
         * Request code a permission result must carry for onPermissionResult to act.
         * REQUEST_SETTING plays the same role for the settings result in onActivityResult.
         */
        private const val REQUEST_NUMBER: Int = 100
        private const val REQUEST_SETTING: Int = 1

        fun getInstance(): VersionChecker {
            instance ?: synchronized(VersionChecker::class.java) {
                if (instance == null) {
                    instance = VersionChecker()
                }
            }
            return instance!!
        }

        /**
         * Opens the per-app install-unknown-apps settings screen for this package. Its result
         * returns through onActivityResult with REQUEST_SETTING.
         */
        private fun openUnknownSourcesSettings(activity: Activity) {
            val packageUri = Uri.parse("package:" + activity.packageName)
            val intent = Intent(Settings
                .ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri
            )
            activity.startActivityForResult(intent, REQUEST_SETTING)
        }
    }

    private var downloader: ApkDownloadManager? = null

    var updateStatus: UpdateStatus = UpdateStatus

    /**
     * Retrofit client for UpdateApi with a 15-second connect timeout, XML parsed by the Simple XML
     * converter, and calls adapted by CallAdapterProvider.
     */
    private val service = Retrofit.Builder()
        .client(
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .build()
        )
        .addConverterFactory(SimpleXmlConverterFactory.create())
        .addCallAdapterFactory(CallAdapterProvider.create())
        .baseUrl("https://www.versions.example/api/1.0/")
        .build()
        .create(UpdateApi::class.java)

    override fun downloading(max: Int, progress: Int) {
        // The percentage is computed in float. For example, 50 of 200 gives 25%. With a max of 0
        // the result is infinite or NaN, so toInt yields Int.MAX_VALUE or 0 instead of throwing.
        LogUtil.d("VersionChecker", "下载中 ${(progress * 100.0f / max).toInt()}%")
    }

    override fun done(file: File?) {
        // Ending a download, here or in error, resets the status to 0 and clears the current info,
        // so the >= 3 check no longer blocks a new flow.
        updateStatus.setStatus(0)
        LogUtil.d("VersionChecker", "结束 apk->${file?.absolutePath}")
    }

    override fun error(exception: Exception) {
        updateStatus.setStatus(0)
        LogUtil.d("VersionChecker", "下载失败")
    }

    override fun start() {}

    /**
     * Acts only on REQUEST_NUMBER. An empty or denied result opens the unknown-sources settings on
     * API 26 and above, because that settings action exists only from API 26; older devices are
     * reset to idle.
     */
    fun onPermissionResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        if (requestCode == REQUEST_NUMBER) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startUpdateFlow(activity)
            } else {
                if (Build.VERSION.SDK_INT >= 26) {
                    openUnknownSourcesSettings(activity)
                } else {
                    updateStatus.setStatus(0)
                }
            }
        }
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int) {
        // Only a REQUEST_SETTING result with RESULT_OK resumes the flow. Every other result,
        // whatever its request code, shows the no-permission toast and resets the status.
        if (requestCode == REQUEST_SETTING && resultCode == Activity.RESULT_OK) {
            startUpdateFlow(activity)
        } else {
            Utils.showToast(activity, R.string.no_permission)
            updateStatus.setStatus(0)
        }
    }

    private fun startUpdateFlow(activity: Activity) {
        with(activity) {
            if (!Utils.isNetworkAvailable(this)) {
                Utils.showToast(this, R.string.kErrorNetworkNotReachable)
                updateStatus.setStatus(0)
                return
            }

            // A status of 3 or more, which downloadApk sets before downloading, ends the flow here
            // with a reset rather than starting another download.
            if (updateStatus.getStatus() >= 3) {
                updateStatus.setStatus(0)
                return
            }

            val currentInfo = updateStatus.getCurrentInfo() ?: run {
                Utils.showToast(this, R.string.kUpdateCheckFail)
                updateStatus.setStatus(0)
                return
            }

            // The path joins savedPath, a separator and appName, so /data/dl and app.apk give
            // /data/dl/app.apk. A null part is written as the text null.
            val file = File(currentInfo.savedPath + File.separator + currentInfo.appName)
            val realMd5 = FileUtil.getFileMd5(file)
            // An existing file whose MD5 matches the expected one goes to ApkUtil.installApk, and
            // nothing is downloaded.
            if (file.exists() && realMd5 != null && realMd5 == updateStatus.getCurrentInfo()?.md5) {
                ApkUtil.installApk(this, currentInfo.authorities, file)
                updateStatus.setStatus(0)
                return
            }

            // updateInfo must be non-null here, or the !! throws. A null or empty address shows a
            // server-error toast and resets the status.
            val address = currentInfo.updateInfo!!.appInfo.address
            if (address.isNullOrEmpty()) {
                Utils.showToast(LocalInfo.getInstance().getContext(), R.string.kServerError)
                updateStatus.setStatus(0)
                return
            }

            // Off Wi-Fi, the download waits for the user's choice in an uncancelable dialog. The
            // status stays unchanged until a button is pressed, and Cancel resets it to 0.
            if (!NetStatusUtil.isWifiConnected()) {
                val view = CommonDialog.Builder(this)
                view.setTitle(R.string.kPrompt)
                view.setMessage(resources.getString(R.string.net_4g_tip))
                view.setPositiveButton(R.string.common_download,
                    DialogInterface.OnClickListener { _, _ ->
                        val downloadURL = currentInfo.updateInfo!!.appInfo.address
                        downloadApk(
                            this, downloadURL, currentInfo
                                .appName, currentInfo.savedPath,
                            currentInfo.authorities
                        )
                    })
                view.setNegativeButton(R.string.kCancel,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        updateStatus.setStatus(0)
                    })
                view.setUncancelable()
                view.setNotCanceledOnTouchOutside()
                view.create().show()
            } else {
                val downloadURL = currentInfo.updateInfo!!.appInfo.address
                downloadApk(
                    this, downloadURL, currentInfo
                        .appName, currentInfo.savedPath,
                    currentInfo.authorities
                )
            }
        }
    }

    private fun downloadApk(
        context: Context,
        url: String?,
        appName: String?,
        savedPath: String?,
        authorities: String?
    ) {
        // Builds a new ApkDownloadManager on the LocalInfo context when there is none, or when its
        // save path differs from savedPath; otherwise the existing one is reused.
        if (downloader == null || savedPath != downloader?.getSavePath()) {
            downloader = ApkDownloadManager(LocalInfo.getInstance().getContext(), savedPath)
        }
        if (downloader!!.isDownloading()) {
            Utils.showToast(LocalInfo.getInstance().getContext(), R.string.upgrade_status_downloading)
            updateStatus.setStatus(0)
            return
        }

        val config = UpdateConfiguration()
            .setEnableLog(true)
            .setJumpInstallPage(true)
            .setShowNotification(true)
            .setEnableLog(true)
            .setHttpManager(downloader as BaseHttpDownloadManager)
            .setShowBgdToast(false)
            .setForcedUpgrade(false)
            .setOnDownloadListener(this)
        // Set before the download starts, so a repeated startUpdateFlow stops at its >= 3 check.
        updateStatus.setStatus(3)

        DownloadManager.getInstance(context)
            .setApkName(appName)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setApkUrl(url)
            .setConfiguration(config)
            .setAuthorities(authorities)
            .download()
    }
}
