/*
 * Keeps a playback status: startPlay sets it to playing, pause and resume switch only from the
 * matching state, and stop sets it back after closing any recording. A source starting with "http"
 * is read to its end at once, and its byte count is added to the stream flow. A picture is a plain
 * dark-gray 64×36 JPEG. A recording file holds only the source line and, once recording stops, the
 * time range.
 */
package com.ys.ezplayer.player;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.ys.ezplayer.error.PlayerException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the native playback engine behind RemotePlayBackManager. It plays a source (a
 * device's channel, or a cloud stream address, which it reads) over a time range, pauses, resumes
 * and stops, writes a picture file or a recording file, and keeps the display region.
 */
public class PlayBack {
    public static final int STATUS_STOP = 0;
    public static final int STATUS_PLAY = 1;
    public static final int STATUS_BUFFERING = 2;
    public static final int STATUS_PAUSE = 3;

    public static final int ERROR_NO_SOURCE = 400001;
    public static final int ERROR_STREAM = 400002;
    public static final int ERROR_STATE = 400003;
    public static final int ERROR_FILE = 400004;

    private int status = STATUS_STOP;
    private String source;
    private long start;
    private long stop;
    private long streamFlow;
    private boolean soundOn = true;
    private OutputStream record;
    private boolean regionEnabled;
    private RectF originRegion;
    private RectF displayRegion;

    public synchronized void startPlay(String source, long start, long stop) throws PlayerException {
        if (source == null || stop <= start) {
            throw new PlayerException(ERROR_NO_SOURCE);
        }
        if (source.startsWith("http")) {
            try (InputStream in = new URL(source).openStream()) {
                streamFlow += in.readAllBytes().length;
            } catch (IOException e) {
                throw new PlayerException(ERROR_STREAM);
            }
        }
        this.source = source;
        this.start = start;
        this.stop = stop;
        status = STATUS_PLAY;
    }

    public synchronized void pause() throws PlayerException {
        check(STATUS_PLAY);
        status = STATUS_PAUSE;
    }

    public synchronized void resume() throws PlayerException {
        check(STATUS_PAUSE);
        status = STATUS_PLAY;
    }

    public synchronized void stop() {
        stopRecord();
        status = STATUS_STOP;
    }

    /** Writes the current frame as a JPEG. */
    public synchronized void capturePicture(String path) throws PlayerException {
        if (status == STATUS_STOP) {
            throw new PlayerException(ERROR_STATE);
        }
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new PlayerException(ERROR_FILE);
        }
    }

    public synchronized void startRecord(String path) throws PlayerException {
        check(STATUS_PLAY);
        try {
            record = new FileOutputStream(path);
            record.write(("REC " + source + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new PlayerException(ERROR_FILE);
        }
    }

    public synchronized void stopRecord() {
        if (record == null) {
            return;
        }
        try {
            record.write((start + "-" + stop + "\n").getBytes(StandardCharsets.UTF_8));
            record.close();
        } catch (IOException ignored) {
        }
        record = null;
    }

    public synchronized void setDisplayRegion(boolean enable, RectF originRegion, RectF displayRegion) {
        this.regionEnabled = enable;
        this.originRegion = originRegion;
        this.displayRegion = displayRegion;
    }

    public synchronized void closeSound() {
        soundOn = false;
    }

    private void check(int expected) throws PlayerException {
        if (status != expected) {
            throw new PlayerException(ERROR_STATE);
        }
    }

    public synchronized int getPlayStatus() { return status; }
    public synchronized String getSource() { return source; }
    public synchronized long getStreamFlow() { return streamFlow; }
    public synchronized boolean isSoundOn() { return soundOn; }
    public synchronized boolean isRegionEnabled() { return regionEnabled; }
    public synchronized RectF getOriginRegion() { return originRegion; }
    public synchronized RectF getDisplayRegion() { return displayRegion; }
}
