package com.hikvision.hikconnect.sdk.camera;

/**
 * 通道信息: one camera (channel) of a device. unnamed.CameraInfo and CameraInfoExt are this class under the names
 * the cards give it.
 */
public class CameraInfoEx {
    public String serial;
    public int channelNo;
    public String name;
    public boolean online = true;
    /** Shared by this account to others. */
    public boolean sharing;
    public int progress;
    /** Locks of the door at this channel: [0] for access-control devices, [1] for video intercoms. */
    public final int[] lockCount = new int[2];
    public final PermissionInfo permissionInfo = new PermissionInfo();

    public CameraInfoEx(String serial, int channelNo, String name) {
        this.serial = serial;
        this.channelNo = channelNo;
        this.name = name;
    }

    public String name() { return name; }
    public int getChannelNo() { return channelNo; }
    public boolean isOnline() { return online; }
    public boolean isSharing() { return sharing; }
    public int progress() { return progress; }
    public int getLockCount(int kind) { return lockCount[kind]; }

    public static class PermissionInfo {
        public int unlockPermission;

        public int getUnlockPermission() { return unlockPermission; }
    }
}
