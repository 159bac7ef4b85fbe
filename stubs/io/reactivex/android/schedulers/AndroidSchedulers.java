// Stand-in for RxAndroid's AndroidSchedulers (io.reactivex.rxjava2:rxandroid, served only as an AAR): work posted to
// the main Looper.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static final Scheduler MAIN = Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN;
    }
}
