/*
 * Runs remote-playback work for RemotePlayBackManager objects as Runnables on one shared executor:
 * searching and starting playback, playing a given local or cloud file, pausing, resuming,
 * stopping, capturing, recording, and changing the display region. Each task moves the manager
 * through PlayState values and reports results as numbered Messages to the manager's Handler.
 * Pause and resume tasks for the same camera id run one at a time under a lock taken from a shared
 * map. A stop task parks its manager in a shared list, and a search-based start polls that list
 * for up to about 10 seconds before it begins. Before playing, both start paths check the user's
 * password against the chosen file through checkPassword. When a cloud file has no stream URL,
 * they fetch one.
 */
package com.ys.ezplayer.remoteplayback;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ys.ezplayer.common.GlobalHolder;
import com.ys.ezplayer.common.NetworkHelper;
import com.ys.ezplayer.error.PlayerException;
import com.ys.ezplayer.param.DeviceParam;
import com.ys.ezplayer.param.model.PlayCloudFile;
import com.ys.ezplayer.player.PlayBack;
import com.ys.ezplayer.utils.LogHelper;
import com.ys.ezplayer.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 多路线程管理工具类
 */

public class RemotePlayBackHelper {
    private static final String TAG = "RemotePlayBackHelper";

    /**
     * Singleton instance. getInstance creates it on first use.
     */
    private static RemotePlayBackHelper mRemotePlayHelper;

    /**
     * Managers whose stop task is still tearing down. Each stop task adds its manager on entry and
     * removes it when done. startRemotePlayBackTask polls the size and then clears the list.
     */
    private List<RemotePlayBackManager> stoppingManagerList;

    /**
     * Every task in this class is handed to this executor. Whether tasks run in parallel or in
     * submission order depends on the executor GlobalHolder supplies.
     */
    private Executor playExecutor;

    /** 每一个取流通道分别一把锁,分别控制 1-同一个通道的暂停跟恢复同步
     * ,2-暂停信令,码流都停止(已经暂停时不再重复调用接口),只需要调用一次
     */
    private HashMap<String,Lock> mLockHashMap;

    /**
     * States set in this class: PLAY_STAGE while a start task is running, PLAYING_STAGE after
     * startPlayback or resumePlay succeeds, PAUSED_STAGE after pausePlay, EXIT_STAGE during
     * stopAllPlay, and STOP_STAGE after a stop or any failed start.
     */
    public enum PlayState{
        PLAY_STAGE, PLAYING_STAGE,STOP_STAGE,PAUSED_STAGE,EXIT_STAGE
    }

    /**
     * The list is wrapped with synchronizedList because stop tasks add and remove entries on
     * executor threads while start tasks read its size and clear it.
     */
    private RemotePlayBackHelper() {
        playExecutor =  GlobalHolder.getPlayExecutor();
        mLockHashMap = new HashMap<>();
        stoppingManagerList = Collections.synchronizedList(new ArrayList<RemotePlayBackManager>());
    }

    /**
     * Synchronized so that two threads calling this for the first time at once still create only
     * one instance.
     */
    public synchronized static RemotePlayBackHelper getInstance() {
        if (mRemotePlayHelper == null)
            mRemotePlayHelper = new RemotePlayBackHelper();
        return mRemotePlayHelper;
    }


    /**
     * A null manager is ignored. The region change runs on the executor rather than the caller's
     * thread, and no result message is posted.
     */
    public void setDisplayRegionTask(final RemotePlayBackManager remotePlayBackManager , final boolean enable, final RectF orignRegion, final RectF displayRegion) {
        if(remotePlayBackManager == null){
            return;
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                remotePlayBackManager.setDisplayRegion( enable, orignRegion,  displayRegion);
            }
        };
        playExecutor.execute(run);
        LogHelper.d(TAG, "setDisplayRegionTask: " + remotePlayBackManager + " executorService.submit");
    }

    /**
     * On success, code 108 is posted with the captured file name in obj. On a PlayerException,
     * code 109 is posted with the error code in arg1. A null manager queues nothing.
     */
    public void capturePictureTask(final RemotePlayBackManager remotePlayBackManager ) {
        if(remotePlayBackManager == null){
            return;
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    String fileName = remotePlayBackManager.capturePicture();
                    sendMessage(remotePlayBackManager.getHandler(), 108, fileName);
                } catch (PlayerException e) {
                    sendMessage(remotePlayBackManager.getHandler(), 109, e.getErrorCode());
                }
            }
        };
        playExecutor.execute(run);
        LogHelper.d(TAG, "capturePictureTask: " + remotePlayBackManager + " executorService.submit");
    }

    /**
     * Stops recording on the executor. No result message is posted for this call.
     */
    public void stopRecordTask(final RemotePlayBackManager remotePlayBackManager ) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                remotePlayBackManager.stopRecord();
            }
        };
        playExecutor.execute(run);
        LogHelper.d(TAG, "stopRecordTask: " + remotePlayBackManager + " executorService.submit");
    }

    /**
     * On success, code 110 is posted with the recording file name in obj. On a PlayerException,
     * code 111 is posted with the error code in arg1.
     */
    public void startRecordTask(final RemotePlayBackManager remotePlayBackManager ) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    String fileName = remotePlayBackManager.startRecord();
                    sendMessage(remotePlayBackManager.getHandler(), 110, fileName);
                } catch (PlayerException e) {
                    sendMessage(remotePlayBackManager.getHandler(), 111, e.getErrorCode());
                }
            }
        };
        playExecutor.execute(run);
        LogHelper.d(TAG, "startRecordTask: " + remotePlayBackManager + " executorService.submit");
    }


    /**
     * Resumes only a manager that is in PAUSED_STAGE and not aborted. On success the state becomes
     * PLAYING_STAGE and code 104 is posted. On failure code 105 is posted with the error code, and
     * the state stays PAUSED_STAGE.
     */
    public void resumeRemotePlayBackTask(final RemotePlayBackManager remotePlayBackManager) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Lock lock;
                // Lookup and creation happen inside one block synchronized on the map, so two
                // tasks for the same camera id get the same lock instead of each putting its own
                // into the HashMap.
                synchronized (mLockHashMap) {
                    lock = mLockHashMap.get(remotePlayBackManager.getCameraInfo().getCameraId());
                    if(lock == null){
                        // A fair lock hands the lock to waiting pause and resume tasks in the
                        // order they asked for it.
                        lock = new ReentrantLock(true);
                        mLockHashMap.put(remotePlayBackManager.getCameraInfo().getCameraId(), lock);
                    }
                }

                lock.lock();
                try {
                    // The state is read under the lock, so a resume queued behind a pause sees
                    // PAUSED_STAGE. A second resume sees PLAYING_STAGE and returns without calling
                    // resumePlay again.
                    if (remotePlayBackManager.getCurrentState() != PlayState.PAUSED_STAGE) {
                        return;
                    }
                    if(remotePlayBackManager.isAbort()){
                        return;
                    }
                    try {
                        remotePlayBackManager.resumePlay();
                        // The state changes only after resumePlay returns. If resumePlay throws,
                        // the manager is still PAUSED_STAGE and a later resume can retry.
                        remotePlayBackManager.setCurrentState(PlayState.PLAYING_STAGE);
                        sendMessage(remotePlayBackManager.getHandler(), 104, 0);
                    } catch (PlayerException e) {
                        sendMessage(remotePlayBackManager.getHandler(), 105, e.getErrorCode());
                    }
                }finally {
                    lock.unlock();
                }
            }
        };
        playExecutor.execute(run);
        LogHelper.d(TAG, "resumeRemotePlayBackTask: " + remotePlayBackManager + " executorService.submit");
    }

    /**
     * 暂停取流,只有在窗口升级,播放状态的时候才会去停止
     * @param remotePlayBackManager
     */
    public void pauseRemotePlayBackTask(final RemotePlayBackManager remotePlayBackManager) {

        if(remotePlayBackManager == null){
            return;
        }
        // Sound is closed on the caller's thread before the task is queued, so audio stops even
        // while the pause waits for the executor or the lock.
        remotePlayBackManager.closeSound();

        Runnable run = new Runnable() {
            @Override
            public void run() {
                Lock lock;
                synchronized (mLockHashMap) {
                    lock = mLockHashMap.get(remotePlayBackManager.getCameraInfo().getCameraId());
                    if(lock == null){
                        lock = new ReentrantLock(true);
                        mLockHashMap.put(remotePlayBackManager.getCameraInfo().getCameraId(), lock);
                    }
                }

                lock.lock();
                try {
                    // Pause acts only from PLAYING_STAGE. A repeated pause finds PAUSED_STAGE and
                    // returns, so pausePlay is not called twice in a row.
                    if (remotePlayBackManager.getCurrentState() != PlayState.PLAYING_STAGE) {
                        return;
                    }
                    if(remotePlayBackManager.isAbort()){
                        return;
                    }
                    try {
                        remotePlayBackManager.pausePlay();
                        remotePlayBackManager.setCurrentState(PlayState.PAUSED_STAGE);
                        // A successful pause posts code 121. A failed one posts code 105 with the
                        // error code, the same code a failed resume uses.
                        sendMessage(remotePlayBackManager.getHandler(), 121, 0);
                    } catch (PlayerException e) {
                        sendMessage(remotePlayBackManager.getHandler(), 105, e.getErrorCode());
                    }
                }finally {
                    lock.unlock();
                }
            }
        };
        playExecutor.execute(run);
        LogHelper.d(TAG, "pauseRemotePlayBackTask: " + remotePlayBackManager + " executorService.submit");
    }

    public void stopRemotePlayBackTask(final RemotePlayBackManager remotePlayBackManager) {
        // isAbort being true means a stop was already requested for this manager, so repeated stop
        // calls return here and queue nothing.
        if(remotePlayBackManager == null || remotePlayBackManager.isAbort()){
            LogHelper.d(TAG, "stopRemotePlayBackTask has been stoped:" + remotePlayBackManager);
            return;
        }

        /** 防止重复stop*/
        remotePlayBackManager.setAbort();
        // Clearing the handler before queuing means sendMessage drops, through its null check,
        // anything posted later for this manager via getHandler. This includes results from a
        // start task that is still running.
        remotePlayBackManager.setHandler(null);
        // The stop time is recorded when the stop is requested, not when teardown finishes.
        remotePlayBackManager.getPlayBackReportInfo().setStopTime();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The manager is added first, so a start task that runs meanwhile waits for this
                // teardown.
                stoppingManagerList.add(remotePlayBackManager);
                LogHelper.d(TAG, " stopRemotePlayBackTask: " + remotePlayBackManager + " Thread start!");
                // Waits while a start task for this manager is still in PLAY_STAGE. It polls every
                // 500 ms, at most 100 times, which is about 50 seconds. The start task sees
                // isAbort and moves to STOP_STAGE or PLAYING_STAGE, which ends the wait.
                for (int i = 0; remotePlayBackManager.getCurrentState() == PlayState.PLAY_STAGE && i < 100; i++) {
                    LogHelper.d(TAG, "stopRemotePlayBackTask: " + remotePlayBackManager + " waiting");
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Only this task sets EXIT_STAGE. Finding it here means teardown of this manager
                // is already under way, so this run returns.
                if (remotePlayBackManager.getCurrentState() == PlayState.EXIT_STAGE) {
                    LogHelper.d(TAG, " stopRemotePlayBackTask: " + remotePlayBackManager + " Thread exist!");
                    return;
                }
                // EXIT_STAGE is set before teardown because both start tasks return at once in
                // that state. This keeps playback from being started on a manager while
                // stopAllPlay runs.
                remotePlayBackManager.setCurrentState(PlayState.EXIT_STAGE);
                LogHelper.d(TAG, "stopRemotePlayBackTask: " + remotePlayBackManager + " stopAllPlay");
                //统计流量
                try {
                    // Stream flow is recorded only when NetworkHelper reports a mobile network.
                    // Any exception is caught so that the stop goes on.
                    if (NetworkHelper.getInstance().isMobile()) {
                        remotePlayBackManager.setStreamFlow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Exceptions from stopAllPlay are swallowed so that the state reset and the
                    // removal from the list below still happen.
                    remotePlayBackManager.stopAllPlay();
                }catch (Exception e){
                    e.printStackTrace();
                }
                LogHelper.d(TAG, "stopRemotePlayBackTask: " + remotePlayBackManager + " stopAllPlay Finish");
                // STOP_STAGE lets a later start task proceed past its state guard.
                remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//EXIT_STAGE->STOP_STAGE
                // Removal lets start tasks that are polling the list stop waiting.
                stoppingManagerList.remove(remotePlayBackManager);
                LogHelper.d(TAG, " stopRemotePlayBackTask: " + remotePlayBackManager + " Thread exit!");
            }
        };
        playExecutor.execute(run);
        LogHelper.d(TAG, "stopRemotePlayBackTask: " + remotePlayBackManager + " executorService.submit");
    }

    /**
     * 录像开始播放,只有在窗口停止的时候才会去启动
     * @param remotePlayBackManager
     * @param password
     * @param startTime:播放的开始时间
     * @param stopTime：播放的结束时间
     */
    public void startRemotePlayBackTask(final RemotePlayBackManager remotePlayBackManager, final String password, final Calendar startTime, final Calendar stopTime) {
        // A null manager is ignored. Otherwise the whole search-and-play sequence runs on the
        // executor. Each return after PLAY_STAGE is set first resets the state to STOP_STAGE.
        if(remotePlayBackManager == null){
            return;
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The start is ignored while another start is running, while the manager is
                // playing, or during teardown. It proceeds from STOP_STAGE or PAUSED_STAGE.
                if (remotePlayBackManager.getCurrentState() == PlayState.PLAY_STAGE||
                        remotePlayBackManager.getCurrentState() == PlayState.PLAYING_STAGE||
                        remotePlayBackManager.getCurrentState() == PlayState.EXIT_STAGE) {
                    return;
                }

                LogHelper.d(TAG, "stoppingManagerList.size(): " + stoppingManagerList.size());
                // Waits for stops of any manager, not only this one, polling every 500 ms up to 20
                // times, which is about 10 seconds. The list is then cleared even if stops are
                // still running, so the next start does not wait on those entries again.
                for(int i = 0; stoppingManagerList.size() > 0 && i < 20; i++){
                    LogHelper.d(TAG, "startRemotePlayBackTask: " + remotePlayBackManager + " waiting");
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                stoppingManagerList.clear();

                // The report flag is 1 when a non-empty password was passed, and 0 for null or
                // empty.
                remotePlayBackManager.getPlayBackReportInfo().setVc(TextUtils.isEmpty(password) ? 0 : 1);
                // PLAY_STAGE is set before the abort check. A stop that arrives from here on waits
                // in its polling loop instead of tearing down halfway through the start.
                remotePlayBackManager.setCurrentState(PlayState.PLAY_STAGE);
                LogHelper.d(TAG, "startRemotePlayBackTask: " + remotePlayBackManager + " Thread start!");
                if(remotePlayBackManager.isAbort()){
                    remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE
                    LogHelper.d(TAG, "startRemotePlayBackTask: " + remotePlayBackManager + " Thread exist!");
                    return;
                }

                DeviceParam deviceParam=remotePlayBackManager.getSubordinateDeviceInfo();
                // The time from here until the file is chosen is reported below with code 211.
                long startTimeSearch=System.currentTimeMillis();
                RemoteFileSearch remoteFileSearch = remotePlayBackManager.getRemoteFileSearch();
                // The search reruns when none has finished yet or when the last one found no
                // record file. Otherwise the file lists already held by remoteFileSearch are
                // reused.
                if (!remoteFileSearch.getSearchDone() || !remoteFileSearch.hasRecordFile()) {
                    try {
                        // The search window is the current day's start and end as held by
                        // remoteFileSearch.
                        boolean searchSuc = searchRemoteFile(remotePlayBackManager,remoteFileSearch.getCurrentDayStart(), remoteFileSearch.getCurrentDayEnd(), password);
                        // False means searchRemoteFile saw the abort flag. The task stops without
                        // posting a message.
                        if(!searchSuc){
                            remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE
                            return;
                        }
                        remoteFileSearch.setSearchDone(true);
                        LogHelper.d(TAG, "search succeed");
                    } catch (PlayerException e) {
                        if(!remoteFileSearch.hasCloudFile()){
                            remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE
                            sendMessage(remotePlayBackManager.getHandler(),212, e.getErrorCode());
                            LogHelper.d(TAG, "startRemotePlayBackTask: " + remotePlayBackManager + " Thread exist!");
                            return;
                        }
                    } catch (Exception e) {
                        if(!remoteFileSearch.hasCloudFile()){
                            remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE
                            sendMessage(remotePlayBackManager.getHandler(),212, 0);
                            return;
                        }
                    }
                }
                if(remotePlayBackManager.isAbort()){
                    remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE
                    LogHelper.d(TAG, "startRemotePlayBackTask: " + remotePlayBackManager + " Thread exist!");
                    return;
                }
                // With no record file, code 213 is posted and playback does not start.
                if (!remoteFileSearch.hasRecordFile()) {
                    LogHelper.d(TAG, "search has no record file");
                    remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE
                    sendMessage(remotePlayBackManager.getHandler(),213, 0);
                    LogHelper.d(TAG, "startRemotePlayBackTask: " + remotePlayBackManager + " Thread exist!");
                    return;
                }
               final  RemotePlayBackFile remotePlayBackFile;
                // With a start time, the file covering startTime to stopTime is picked, using the
                // end of the day when stopTime is null. Without a start time, the first file is
                // used.
                if(startTime!=null){
                    remotePlayBackFile=remoteFileSearch.getRemotePlayBackFile(startTime, stopTime == null ? remoteFileSearch.getCurrentDayEnd() : stopTime);
                    }else{
                    remotePlayBackFile=remoteFileSearch.getFirstRemotePlaybackFile();
                }
                // The manager gets the chosen file together with the full record and cloud lists
                // from the search.
                remotePlayBackManager.setFileInfo(remotePlayBackFile,remoteFileSearch.getFileList(),remoteFileSearch.getCloudFileList());

                Calendar beg;
                Calendar end;
                // The requested window is clamped to the file. For a file from 10:00 to 10:30 and
                // a request from 09:50 to 10:20, beg is 10:00 because the request starts earlier,
                // and end is 10:20. A null start or stop takes the file's own bound.
                if(startTime!=null&&startTime.getTimeInMillis()>=remotePlayBackFile.getStartTime().getTimeInMillis()){
                    beg = startTime;
                }else{
                    beg = remotePlayBackFile.getStartTime();
                }

                if(stopTime!=null&&stopTime.getTimeInMillis()<=remotePlayBackFile.getStopTime().getTimeInMillis()){
                    end = stopTime;
                }else{
                    end = remotePlayBackFile.getStopTime();
                }

                // The clamped bounds are written back into the chosen RemotePlayBackFile, which
                // the manager received above.
                remotePlayBackFile.setStartTime(beg);
                remotePlayBackFile.setStopTime(end);

                // timespan is a long, so sendMessage(Handler, int, Object) is chosen and the value
                // arrives boxed in obj rather than in arg1.
                long timespan = System.currentTimeMillis() - startTimeSearch;

                sendMessage(remotePlayBackManager.getHandler(),211, timespan);

                // A requested window shorter than one second ends the start with code 106. For
                // example, a start at 10:00:00.500 and a stop at 10:00:01.200 give 500 + 1000 >
                // 1200.
                if(startTime!=null&&stopTime!=null&&startTime.getTimeInMillis()+1000>stopTime.getTimeInMillis()){
                    remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);
                    sendMessage(remotePlayBackManager.getHandler(),106, 0);

                    LogHelper.d(TAG, "startRemotePlayBackTask: " + remotePlayBackManager + " Thread exist!");
                    return;
                }
                // The clamped window must be longer than the manager's stop offset. With an offset
                // of 2000 ms, a 1500 ms window stops here. The code is 106 when no stop time was
                // given and 213 otherwise.
                if(beg.getTimeInMillis() + remotePlayBackManager.getStopTimeOffset() > end.getTimeInMillis()){
                    remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE
                    sendMessage(remotePlayBackManager.getHandler(),stopTime==null?106:213, 0);

                    LogHelper.d(TAG, "startRemotePlayBackTask: " + remotePlayBackManager + " Thread exist!");
                    return;
                }

                RemoteFileInfo remoteFileInfo = remotePlayBackFile.getRemoteFileInfo();
                PlayCloudFile playCloudFile = remotePlayBackFile.getCloudFile();
                /** 检查密码*/
                if(!checkPassword(deviceParam,password,remoteFileInfo,playCloudFile)){
                    // On a failed check, code 112 is posted with the record file info in obj, or
                    // with the cloud file when there is no record file.
                    remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE
                    sendMessage(remotePlayBackManager.getHandler(), 112, remoteFileInfo==null?playCloudFile:remoteFileInfo);
                    LogHelper.d(TAG, "startRemotePlayBackTask: " + remotePlayBackManager + " Thread exist!");
                    return;
                }

                // A cloud file without a stream URL is filled in by copying the fetched detail
                // into the same object. Fetch errors are only logged, and if the URL is still
                // empty the start ends with code 213.
                if(remoteFileInfo == null && playCloudFile != null && TextUtils.isEmpty(playCloudFile.getStreamUrl())){
                    try {
                        PlayCloudFile cloudFileDetail = GlobalHolder.remoteParam.getCloudFileDetail(playCloudFile.getSeqId(), deviceParam.getDeviceSerial());
                        if(cloudFileDetail != null) {
                            playCloudFile.copy(cloudFileDetail);
                        }
                    }catch (Exception e){
                        LogHelper.w(TAG, e);
                    }

                    if(TextUtils.isEmpty(playCloudFile.getStreamUrl())){
                        remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);
                        sendMessage(remotePlayBackManager.getHandler(),213, 0);
                        LogHelper.d(TAG, "startFilePlayBackTask: " + remotePlayBackManager + " Thread exist!");
                        return;
                    }
                }

                //准备开始播放
                sendMessage(remotePlayBackManager.getHandler(), 101, 0);
                // Code 101 has just been posted, before startPlayback is called.
                try {
                    remotePlayBackManager.startPlayback();
                    LogHelper.d(TAG, "play success");
                    remotePlayBackManager.setCurrentState(PlayState.PLAYING_STAGE);//PLAY_STAGE->PLAYING_STAGE
                    // Code 103 is posted only when the player is not buffering right after the
                    // start. In the buffering case this task posts no 103.
                    if(remotePlayBackManager.getPlayBack().getPlayStatus() != PlayBack.STATUS_BUFFERING) {
                        sendMessage(remotePlayBackManager.getHandler(), 103, 0);
                    }
                } catch (PlayerException e) {
                    e.printStackTrace();
                    // A PlayerException posts code 105 with its error code. Any other exception
                    // posts code 105 with 0. Both reset the state to STOP_STAGE.
                    remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE
                    sendMessage(remotePlayBackManager.getHandler(), 105, e.getErrorCode());
                } catch (Exception e) {
                    e.printStackTrace();
                    remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE
                    sendMessage(remotePlayBackManager.getHandler(), 105, 0);
                }
            }
        };
        playExecutor.execute(run);
    }


    /**
     * Returns false only when the abort flag is seen before or after the cloud search. Local
     * devices return the result of searchFileNetSDK, and other devices return true after
     * searchFileNew. PlayerExceptions from the searches propagate to the caller, and all results
     * are kept in remoteFileSearch.
     */
    private boolean searchRemoteFile(RemotePlayBackManager remotePlayBackManager, Calendar startTime, Calendar stopTime, String password) throws PlayerException {
        LogHelper.d(TAG, "searchFile");
        if (remotePlayBackManager.isAbort()) {
            return false;
        }

        // The serial comes from the subordinate device info. The local or cloud decisions and the
        // searches below use getDeviceInfo instead.
        String deviceSerial = remotePlayBackManager.getSubordinateDeviceInfo().getDeviceSerial();
        int playChannelNo = remotePlayBackManager.getChannelNo();


        DeviceParam pd = remotePlayBackManager.getDeviceInfo();

        RemoteFileSearch remoteFileSearch = remotePlayBackManager.getRemoteFileSearch();
        //1. 先获取云存储的列表
        boolean showCloud =  !pd.isLocal() && pd.getSupportCloud() == 1;
        if(showCloud){
            remoteFileSearch.searchCloudFiles(startTime,stopTime,deviceSerial,playChannelNo);
            LogHelper.d(TAG, "cloud size->" + remoteFileSearch.getCloudFileList().size());
        }

        // A second abort check means that a stop requested during the cloud search skips the file
        // search.
        if (remotePlayBackManager.isAbort()) {
            return false;
        }
        //2. 局域网设备通过网络SDK方式获取sd文件列表
        if (pd.isLocal()) {
            return remoteFileSearch.searchFileNetSDK(pd, remotePlayBackManager.getChannelNo(), startTime,stopTime);
        }
        //3. 通过cas透传方式
        LogHelper.d(TAG, "search by cas");
        remoteFileSearch.searchFileNew(pd, playChannelNo, startTime,stopTime,deviceSerial);
        return true;
    }

    /**
     * Returns false only when a remote device's encrypted file or encryption password is not
     * matched. Local devices always pass, and so does any file that matches none of the three
     * cases below. The checks compare Utils.md5md5 of a candidate password, which is the passed
     * password or else pd.getPassword(), against a checksum or the device's getEncryptPwd. A match
     * can store the candidate back into pd.
     */
    private boolean checkPassword(DeviceParam pd,  String password, RemoteFileInfo remoteFileInfo,PlayCloudFile cloudFile){
        // For a local device, a given password is stored as both password and local verify code.
        // With no password, the stored local verify code is restored as the password.
        if (pd.isLocal()) {
            if (password != null) {
                pd.setPassword(password);
                pd.setLocalVerifyCode(password);
            } else {
                pd.setPassword(pd.getLocalVerifyCode());
            }
            // The global record for the same serial gets the password and cloud verify code, but
            // only when the password is non-empty.
            DeviceParam gd = GlobalHolder.globalParam.getDeviceInfo(pd.getDeviceSerial());
            if (gd != null && !TextUtils.isEmpty(pd.getPassword())) {
                gd.setPassword(pd.getPassword());
                gd.setCloudVerifyCode(pd.getPassword());
            }
        } else {
            boolean passcheck = false;
            // Case one: an encrypted record file with a checksum. The candidate is tried first,
            // then the stored local password. The comparison ignores case.
            if(remoteFileInfo != null && remoteFileInfo.getIsCrypt() != 0  && !TextUtils.isEmpty(remoteFileInfo.getCheckSum())) {//录像文件加密
                String local = password != null ? password : pd.getPassword();
                String localMd5 = Utils.md5md5(local);
                String cloud = pd.getLocalPassword();
                String cloudMd5 = Utils.md5md5(cloud);
                String checksum = remoteFileInfo.getCheckSum();
                if (!TextUtils.isEmpty(local) && localMd5.equalsIgnoreCase(checksum)) {
                    passcheck = true;
                    // If the candidate also matches getEncryptPwd and differs from the current
                    // password, it becomes the device password and cloud verify code. Otherwise a
                    // password the user passed in is saved as the local password.
                    if(pd.getEncryptPwd() != null && !local.equalsIgnoreCase(pd.getPassword()) && pd.getEncryptPwd().equals(Utils.md5md5(local))) {
                        pd.setPassword(local);
                        pd.setCloudVerifyCode(local);
                    }else if(password != null) {
                        pd.setLocalPassword(local);
                    }
                } else if (!TextUtils.isEmpty(cloud) && cloudMd5.equalsIgnoreCase(checksum)) {
                    passcheck = true;
                    // A match on the stored local password updates the device password only when
                    // that password also matches getEncryptPwd.
                    if(pd.getEncryptPwd() != null && pd.getEncryptPwd().equals(Utils.md5md5(cloud))) {
                        pd.setPassword(cloud);
                        pd.setCloudVerifyCode(cloud);
                    }
                }
                if (!passcheck) {
                    return false;
                }
            }
            else if(remoteFileInfo != null && remoteFileInfo.getIsCrypt() == 0  && pd.isEncrypt()) { //录像文件未加密而设备加密
                String local = password != null ? password : pd.getPassword();
                if (local == null || "".equals(local) || !pd.getEncryptPwd().equals(Utils.md5md5(local))) {
                    return false;
                }else {
                    pd.setPassword(local);
                    pd.setCloudVerifyCode(local);
                }
            }
            else if (cloudFile != null && cloudFile.getCrypt() != 0 && !TextUtils.isEmpty(cloudFile.getChecksum()) ) { //云文件加密
                String local = password != null ? password : pd.getPassword();
                String localMd5 = Utils.md5md5(local);
                String cloud = pd.getCloudPassword();
                String cloudMd5 = Utils.md5md5(cloud);
                String checksum = cloudFile.getChecksum();
                if (!TextUtils.isEmpty(local) && localMd5.equalsIgnoreCase(checksum)) {
                    passcheck = true;
                    if(pd.getEncryptPwd() != null && !local.equalsIgnoreCase(pd.getPassword()) && pd.getEncryptPwd().equals(Utils.md5md5(local))) {
                        pd.setPassword(local);
                        pd.setCloudVerifyCode(local);
                    }else if(password != null) {
                        pd.setCloudPassword(local);
                    }
                } else if (!TextUtils.isEmpty(cloud) && cloudMd5.equalsIgnoreCase(checksum)) {
                    passcheck = true;
                    if(pd.getEncryptPwd() != null && pd.getEncryptPwd().equals(Utils.md5md5(cloud))) {
                        pd.setPassword(cloud);
                        pd.setCloudVerifyCode(cloud);
                    }
                }
                if (!passcheck) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Plays one cloud file from the given start time, with no search.
     */
    public void startCloudPlayBackTask(final RemotePlayBackManager remotePlayBackManager, final String password, final PlayCloudFile cloudFile,final Calendar stTime) {
        startFilePlayBackTask(remotePlayBackManager,password,null,cloudFile,stTime);
    }

    /**
     * Plays one record file from the given start time, with no search.
     */
    public void startLocalPlayBackTask(final RemotePlayBackManager remotePlayBackManager, final String password, final RemoteFileInfo remoteFileInfo,final Calendar stTime) {
        startFilePlayBackTask(remotePlayBackManager,password,remoteFileInfo,null,stTime);
    }

    /**
     * Starts at the start time of the manager's current file. With no current file, the start time
     * is null and the cloud file's own start is used.
     */
    public void startCloudPlayBackTask(final RemotePlayBackManager remotePlayBackManager, final String password, final PlayCloudFile cloudFile) {
        RemotePlayBackFile file = remotePlayBackManager.getRemotePlayBackFile();
        startFilePlayBackTask(remotePlayBackManager,password,null,cloudFile,file!=null?file.getStartTime():null);
    }

    /**
     * Starts at the start time of the manager's current file. With no current file, the start time
     * is null and the record file's own start is used.
     */
    public void startLocalPlayBackTask(final RemotePlayBackManager remotePlayBackManager, final String password, final RemoteFileInfo remoteFileInfo) {
        RemotePlayBackFile file = remotePlayBackManager.getRemotePlayBackFile();
        startFilePlayBackTask(remotePlayBackManager,password,remoteFileInfo,null,file!=null?file.getStartTime():null);
    }

    /**
     * Plays a single known file without searching and without waiting on stoppingManagerList. The
     * public overloads pass exactly one of remoteFileInfo and cloudFile. State handling and result
     * codes follow startRemotePlayBackTask.
     */
    private void startFilePlayBackTask(final RemotePlayBackManager remotePlayBackManager, final String password, final RemoteFileInfo remoteFileInfo, final PlayCloudFile cloudFile,final Calendar stTime) {
        if(remotePlayBackManager == null){
            return;
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Same guard as the search path: ignored during PLAY_STAGE, PLAYING_STAGE or
                // EXIT_STAGE.
                if (remotePlayBackManager.getCurrentState() == PlayState.PLAY_STAGE ||
                        remotePlayBackManager.getCurrentState() == PlayState.PLAYING_STAGE ||
                        remotePlayBackManager.getCurrentState() == PlayState.EXIT_STAGE) {
                    return;
                }

                remotePlayBackManager.getPlayBackReportInfo().setVc(TextUtils.isEmpty(password) ? 0 : 1);
                remotePlayBackManager.setCurrentState(PlayState.PLAY_STAGE);
                LogHelper.d(TAG, "startFilePlayBackTask: " + remotePlayBackManager + " Thread start!");
                if(remotePlayBackManager.isAbort()){

                    remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE

                    LogHelper.d(TAG, "startFilePlayBackTask: " + remotePlayBackManager + " Thread exist!");
                    return;
                }

                DeviceParam deviceParam=remotePlayBackManager.getSubordinateDeviceInfo();
                /** 检查密码*/
                if(!checkPassword(deviceParam,password,remoteFileInfo,cloudFile)){
                    remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE

                    sendMessage(remotePlayBackManager.getHandler(), 112, remoteFileInfo==null?cloudFile:remoteFileInfo);

                    LogHelper.d(TAG, "startFilePlayBackTask: " + remotePlayBackManager + " Thread exist!");
                    return;
                }

                // A fresh RemotePlayBackFile wraps the given file, and the manager is passed null
                // lists because no search took place.
                RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();
                remotePlayBackFile.setRemoteFileInfo(remoteFileInfo);
                remotePlayBackFile.setCloudFile(cloudFile);
                remotePlayBackManager.setFileInfo(remotePlayBackFile,null,null);
                if(remoteFileInfo != null) {
                    // For a record file, the start is stTime or else the file's start, and the
                    // stop is the file's stop. stTime is not clamped to the file here.
                    remotePlayBackFile.setStartTime(stTime == null? remoteFileInfo.getStartTime() : stTime);
                    remotePlayBackFile.setStopTime(remoteFileInfo.getStopTime());
                } else if(cloudFile != null){
                    if(stTime != null){
                        remotePlayBackFile.setStartTime(stTime);
                    }else {
                        // Cloud file times are epoch milliseconds and are converted into Calendar
                        // objects.
                        Calendar stCal = Calendar.getInstance();
                        stCal.setTimeInMillis(cloudFile.getStartTime());
                        remotePlayBackFile.setStartTime(stCal);
                    }
                    Calendar spCal = Calendar.getInstance();
                    spCal.setTimeInMillis(cloudFile.getStopTime());
                    remotePlayBackFile.setStopTime(spCal);
                    if(TextUtils.isEmpty(cloudFile.getStreamUrl())){
                        try {
                            // The serial for the detail lookup comes from the device info when
                            // present, and otherwise from the cloud file itself.
                            PlayCloudFile cloudFileDetail = GlobalHolder.remoteParam.getCloudFileDetail(cloudFile.getSeqId(), deviceParam != null ? deviceParam.getDeviceSerial() : cloudFile.getDeviceSerial());
                            if (cloudFileDetail != null) {
                                cloudFile.copy(cloudFileDetail);
                            }
                        } catch (Exception e) {
                            LogHelper.w(TAG, e);
                        }

                        if(TextUtils.isEmpty(cloudFile.getStreamUrl())){
                            remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);
                            sendMessage(remotePlayBackManager.getHandler(),213, 0);
                            LogHelper.d(TAG, "startFilePlayBackTask: " + remotePlayBackManager + " Thread exist!");
                            return;
                        }
                    }
                }
                //准备开始播放
                sendMessage(remotePlayBackManager.getHandler(), 101, 0, cloudFile);
                // Code 101 was just posted with the cloud file in obj, which is null for a record
                // file, unlike the search path, which posts it with no obj.
                try {
                    remotePlayBackManager.startPlayback();
                    LogHelper.d(TAG, "play succeed");
                    remotePlayBackManager.setCurrentState(PlayState.PLAYING_STAGE);//PLAY_STAGE->PLAYING_STAGE
                    if(remotePlayBackManager.getPlayBack().getPlayStatus() != PlayBack.STATUS_BUFFERING) {
                        sendMessage(remotePlayBackManager.getHandler(), 103, 0);
                    }
                } catch (PlayerException e) {
                    e.printStackTrace();
                    remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE
                    sendMessage(remotePlayBackManager.getHandler(), 105, e.getErrorCode());
                } catch (Exception e) {
                    e.printStackTrace();
                    remotePlayBackManager.setCurrentState(PlayState.STOP_STAGE);//PLAY_STAGE->STOP_STAGE
                    sendMessage(remotePlayBackManager.getHandler(), 105, 0);
                }
            }
        };
        playExecutor.execute(run);
    }


    /**
     * Each sendMessage overload drops the message when the handler is null. Messages come from
     * Message.obtain and carry the code in what. This overload puts the int in arg1.
     */
    private  void sendMessage(Handler handler, int vid, int param) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = vid;
            message.arg1 = param;
            handler.sendMessage(message);
        }
    }


    /**
     * Carries both an int in arg1 and an object in obj.
     */
    private  void sendMessage(Handler handler, int vid, int param, Object other) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = vid;
            message.arg1 = param;
            message.obj = other;
            handler.sendMessage(message);
        }
    }

    /**
     * Carries only obj. arg1 keeps the value Message.obtain gives it.
     */
    private  void sendMessage(Handler handler, int vid, Object other) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = vid;
            message.obj = other;
            handler.sendMessage(message);
        }
    }

}
