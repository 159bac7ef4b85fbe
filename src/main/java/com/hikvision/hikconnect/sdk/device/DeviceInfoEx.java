package com.hikvision.hikconnect.sdk.device;

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.ys.devicemgr.model.filter.DeviceSwitchType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 设备信息: one device of the account as the cloud lists it, with its support flags, status, switches and cameras.
 * unnamed.DeviceInfo and DeviceInfoExt are this class under the names the cards give it.
 */
public class DeviceInfoEx {
    public String serial;
    public String name;
    /** Model number, e.g. "DS-KB8113-IME1". */
    public String model;
    public DeviceModel deviceModel;
    public boolean online;
    /** Shared to this account by {@link #sharedBy}. */
    public boolean shared;
    public String sharedBy;
    /** Shared by this account to others. */
    public boolean sharing;
    public boolean permissionLimited;
    public boolean alarmButton;
    public boolean secondaryIcon;
    public final SupportInfo supportInfo = new SupportInfo();
    public final StatusInfo statusInfo = new StatusInfo();
    public final Map<DeviceSwitchType, Boolean> switchStatus = new EnumMap<>(DeviceSwitchType.class);
    public final List<CameraInfoEx> cameraListObj = new ArrayList<>();

    public DeviceInfoEx(String serial, String name, boolean online) {
        this.serial = serial;
        this.name = name;
        this.online = online;
    }

    public String name() { return name; }
    public String serial() { return serial; }
    public boolean isOnline() { return online; }
    public boolean isShared() { return shared; }
    public String sharedBy() { return sharedBy; }
    public boolean isSharing() { return sharing; }
    public boolean isPermissionLimited() { return permissionLimited; }
    public boolean hasAlarmButton() { return alarmButton; }
    public boolean hasSecondaryIcon() { return secondaryIcon; }
    public int channelCount() { return cameraListObj.size(); }
    public int getChannelCount() { return channelCount(); }
    public DeviceModel deviceModel() { return deviceModel; }
    public DeviceInfoEx getDeviceInfo() { return this; }
    public DeviceInfoEx getDeviceInfoExt() { return this; }

    /** The switch's state, null while the device has not reported it. */
    public Boolean getSwitchStatus(DeviceSwitchType type) { return switchStatus.get(type); }

    public static class SupportInfo {
        public int supportDisturbMode;
        public int supportDisturbNewMode;
        public int supportUnLock;

        public int getSupportDisturbMode() { return supportDisturbMode; }
        public int getSupportDisturbNewMode() { return supportDisturbNewMode; }
    }

    public static class StatusInfo {
        /** Alarm host: 0 disarmed, 1 and 2 armed; old do-not-disturb mode: 1 on. */
        public int globalStatus;
        public final Optionals optionals = new Optionals();
    }

    public static class Optionals {
        /** Access-control door: -1 not reported, 1 closed, other values open. */
        public int acsDoorStatus = -1;
    }
}
