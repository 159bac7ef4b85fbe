/*
 * An immutable, Serializable record of one device taken from a local-device QR code. It is built
 * from MobileUtility.DeviceInfo entries. ScanResultActivity reads a list of these records from its
 * Intent.
 */
package com.mcu.iVMS.entity;

import com.hik.mobileutility.MobileUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地设备二维码中的一台设备
 */
public class LocalDeviceQRCodeInfo implements Serializable {
    private final String name;
    private final String address;
    private final int port;
    private final String userName;
    private final String password;

    public LocalDeviceQRCodeInfo(String name, String address, int port, String userName, String password) {
        this.name = name;
        this.address = address;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    /**
     * A null list gives null rather than an empty list, so callers must check for it. Entries map
     * one-to-one and in order, with user becoming userName. The ArrayList return type is
     * Serializable, so the result can go straight into an Intent extra.
     */
    public static ArrayList<LocalDeviceQRCodeInfo> switchToLocalDeviceQRCodeInfos(List<MobileUtility.DeviceInfo> list) {
        if (list == null) {
            return null;
        }
        ArrayList<LocalDeviceQRCodeInfo> infos = new ArrayList<>();
        for (MobileUtility.DeviceInfo device : list) {
            infos.add(new LocalDeviceQRCodeInfo(device.name, device.address, device.port, device.user, device.password));
        }
        return infos;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
