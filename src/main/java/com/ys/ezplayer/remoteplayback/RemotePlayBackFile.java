/*
 * One playback request: start and stop times plus either a device recording or a cloud file.
 * RemotePlayBackManager prefers the cloud file when both are set. It reads start and stop through
 * getTimeInMillis, so both must be set before playback starts.
 */
package com.ys.ezplayer.remoteplayback;

import com.ys.ezplayer.param.model.PlayCloudFile;

import java.util.Calendar;

/**
 * What to play: a device or a cloud file (its index in its list), from start to stop.
 */
public class RemotePlayBackFile {
    private Calendar startTime;
    private Calendar stopTime;
    private RemoteFileInfo remoteFileInfo;
    private PlayCloudFile cloudFile;
    private int index;

    public Calendar getStartTime() { return startTime; }
    public void setStartTime(Calendar startTime) { this.startTime = startTime; }
    public Calendar getStopTime() { return stopTime; }
    public void setStopTime(Calendar stopTime) { this.stopTime = stopTime; }
    public RemoteFileInfo getRemoteFileInfo() { return remoteFileInfo; }
    public void setRemoteFileInfo(RemoteFileInfo remoteFileInfo) { this.remoteFileInfo = remoteFileInfo; }
    public PlayCloudFile getCloudFile() { return cloudFile; }
    public void setCloudFile(PlayCloudFile cloudFile) { this.cloudFile = cloudFile; }
    public void setIndex(int index) { this.index = index; }
}
