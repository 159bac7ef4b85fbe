/*
 * A process-wide singleton that needs init with a Context before isMobile can answer. Until then,
 * it reports the network as not mobile.
 */
package com.ys.ezplayer.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the active network is mobile data, for counting the stream flow.
 */
public class NetworkHelper {
    private static final NetworkHelper INSTANCE = new NetworkHelper();

    private Context context;

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps only the application context, so the static instance does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public boolean isMobile() {
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Checks only the network type, not whether that network is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
