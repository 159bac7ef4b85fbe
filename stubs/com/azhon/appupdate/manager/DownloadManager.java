// Stand-in for the app-update library's DownloadManager (com.azhon.appupdate, not served here): download() runs the
// configured downloader on a worker thread, which fetches the address and reports to the configured listener.
package com.azhon.appupdate.manager;

import android.content.Context;

import com.azhon.appupdate.config.UpdateConfiguration;

public class DownloadManager {
    private String apkName;
    private String apkUrl;
    private UpdateConfiguration configuration;

    public static DownloadManager getInstance(Context context) {
        return new DownloadManager();
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    /** The notification icon; the stand-in shows no notification. */
    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** The FileProvider authority used to install; the stand-in installs nothing itself. */
    public DownloadManager setAuthorities(String authorities) {
        return this;
    }

    public void download() {
        new Thread(() -> configuration.getHttpManager()
                .download(apkUrl, apkName, configuration.getOnDownloadListener()), "apk-download").start();
    }
}
