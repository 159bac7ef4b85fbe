package com.ys.ezplayer.common;

import com.ys.ezplayer.param.GlobalParam;
import com.ys.ezplayer.param.RemoteParam;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * What the player layer shares: the cloud recording client, the app's devices and the executor the
 * playback tasks run on. The host sets them before the first task.
 */
public class GlobalHolder {
    public static RemoteParam remoteParam;

    public static GlobalParam globalParam = new GlobalParam();

    private static Executor playExecutor;

    public static synchronized Executor getPlayExecutor() {
        if (playExecutor == null) {
            playExecutor = Executors.newCachedThreadPool();
        }
        return playExecutor;
    }

    public static synchronized void setPlayExecutor(Executor executor) {
        playExecutor = executor;
    }
}
