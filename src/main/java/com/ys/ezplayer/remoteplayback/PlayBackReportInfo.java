package com.ys.ezplayer.remoteplayback;

/**
 * Statistics of one playback: whether a password was typed (vc), when it stopped and the stream
 * bytes used on mobile data.
 */
public class PlayBackReportInfo {
    private int vc;
    private long stopTime;
    private long streamFlow;

    public void setVc(int vc) { this.vc = vc; }
    public void setStopTime() { stopTime = System.currentTimeMillis(); }
    public long getStreamFlow() { return streamFlow; }
    public void setStreamFlow(long streamFlow) { this.streamFlow = streamFlow; }
}
