// Stand-in for the device SDK's live player (not served here): plays one channel of one device of this machine's
// device registry. It reports CONNECTING, then on the main Looper PLAYING, or FAILED for a device or channel that
// the registry lacks.
package com.ys.ezplayer.live;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class LivePlayer {
    public static final int STOPPED = 0, CONNECTING = 1, PLAYING = 2, FAILED = 3;

    public interface Callback {
        void onPlayStateChanged(LivePlayer player, int state);
    }

    private static final Map<String, Integer> DEVICES = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String serial;
    private final int channel;
    private Callback callback;
    private int state = STOPPED;

    /** A device of the registry, with channels 1 to channels. */
    public static synchronized void addDevice(String serial, int channels) {
        DEVICES.put(serial, channels);
    }

    private static synchronized boolean hasChannel(String serial, int channel) {
        Integer channels = DEVICES.get(serial);
        return channels != null && channel >= 1 && channel <= channels;
    }

    public LivePlayer(String serial, int channel) {
        this.serial = serial;
        this.channel = channel;
    }

    public void start(Callback callback) {
        this.callback = callback;
        setState(CONNECTING);
        handler.post(() -> setState(hasChannel(serial, channel) ? PLAYING : FAILED));
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        setState(STOPPED);
    }

    public int getState() {
        return state;
    }

    private void setState(int state) {
        this.state = state;
        if (callback != null) {
            callback.onPlayStateChanged(this, state);
        }
    }
}
