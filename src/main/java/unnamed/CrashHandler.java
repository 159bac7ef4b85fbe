/*
 * Restarts the app when a thread dies from an uncaught exception. The static context must be set
 * before a crash. getInstance returns one lazily created handler. uncaughtException starts
 * LoadingActivity in a new task. It then starts a helper thread that prepares its own Looper,
 * shows a crash toast and keeps that loop running. The crashing thread sleeps three seconds, which
 * gives the toast time to appear, and then kills the process. Any exception along the way is
 * logged through Logger, and the process is then not killed by this method.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.InflateException;
import android.view.WindowManager;

import com.hikvision.hikconnect.login.LoadingActivity;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.mcu.mas.R;

/**
 *
 * UncaughtException处理类
 * 负责处理应用意外崩溃
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Used both to build the restart intent and to show the toast. If it is null, building the
     * Intent throws, the outer catch logs it, and nothing else happens.
     */
    public static Context context;



    private CrashHandler() {
    }

    private static CrashHandler           instance;

    public Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            Intent intent = new Intent(context, LoadingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

            // Looper.prepare and Looper.loop give this new thread its own message loop, which
            // Utils.showToast runs on. The crashing thread may be the main thread, whose loop no longer
            // runs.
            new Thread(){
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                    try {
                        Utils.showToast(context, R.string.app_crashed_restart);
                    } catch (InflateException e) {
                        e.printStackTrace();
                    }
                    try {
                        Looper.loop();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            try{
                // Three seconds is the delay between showing the toast and killing the process.
                Thread.sleep(3000);
            }catch(InterruptedException e){
                Logger.d("CrashHandler", "error : ", e);
            }
            // java虚拟机提前结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            Logger.d("CrashHandler", "error : ", e);
        }
    }
}
