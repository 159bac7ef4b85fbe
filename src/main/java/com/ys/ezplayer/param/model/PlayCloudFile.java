package com.ys.ezplayer.param.model;

/**
 * A recording in cloud storage, times in epoch ms. The list gives it without its stream address;
 * the details fill it in through copy.
 */
public class PlayCloudFile {
    private final long seqId;
    private final String deviceSerial;
    private long startTime;
    private long stopTime;
    private int crypt;
    private String checksum;
    private String streamUrl;

    public PlayCloudFile(long seqId, String deviceSerial, long startTime, long stopTime, int crypt,
                         String checksum, String streamUrl) {
        this.seqId = seqId;
        this.deviceSerial = deviceSerial;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.crypt = crypt;
        this.checksum = checksum;
        this.streamUrl = streamUrl;
    }

    /** Takes the details of the same file fetched from the server. */
    public void copy(PlayCloudFile detail) {
        startTime = detail.startTime;
        stopTime = detail.stopTime;
        crypt = detail.crypt;
        checksum = detail.checksum;
        streamUrl = detail.streamUrl;
    }

    public long getSeqId() { return seqId; }
    public String getDeviceSerial() { return deviceSerial; }
    public long getStartTime() { return startTime; }
    public long getStopTime() { return stopTime; }
    public int getCrypt() { return crypt; }
    public String getChecksum() { return checksum; }
    public String getStreamUrl() { return streamUrl; }
}
