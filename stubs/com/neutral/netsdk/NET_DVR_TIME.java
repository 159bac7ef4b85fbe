package com.neutral.netsdk;

/** Stands in for the NetSDK's time structure (month 1-12). */
public class NET_DVR_TIME {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;
}
