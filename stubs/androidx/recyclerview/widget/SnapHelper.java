/*
 * Stand-in for androidx.recyclerview.widget.SnapHelper (AndroidX RecyclerView, served only as an AAR).
 * Attached to a RecyclerView it handles its flings (a smooth scroller to the position the subclass picks)
 * and, when a scroll comes to rest, scrolls the subclass's snap view into its place.
 */
package androidx.recyclerview.widget;

import android.view.View;

/**
 * Attaching makes it the view's scroll and fling listener and snaps once; it then snaps after any
 * scroll that moved and went idle, and fast flings go through snapFromFling.
 */
public abstract class SnapHelper extends RecyclerView.OnFlingListener {

    private RecyclerView mRecyclerView;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        private boolean mScrolled;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
                snapToTargetExistingView();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) { mScrolled = true; }
        }
    };

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null || mRecyclerView.getAdapter() == null) { return false; }
        int minFlingVelocity = mRecyclerView.getMinFlingVelocity();
        return (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity)
                && snapFromFling(layoutManager, velocityX, velocityY);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        if (mRecyclerView == recyclerView) { return; }
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView.setOnFlingListener(null);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            if (recyclerView.getOnFlingListener() != null) { throw new IllegalStateException("An instance of OnFlingListener already set."); }
            recyclerView.addOnScrollListener(mScrollListener);
            recyclerView.setOnFlingListener(this);
            snapToTargetExistingView();
        }
    }

    private boolean snapFromFling(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) { return false; }
        RecyclerView.SmoothScroller smoothScroller = createScroller(layoutManager);
        if (smoothScroller == null) { return false; }
        int targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (targetPosition == RecyclerView.NO_POSITION) { return false; }
        smoothScroller.setTargetPosition(targetPosition);
        layoutManager.startSmoothScroll(smoothScroller);
        return true;
    }

    void snapToTargetExistingView() {
        if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) { return; }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        View snapView = findSnapView(layoutManager);
        if (snapView == null) { return; }
        int[] snapDistance = calculateDistanceToFinalSnap(layoutManager, snapView);
        if (snapDistance[0] != 0 || snapDistance[1] != 0) { mRecyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]); }
    }

    /**
     * Gives null in this stub, unlike AndroidX, whose default builds a LinearSmoothScroller for a
     * ScrollVectorProvider layout manager; so flings snap here only when a subclass overrides it.
     */
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) { return null; }

    public abstract int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView);

    public abstract View findSnapView(RecyclerView.LayoutManager layoutManager);

    public abstract int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY);
}
