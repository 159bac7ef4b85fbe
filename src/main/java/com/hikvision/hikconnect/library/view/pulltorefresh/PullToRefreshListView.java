/*
 * Wraps a ListView for pull-to-refresh. A pull may begin only when the list is scrolled to the
 * matching end, and the adapter's data-change callback ends a running refresh.
 */
package com.hikvision.hikconnect.library.view.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的列表. A refresh ends when the list's data changes.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any change in the adapter's data ends the refresh and collapses the pulled layout
            // once the finger is up.
            onRefreshComplete();
        }
    };

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
        // The observer is registered on each adapter passed in.
        adapter.registerDataSetObserver(dataObserver);
        onRefreshComplete();
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        // An empty list, with no child views, is always ready. Otherwise the first item must be
        // showing and its top must not sit above the top padding.
        return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last item must be showing and its bottom must lie within the list's height minus the
        // bottom padding.
        return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}
