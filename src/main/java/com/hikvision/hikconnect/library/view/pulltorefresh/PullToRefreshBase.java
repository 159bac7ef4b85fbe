/*
 * Turns a vertical drag into a pull on the header or footer. While idle it watches moves in
 * onInterceptTouchEvent. Once the drag passes the touch slop, the wrapped view is at the matching
 * edge, and the mode allows that direction, startPull marks the layout as pulled and takes over
 * the touch. From then on onTouchEvent sizes the layout to half the finger travel and switches it
 * between pull and release as it crosses the layout's content size. Lifting the finger past that
 * size starts a refresh and calls the listener. Otherwise, or later through onRefreshComplete, the
 * layout is reset and collapsed. setLoadingLayoutCreator must be called first; until then nothing
 * is intercepted.
 */
package com.hikvision.hikconnect.library.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import unnamed.LoadingLayout;

/**
 * A view that can be pulled past its start (header) or end (footer) to refresh. The header and footer come from the
 * LoadingLayoutCreator; they grow with the pull and are told its state: pull, release, refresh, reset.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {

    public enum Orientation {
        VERTICAL
    }

    /**
     * 创建头部和底部布局
     */
    public static abstract class LoadingLayoutCreator {
        public abstract LoadingLayout createLoadingLayout(Context context, boolean isHeader);
    }

    /**
     * The layout grows at half the finger's travel: a 200 px drag gives a 100 px header.
     */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final int touchSlop;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;

    /**
     * Recorded on ACTION_DOWN. Pull sizes are measured from it, so the slop distance counts toward
     * the size.
     */
    private float initialY;
    /** The header or footer being pulled or refreshing; null at rest. */
    private LoadingLayout pulled;
    private boolean dragging;
    private boolean releaseToRefresh;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        // Weight 1 with height 0 lets the wrapped view fill whatever the header and footer leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setLoadingLayoutCreator(LoadingLayoutCreator creator) {
        // Replacing the creator removes any earlier header and footer before new ones are made.
        removeView(headerLayout);
        removeView(footerLayout);
        headerLayout = creator.createLoadingLayout(getContext(), true);
        footerLayout = creator.createLoadingLayout(getContext(), false);
        // The header goes at index 0, above the wrapped view, and the footer at the end. Both
        // start at height 0 and are reset to rest.
        addView(headerLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerLayout.onReset();
        footerLayout.onReset();
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    /**
     * A new mode also ends a refresh in progress.
     */
    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        onRefreshComplete();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** A pulled header or footer is refreshing until onRefreshComplete. */
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void onRefreshComplete() {
        refreshing = false;
        // While a finger is still down, only the refreshing flag is cleared; the pulled layout is
        // reset when the drag ends.
        if (pulled != null && !dragging) {
            pulled.onReset();
            setPullSize(0);
            pulled = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A refresh in progress blocks a new pull, and a null header means no creator has been
        // set.
        if (mode == Mode.DISABLED || refreshing || headerLayout == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = event.getY() - initialY;
            // Only the direction named by the mode can start: a positive dy, with the finger
            // moving down, pulls the header.
            if (dy > touchSlop && mode == Mode.PULL_FROM_START && isReadyForPullStart()) {
                startPull(headerLayout);
            } else if (dy < -touchSlop && mode == Mode.PULL_FROM_END && isReadyForPullEnd()) {
                startPull(footerLayout);
            }
        }
        // Once dragging, returning true routes the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int size = (int) (Math.abs(event.getY() - initialY) / FRICTION);
                setPullSize(size);
                // With a 120 px content size, release is reached at 240 px of finger travel.
                boolean release = size >= pulled.getContentSize();
                // onRelease and onPull are called only when the threshold is crossed, not on every
                // move.
                if (release != releaseToRefresh) {
                    releaseToRefresh = release;
                    if (release) {
                        pulled.onRelease();
                    } else {
                        pulled.onPull();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (releaseToRefresh) {
                    refreshing = true;
                    // While refreshing, the layout is held at exactly its content size.
                    setPullSize(pulled.getContentSize());
                    pulled.onRefresh();
                    if (onRefreshListener != null) {
                        // Tells the listener whether the header or the footer was pulled.
                        onRefreshListener.onRefresh(this, pulled == headerLayout);
                    }
                } else {
                    // The threshold was not reached, so the pull collapses at once.
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private void startPull(LoadingLayout layout) {
        pulled = layout;
        dragging = true;
        releaseToRefresh = false;
        layout.onPull();
    }

    private void setPullSize(int size) {
        // Only called while a layout is being pulled, so pulled is set here.
        pulled.getLayoutParams().height = size;
        pulled.requestLayout();
    }
}
