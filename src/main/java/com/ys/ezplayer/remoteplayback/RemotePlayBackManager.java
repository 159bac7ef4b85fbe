package com.ys.ezplayer.remoteplayback;

import android.graphics.RectF;
import android.os.Handler;

import com.ys.ezplayer.error.PlayerException;
import com.ys.ezplayer.param.CameraParam;
import com.ys.ezplayer.param.DeviceParam;
import com.ys.ezplayer.param.model.PlayCloudFile;
import com.ys.ezplayer.player.PlayBack;

import java.io.File;
import java.util.List;

/**
 * Plays one channel's recordings in one window: the device, the day's search, the state that
 * RemotePlayBackHelper drives, the Handler it reports to and the player. After a stop it is spent.
 */
public class RemotePlayBackManager {
    /** Less than this before the end counts as nothing left to play. */
    private static final long STOP_TIME_OFFSET = 1000;

    private final DeviceParam deviceInfo;
    private final DeviceParam subordinateDeviceInfo;
    private final int channelNo;
    private final CameraParam cameraInfo;
    private final File captureDir;
    private final RemoteFileSearch remoteFileSearch = new RemoteFileSearch();
    private final PlayBackReportInfo playBackReportInfo = new PlayBackReportInfo();
    private final PlayBack playBack = new PlayBack();
    private volatile Handler handler;
    private volatile RemotePlayBackHelper.PlayState currentState = RemotePlayBackHelper.PlayState.STOP_STAGE;
    private volatile boolean abort;
    private volatile RemotePlayBackFile remotePlayBackFile;

    /**
     * @param deviceInfo the device connected to; subordinateDeviceInfo the one whose channel is played
     *                   (the same for a standalone device)
     * @param captureDir where pictures and recordings are written
     */
    public RemotePlayBackManager(DeviceParam deviceInfo, DeviceParam subordinateDeviceInfo, int channelNo,
                                 Handler handler, File captureDir) {
        this.deviceInfo = deviceInfo;
        this.subordinateDeviceInfo = subordinateDeviceInfo;
        this.channelNo = channelNo;
        this.handler = handler;
        this.captureDir = captureDir;
        cameraInfo = new CameraParam(subordinateDeviceInfo.getDeviceSerial(), channelNo);
    }

    /** Plays the file set by setFileInfo, from its start to its stop as they are now. */
    public void startPlayback() throws PlayerException {
        RemotePlayBackFile file = remotePlayBackFile;
        String source = null;
        if (file != null && file.getCloudFile() != null) {
            source = file.getCloudFile().getStreamUrl();
        } else if (file != null && file.getRemoteFileInfo() != null) {
            source = (deviceInfo.isLocal() ? "netsdk://" : "cas://") + subordinateDeviceInfo.getDeviceSerial() + "/" + channelNo;
        }
        playBack.startPlay(source, file == null ? 0 : file.getStartTime().getTimeInMillis(),
                file == null ? 0 : file.getStopTime().getTimeInMillis());
    }

    public String capturePicture() throws PlayerException {
        String path = new File(captureDir, cameraInfo.getCameraId() + "_" + System.currentTimeMillis() + ".jpg").getPath();
        playBack.capturePicture(path);
        return path;
    }

    public String startRecord() throws PlayerException {
        String path = new File(captureDir, cameraInfo.getCameraId() + "_" + System.currentTimeMillis() + ".mp4").getPath();
        playBack.startRecord(path);
        return path;
    }

    public void stopRecord() { playBack.stopRecord(); }
    public void pausePlay() throws PlayerException { playBack.pause(); }
    public void resumePlay() throws PlayerException { playBack.resume(); }
    public void closeSound() { playBack.closeSound(); }
    public void setStreamFlow() { playBackReportInfo.setStreamFlow(playBack.getStreamFlow()); }

    public void setDisplayRegion(boolean enable, RectF orignRegion, RectF displayRegion) {
        playBack.setDisplayRegion(enable, orignRegion, displayRegion);
    }

    public void stopAllPlay() {
        playBack.stop();
    }

    /** Also ends a search that is running. */
    public void setAbort() {
        abort = true;
        remoteFileSearch.setAbort();
    }

    public boolean isAbort() { return abort; }

    /**
     * Keeps the file itself: the helper sets its times afterwards. The lists are the search's own,
     * which getRemoteFileSearch gives.
     */
    public void setFileInfo(RemotePlayBackFile file, List<RemoteFileInfo> fileList, List<PlayCloudFile> cloudFileList) {
        this.remotePlayBackFile = file;
    }

    public RemotePlayBackFile getRemotePlayBackFile() { return remotePlayBackFile; }
    public Handler getHandler() { return handler; }
    public void setHandler(Handler handler) { this.handler = handler; }
    public RemotePlayBackHelper.PlayState getCurrentState() { return currentState; }
    public void setCurrentState(RemotePlayBackHelper.PlayState state) { this.currentState = state; }
    public CameraParam getCameraInfo() { return cameraInfo; }
    public PlayBackReportInfo getPlayBackReportInfo() { return playBackReportInfo; }
    public PlayBack getPlayBack() { return playBack; }
    public DeviceParam getDeviceInfo() { return deviceInfo; }
    public DeviceParam getSubordinateDeviceInfo() { return subordinateDeviceInfo; }
    public int getChannelNo() { return channelNo; }
    public RemoteFileSearch getRemoteFileSearch() { return remoteFileSearch; }
    public long getStopTimeOffset() { return STOP_TIME_OFFSET; }
}
