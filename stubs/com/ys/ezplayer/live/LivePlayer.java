// Stand-in for the device SDK's live player (not served here): plays one channel of one device of this machine's
// device registry. It reports CONNECTING, then on the main Looper PLAYING, or FAILED for a device or channel that
// the registry lacks. Given a time, it plays the channel's recording from that time (playback by time), and it
// writes the picture it shows to a file. A playing player also writes a recording file between start and stop, runs
// a two-way talk session with the device (prepare, start, accepted by the device, stop) and sets the device's unlock
// level, which the registry keeps per channel.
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
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class LivePlayer {
    public static final int STOPPED = 0, CONNECTING = 1, PLAYING = 2, FAILED = 3;

    public interface Callback {
        void onPlayStateChanged(LivePlayer player, int state);
    }

    /** The talk session's events, in order: prepare, start, accept (the device answers), stop; or an error. */
    public interface TalkCallback {
        void onTalkPrepare();

        void onTalkStart();

        void onTalkAccept();

        void onTalkStop();

        void onTalkError(int error);
    }

    /** Time the device takes to answer a talk, and between two recorded frames. */
    public static final long TALK_ANSWER_MS = 1000, RECORD_FRAME_MS = 500;

    private static final Map<String, Integer> DEVICES = new HashMap<>();
    private static final Map<String, Integer> UNLOCK_LEVELS = new HashMap<>();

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

    /** The device's channel count, or null for a device the registry lacks. */
    public static synchronized Integer getChannelCount(String serial) {
        return DEVICES.get(serial);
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
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return frame().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The picture it shows: the camera and the time it plays. */
    private Bitmap frame() {
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(16);
        canvas.drawText(serial + " ch" + channel, 10, 30, paint);
        canvas.drawText(String.valueOf(time == 0 ? new Date() : new Date(time)), 10, 60, paint);
        return frame;
    }

    private OutputStream record;
    private final Runnable recordFrame = new Runnable() {
        @Override
        public void run() {
            if (record != null) {
                frame().compress(Bitmap.CompressFormat.JPEG, 80, record);
                handler.postDelayed(this, RECORD_FRAME_MS);
            }
        }
    };

    /** Records the frames (MJPEG) to file until stopLocalRecord; false unless playing or when the file cannot be made. */
    public boolean startLocalRecord(File file) {
        if (state != PLAYING || record != null) {
            return false;
        }
        file.getParentFile().mkdirs();
        try {
            record = new FileOutputStream(file);
        } catch (IOException e) {
            return false;
        }
        recordFrame.run();
        return true;
    }

    public void stopLocalRecord() {
        handler.removeCallbacks(recordFrame);
        if (record != null) {
            try {
                record.close();
            } catch (IOException ignored) {
            }
            record = null;
        }
    }

    private TalkCallback talk;

    /** Opens a talk with the device: prepare and start now, accept when the device answers. */
    public void startVoiceTalk(TalkCallback callback) {
        if (!hasChannel(serial, channel)) {
            callback.onTalkError(FAILED);
            return;
        }
        talk = callback;
        callback.onTalkPrepare();
        callback.onTalkStart();
        handler.postDelayed(() -> {
            if (talk == callback) {
                callback.onTalkAccept();
            }
        }, TALK_ANSWER_MS);
    }

    public void stopVoiceTalk() {
        TalkCallback callback = talk;
        talk = null;
        if (callback != null) {
            callback.onTalkStop();
        }
    }

    /** Sets the unlock level of this channel of the device; false for a channel the registry lacks. */
    public boolean setUnlockLevel(int level) {
        if (!hasChannel(serial, channel)) {
            return false;
        }
        synchronized (LivePlayer.class) {
            UNLOCK_LEVELS.put(serial + ":" + channel, level);
        }
        return true;
    }

    /** The unlock level the device keeps for that channel, or null when none was set. */
    public static synchronized Integer getUnlockLevel(String serial, int channel) {
        return UNLOCK_LEVELS.get(serial + ":" + channel);
    }

    public void start(Callback callback) {
        this.callback = callback;
        setState(CONNECTING);
        handler.post(() -> setState(hasChannel(serial, channel) ? PLAYING : FAILED));
    }

    public void stop() {
        stopLocalRecord();
        stopVoiceTalk();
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
