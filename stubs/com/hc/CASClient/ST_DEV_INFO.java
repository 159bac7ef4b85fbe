package com.hc.CASClient;

/** Stands in for the CAS client's device structure: the device a session reaches. */
public class ST_DEV_INFO {
    public String szDevSerial;
}
