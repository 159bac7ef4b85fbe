// Stand-in for the app-update library's downloader base (com.azhon.appupdate, not served here): the app's own
// downloader fetches the APK and reports to the listener.
package com.azhon.appupdate.base;

import com.azhon.appupdate.listener.OnDownloadListener;

public abstract class BaseHttpDownloadManager {
    /**
     * Downloads apkUrl into a file named apkName, reporting to the listener; blocks until done or failed.
     */
    public abstract void download(String apkUrl, String apkName, OnDownloadListener listener);
}
