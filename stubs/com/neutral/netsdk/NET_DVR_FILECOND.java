package com.neutral.netsdk;

/** Stands in for the NetSDK's file search condition. */
public class NET_DVR_FILECOND {
    public int lChannel;
    /** 0xFF all types, else 0 scheduled, 1 motion, 2 alarm, ... */
    public int dwFileType;
    /** 0xFF locked and unlocked. */
    public int dwIsLocked;
    public int dwUseCardNo;
    public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
    public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
}
