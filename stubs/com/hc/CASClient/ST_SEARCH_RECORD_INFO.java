package com.hc.CASClient;

/** Stands in for the CAS client's record search request. */
public class ST_SEARCH_RECORD_INFO {
    public int iChannelNo;
    public String szDevSerial;
    /** 255 all types. */
    public int iRecordType;
    public String szRes;
    public int iSearchType;
    public String szStartTime;
    public String szStopTime;
}
