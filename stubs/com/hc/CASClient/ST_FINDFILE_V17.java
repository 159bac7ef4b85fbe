package com.hc.CASClient;

/** Stands in for the CAS client's found-file structure (times in the CAS time format). */
public class ST_FINDFILE_V17 {
    public String szFileName;
    public String szStartTime;
    public String szStopTime;
    public int iFileSize;
    public int iFileType;
    public int iIsCrypt;
    public String szCheckSum;
}
