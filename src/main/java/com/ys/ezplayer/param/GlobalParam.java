/*
 * A synchronized map from serial to device. Adding a serial that is already present replaces the
 * earlier device, and an unknown serial gives null.
 */
package com.ys.ezplayer.param;

import java.util.HashMap;
import java.util.Map;

/**
 * The app-wide copies of the devices, by serial.
 */
public class GlobalParam {
    private final Map<String, DeviceParam> devices = new HashMap<>();

    public synchronized DeviceParam getDeviceInfo(String deviceSerial) {
        return devices.get(deviceSerial);
    }

    public synchronized void addDeviceInfo(DeviceParam device) {
        devices.put(device.getDeviceSerial(), device);
    }
}
