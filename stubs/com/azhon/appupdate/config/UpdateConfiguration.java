// Stand-in for the app-update library's options (com.azhon.appupdate, not served here). The stand-in shows no
// notification, toast or dialog, so only the downloader and the listener are kept.
package com.azhon.appupdate.config;

import com.azhon.appupdate.base.BaseHttpDownloadManager;
import com.azhon.appupdate.listener.OnDownloadListener;

public class UpdateConfiguration {
    private BaseHttpDownloadManager httpManager;
    private OnDownloadListener onDownloadListener;

    /**
     * Ignored; in the library this flag switches the library's own logging.
     */
    public UpdateConfiguration setEnableLog(boolean enableLog) {
        return this;
    }

    /**
     * Ignored; in the library this flag opens the installer after the download.
     */
    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        return this;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        return this;
    }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        return this;
    }

    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        return this;
    }

    public UpdateConfiguration setHttpManager(BaseHttpDownloadManager httpManager) {
        this.httpManager = httpManager;
        return this;
    }

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public BaseHttpDownloadManager getHttpManager() {
        return httpManager;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }
}
