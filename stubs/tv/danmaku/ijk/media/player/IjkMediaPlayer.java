// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk, a native player, not served). It draws nothing: it reads
// the clip's length from the AVI header of the file it is given, reports prepared and plays (it starts on prepared,
// as the player does by default), and reports completion when the clip's length has passed on the main Looper. A
// file it cannot read is reported to the error listener, then as completion unless that listener handled it.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::complete;
    private String path;
    private long durationMs;
    private long positionMs;
    private long startedAt = -1;
    private boolean released;
    private OnCompletionListener onCompletion;
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;

    public void setDataSource(String path) throws IOException {
        this.path = path;
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        handler.post(() -> {
            try {
                durationMs = readDurationMs(path);
            } catch (IOException e) {
                if ((onError == null || !onError.onError(this, MEDIA_ERROR_UNKNOWN, 0)) && onCompletion != null) {
                    onCompletion.onCompletion(this);
                }
                return;
            }
            start();
            if (onPrepared != null) {
                onPrepared.onPrepared(this);
            }
        });
    }

    public void start() {
        if (released) {
            return;
        }
        positionMs = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis() - positionMs;
        handler.removeCallbacks(end);
        handler.postDelayed(end, durationMs - positionMs);
    }

    public void seekTo(long ms) {
        positionMs = ms;
        if (startedAt >= 0) {
            startedAt = -1;
            start();
        }
    }

    public void stop() {
        handler.removeCallbacks(end);
        startedAt = -1;
        positionMs = 0;
    }

    public void release() {
        stop();
        released = true;
        onCompletion = null;
        onPrepared = null;
        onError = null;
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public long getCurrentPosition() {
        return startedAt >= 0 ? SystemClock.uptimeMillis() - startedAt : positionMs;
    }

    private void complete() {
        stop();
        if (onCompletion != null) {
            onCompletion.onCompletion(this);
        }
    }

    /** RIFF "AVI " whose first chunk in LIST hdrl is avih: microseconds per frame times total frames. */
    private static long readDurationMs(String path) throws IOException {
        byte[] header = new byte[52];
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            in.readFully(header);
        }
        String ids = new String(header, 0, 28, StandardCharsets.US_ASCII);
        if (!ids.startsWith("RIFF") || !ids.startsWith("AVI LIST", 8) || !ids.startsWith("hdrlavih", 20)) {
            throw new IOException("not an AVI clip: " + path);
        }
        ByteBuffer avih = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        return (avih.getInt(32) & 0xFFFFFFFFL) * (avih.getInt(48) & 0xFFFFFFFFL) / 1000;
    }
}
