// Stand-in for the app-update library's ApkUtil (com.azhon.appupdate, not served here): hands the APK to the
// system installer.
package com.azhon.appupdate.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class ApkUtil {
    /**
     * Opens the installer for the file; authorities names the app's FileProvider, which this build has not, so
     * the file's own URI is passed.
     */
    public static void installApk(Context context, String authorities, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
