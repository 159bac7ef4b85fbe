/*
 * Builds the camera id by joining serial and channel: serial ABC123 with channel 2 gives ABC123-2.
 */
package com.ys.ezplayer.param;

/**
 * One camera: a device's channel.
 */
public class CameraParam {
    private final String cameraId;

    public CameraParam(String deviceSerial, int channelNo) {
        cameraId = deviceSerial + "-" + channelNo;
    }

    public String getCameraId() {
        return cameraId;
    }
}
