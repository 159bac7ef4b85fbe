// Stand-in for the app-update library's LogUtil (com.azhon.appupdate, not served here): debug log lines.
package com.azhon.appupdate.utils;

import android.util.Log;

public final class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
