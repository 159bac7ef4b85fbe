// Stand-in for the phone's camera and its QR decoder (a device, not served here). Whatever code is set in front of the
// lens (showCode, by a test; or -Dqrcode=<text> at start) is what a decode request reads, one preview frame later; the
// torch switches on and off while the camera is open.
package com.zijunlin.Zxing.Demo.camera;

import android.os.Handler;

public final class CameraManager {
    /** Time of one preview frame: a decode answers after it. */
    public static final long FRAME_MILLIS = 100;
    private static final CameraManager INSTANCE = new CameraManager();

    private boolean open;
    private boolean torch;
    private String code = System.getProperty("qrcode");
    private Handler handler;
    private int what;

    public static CameraManager get() {
        return INSTANCE;
    }

    public synchronized void open() {
        open = true;
    }

    /** Closes the camera: the torch goes off and a pending decode is dropped. */
    public synchronized void close() {
        open = false;
        torch = false;
        cancel();
    }

    public synchronized boolean isOpen() {
        return open;
    }

    /** Frames are landscape, as a phone camera gives them. */
    public int getPreviewWidth() {
        return 1280;
    }

    public int getPreviewHeight() {
        return 720;
    }

    public synchronized void setTorch(boolean on) {
        torch = open && on;
    }

    public synchronized boolean isTorchOn() {
        return torch;
    }

    /** Sets a code in front of the lens; null takes it away. */
    public synchronized void showCode(String text) {
        code = text;
        deliver();
    }

    /** Asks for one decode: the text of the code in front is sent as message what (obj = text) to the handler. */
    public synchronized void requestDecode(Handler handler, int what) {
        cancel();
        this.handler = handler;
        this.what = what;
        deliver();
    }

    private void deliver() {
        if (open && code != null && handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(what, code), FRAME_MILLIS);
            handler = null;
        }
    }

    private void cancel() {
        if (handler != null) {
            handler.removeMessages(what);
            handler = null;
        }
    }
}
