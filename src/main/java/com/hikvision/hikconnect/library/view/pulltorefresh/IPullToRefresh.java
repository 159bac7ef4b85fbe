package com.hikvision.hikconnect.library.view.pulltorefresh;

import android.view.View;

/**
 * 下拉刷新、上拉加载更多
 */
public interface IPullToRefresh<T extends View> {

    /**
     * 可拉动的方向
     */
    enum Mode {
        DISABLED,
        /**
         * 下拉刷新 (header)
         */
        PULL_FROM_START,
        /**
         * 上拉加载更多 (footer)
         */
        PULL_FROM_END
    }

    interface OnRefreshListener<V extends View> {
        /**
         * @param headerOrFooter true when the header was pulled, false for the footer
         */
        void onRefresh(PullToRefreshBase<V> refreshView, boolean headerOrFooter);
    }

    Mode getMode();

    void setMode(Mode mode);

    void setOnRefreshListener(OnRefreshListener<T> listener);

    /**
     * Ends the refresh: the pulled header or footer goes back to rest.
     */
    void onRefreshComplete();
}
