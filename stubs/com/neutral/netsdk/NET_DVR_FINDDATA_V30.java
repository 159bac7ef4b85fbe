package com.neutral.netsdk;

/** Stands in for the NetSDK's found-file structure. */
public class NET_DVR_FINDDATA_V30 {
    public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
    public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
    public int dwFileSize;
    public byte byFileType;
}
