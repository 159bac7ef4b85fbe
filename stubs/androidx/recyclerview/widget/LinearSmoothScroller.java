/*
 * Stand-in for androidx.recyclerview.widget.LinearSmoothScroller (AndroidX RecyclerView, served only as an AAR).
 * Seeks toward the target in the direction the layout manager's scroll vector gives, then aligns the target once it
 * is laid out.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class LinearSmoothScroller extends RecyclerView.SmoothScroller {

    public static final int SNAP_TO_START = -1;
    public static final int SNAP_TO_END = 1;
    public static final int SNAP_TO_ANY = 0;
    private static final float MILLISECONDS_PER_INCH = 25f;
    private static final int TARGET_SEEK_SCROLL_DISTANCE_PX = 10000;
    private static final float TARGET_SEEK_EXTRA_SCROLL_RATIO = 1.2f;

    protected final LinearInterpolator mLinearInterpolator = new LinearInterpolator();
    protected final DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator();
    protected PointF mTargetVector;
    protected int mInterimTargetDx;
    protected int mInterimTargetDy;
    private final DisplayMetrics mDisplayMetrics;
    private float mMillisPerPixel;

    public LinearSmoothScroller(Context context) { mDisplayMetrics = context.getResources().getDisplayMetrics(); }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
        mInterimTargetDx = 0;
        mInterimTargetDy = 0;
        mTargetVector = null;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        int dx = distanceToMakeVisible(targetView, true);
        int dy = distanceToMakeVisible(targetView, false);
        int distance = (int) Math.sqrt(dx * dx + dy * dy);
        int time = calculateTimeForDeceleration(distance);
        if (time > 0) { action.update(-dx, -dy, time, mDecelerateInterpolator); }
    }

    @Override
    protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
        if (getChildCount() == 0) {
            stop();
            return;
        }
        mInterimTargetDx = clampApplyScroll(mInterimTargetDx, dx);
        mInterimTargetDy = clampApplyScroll(mInterimTargetDy, dy);
        if (mInterimTargetDx == 0 && mInterimTargetDy == 0) {
            PointF vector = computeScrollVectorForPosition(getTargetPosition());
            if (vector == null || (vector.x == 0 && vector.y == 0)) {
                action.jumpTo(getTargetPosition());
                stop();
                return;
            }
            float length = (float) Math.sqrt(vector.x * vector.x + vector.y * vector.y);
            mTargetVector = new PointF(vector.x / length, vector.y / length);
            mInterimTargetDx = (int) (TARGET_SEEK_SCROLL_DISTANCE_PX * mTargetVector.x);
            mInterimTargetDy = (int) (TARGET_SEEK_SCROLL_DISTANCE_PX * mTargetVector.y);
            int time = calculateTimeForScrolling(TARGET_SEEK_SCROLL_DISTANCE_PX);
            action.update((int) (mInterimTargetDx * TARGET_SEEK_EXTRA_SCROLL_RATIO),
                    (int) (mInterimTargetDy * TARGET_SEEK_EXTRA_SCROLL_RATIO),
                    (int) (time * TARGET_SEEK_EXTRA_SCROLL_RATIO), mLinearInterpolator);
        }
    }

    private static int clampApplyScroll(int tmpDt, int dt) {
        int before = tmpDt;
        tmpDt -= dt;
        return before * tmpDt <= 0 ? 0 : tmpDt;
    }

    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) { return MILLISECONDS_PER_INCH / displayMetrics.densityDpi; }

    protected int calculateTimeForScrolling(int dx) {
        if (mMillisPerPixel == 0f) { mMillisPerPixel = calculateSpeedPerPixel(mDisplayMetrics); }
        return (int) Math.ceil(Math.abs(dx) * mMillisPerPixel);
    }

    protected int calculateTimeForDeceleration(int dx) { return (int) Math.ceil(calculateTimeForScrolling(dx) / .3356); }

    /**
     * The snap side comes only from the seek vector here, through private helpers. The library
     * exposes getHorizontalSnapPreference, getVerticalSnapPreference, calculateDxToMakeVisible and
     * calculateDyToMakeVisible as overridable methods, so a subclass there can force SNAP_TO_START
     * or SNAP_TO_END.
     */
    private int snapPreference(float vector) { return mTargetVector == null || vector == 0 ? SNAP_TO_ANY : vector > 0 ? SNAP_TO_END : SNAP_TO_START; }

    private int distanceToMakeVisible(View view, boolean horizontal) {
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm == null || !(horizontal ? lm.canScrollHorizontally() : lm.canScrollVertically())) { return 0; }
        OrientationHelper helper = horizontal ? OrientationHelper.createHorizontalHelper(lm) : OrientationHelper.createVerticalHelper(lm);
        float vector = mTargetVector == null ? 0 : horizontal ? mTargetVector.x : mTargetVector.y;
        return calculateDtToFit(helper.getDecoratedStart(view), helper.getDecoratedEnd(view),
                helper.getStartAfterPadding(), helper.getEndAfterPadding(), snapPreference(vector));
    }

    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        switch (snapPreference) {
            case SNAP_TO_START:
                return boxStart - viewStart;
            case SNAP_TO_END:
                return boxEnd - viewEnd;
            default:
                int dtStart = boxStart - viewStart;
                if (dtStart > 0) { return dtStart; }
                int dtEnd = boxEnd - viewEnd;
                return dtEnd < 0 ? dtEnd : 0;
        }
    }
}
