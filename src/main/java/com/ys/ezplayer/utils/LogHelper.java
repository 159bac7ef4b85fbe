/*
 * Forwards debug text and warning throwables to Android's Log under a tag.
 */
package com.ys.ezplayer.utils;

import android.util.Log;

public class LogHelper {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        Log.w(tag, tr);
    }
}
