// Stand-in for the YsLog analytics collector (com.ys.yslog, not served here): each event goes to the Android log.
package com.ys.yslog;

import android.util.Log;

public final class YsLog {
    private YsLog() {
    }

    public static void log(Object event) {
        Log.i("YsLog", String.valueOf(event));
    }
}
