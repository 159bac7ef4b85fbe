// Stand-in for ARouter's Postcard (com.alibaba.android.arouter, not served here): a navigation request with its extras.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;

public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        extras.putParcelableArrayList(key, value);
        return this;
    }

    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        navigation(context, -1);
        // Always null here, unlike ARouter, which returns the provider instance when the path
        // names a provider.
        return null;
    }

    /**
     * Starts the Activity registered for the path, or else an Intent whose action is the path, with the extras.
     */
    public void navigation(Context context, int requestCode) {
        Context from = context != null ? context : ARouter.getInstance().getContext();
        Class<?> target = ARouter.getInstance().getRoute(path);
        // ARouter reports an unregistered path as lost and starts nothing, while this stub still
        // sends the action Intent.
        Intent intent = target != null ? new Intent(from, target) : new Intent(path);
        intent.putExtras(extras);
        if (from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
