// Stand-in for the app-update library's download listener (com.azhon.appupdate, not served here): the downloader
// reports start, progress, the finished file and errors through it.
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {
    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void error(Exception e);
}
