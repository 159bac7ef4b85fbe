package com.hc.CASClient;

/** Stands in for the CAS client's server structure; the stand-in's relay needs no address. */
public class ST_SERVER_INFO {
}
