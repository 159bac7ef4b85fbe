package com.hikvision.hikconnect.cameralist.base.adapter.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.CardHolder;

/**
 * Phone card-list manager: makes the holder of one card kind from its layout and binds data into it.
 */
public abstract class BaseViewHolderManager {

    public abstract CardHolder createViewHolder(ViewGroup parent);

    public abstract int getLayoutId();

    public abstract void bindViewHolder(Object data, CardHolder holder);

    protected View inflateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }
}
