// Stand-in for the device SDK's live player (not served here): plays one channel of one device of this machine's
// device registry. It reports CONNECTING, then on the main Looper PLAYING, or FAILED for a device or channel that
// the registry lacks. Given a time, it plays the channel's recording from that time (playback by time), and it
// writes the picture it shows to a file.
package com.ys.ezplayer.live;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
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
    private final long time;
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
        this(serial, channel, 0);
    }

    /** Plays the channel's recording from time (ms); 0 plays live. */
    public LivePlayer(String serial, int channel, long time) {
        this.serial = serial;
        this.channel = channel;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** Writes the shown picture (the camera and time it plays) as a JPEG file; false unless playing. */
    public boolean capturePicture(File file) {
        if (state != PLAYING) {
            return false;
        }
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(16);
        canvas.drawText(serial + " ch" + channel, 10, 30, paint);
        canvas.drawText(String.valueOf(time == 0 ? new Date() : new Date(time)), 10, 60, paint);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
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
