/*
 * A mutable bean for one recording stored on the device: name, size, type, time span, and the
 * encryption flag with its checksum. When a RemotePlayBackFile carries one and no cloud file,
 * RemotePlayBackManager plays from the device channel instead of a cloud URL.
 */
package com.ys.ezplayer.remoteplayback;

import java.util.Calendar;

/**
 * A recording stored on the device (its SD card or the recorder's disk).
 */
public class RemoteFileInfo {
    private String fileName;
    private int fileSize;
    private int fileType;
    /**
     * The setters store Calendars by reference without copying them, so changing a passed Calendar
     * later also changes this file's times.
     */
    private Calendar startTime;
    private Calendar stopTime;
    private int isCrypt;
    private String checkSum;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setFileSize(int fileSize) { this.fileSize = fileSize; }
    public int getFileType() { return fileType; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    public Calendar getStartTime() { return startTime; }
    public void setStartTime(Calendar startTime) { this.startTime = startTime; }
    public Calendar getStopTime() { return stopTime; }
    public void setStopTime(Calendar stopTime) { this.stopTime = stopTime; }
    public int getIsCrypt() { return isCrypt; }
    public void setIsCrypt(int isCrypt) { this.isCrypt = isCrypt; }
    public String getCheckSum() { return checkSum; }
    public void setCheckSum(String checkSum) { this.checkSum = checkSum; }
}
