/*
 * Stand-in for androidx.recyclerview.widget.LinearSmoothScroller in the shape the app names unnamed.PagerSmoothScroller
 * (two-argument onTargetFound, a decelerateInterpolator field). Seeks toward the target in the direction the layout
 * manager's scroll vector gives, then aligns the target once it is laid out.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class PagerSmoothScroller extends RecyclerView.SmoothScroller {

    public static final int SNAP_TO_START = -1;
    public static final int SNAP_TO_END = 1;
    public static final int SNAP_TO_ANY = 0;
    private static final float MILLISECONDS_PER_INCH = 25f;
    private static final int TARGET_SEEK_SCROLL_DISTANCE_PX = 10000;
    private static final float TARGET_SEEK_EXTRA_SCROLL_RATIO = 1.2f;

    protected final LinearInterpolator linearInterpolator = new LinearInterpolator();
    protected final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    protected PointF targetVector;
    protected int interimTargetDx;
    protected int interimTargetDy;
    private final DisplayMetrics displayMetrics;
    private float millisPerPixel;

    public PagerSmoothScroller(Context context) { displayMetrics = context.getResources().getDisplayMetrics(); }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
        interimTargetDx = 0;
        interimTargetDy = 0;
        targetVector = null;
    }

    @Override
    protected final void onTargetFound(View targetView, RecyclerView.State state, Action action) { onTargetFound(targetView, action); }

    public void onTargetFound(View targetView, Action action) {
        int dx = distanceToMakeVisible(targetView, true);
        int dy = distanceToMakeVisible(targetView, false);
        int distance = (int) Math.sqrt(dx * dx + dy * dy);
        int time = calculateTimeForDeceleration(distance);
        if (time > 0) { action.update(-dx, -dy, time, decelerateInterpolator); }
    }

    @Override
    protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
        if (getChildCount() == 0) {
            stop();
            return;
        }
        interimTargetDx = clampApplyScroll(interimTargetDx, dx);
        interimTargetDy = clampApplyScroll(interimTargetDy, dy);
        if (interimTargetDx == 0 && interimTargetDy == 0) {
            PointF vector = computeScrollVectorForPosition(getTargetPosition());
            if (vector == null || (vector.x == 0 && vector.y == 0)) {
                action.jumpTo(getTargetPosition());
                stop();
                return;
            }
            float length = (float) Math.sqrt(vector.x * vector.x + vector.y * vector.y);
            targetVector = new PointF(vector.x / length, vector.y / length);
            interimTargetDx = (int) (TARGET_SEEK_SCROLL_DISTANCE_PX * targetVector.x);
            interimTargetDy = (int) (TARGET_SEEK_SCROLL_DISTANCE_PX * targetVector.y);
            int time = calculateTimeForScrolling(TARGET_SEEK_SCROLL_DISTANCE_PX);
            action.update((int) (interimTargetDx * TARGET_SEEK_EXTRA_SCROLL_RATIO),
                    (int) (interimTargetDy * TARGET_SEEK_EXTRA_SCROLL_RATIO),
                    (int) (time * TARGET_SEEK_EXTRA_SCROLL_RATIO), linearInterpolator);
        }
    }

    private static int clampApplyScroll(int tmpDt, int dt) {
        int before = tmpDt;
        tmpDt -= dt;
        return before * tmpDt <= 0 ? 0 : tmpDt;
    }

    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) { return MILLISECONDS_PER_INCH / displayMetrics.densityDpi; }

    public int calculateTimeForScrolling(int dx) {
        if (millisPerPixel == 0f) { millisPerPixel = calculateSpeedPerPixel(displayMetrics); }
        return (int) Math.ceil(Math.abs(dx) * millisPerPixel);
    }

    public int calculateTimeForDeceleration(int dx) { return (int) Math.ceil(calculateTimeForScrolling(dx) / .3356); }

    private int snapPreference(float vector) { return targetVector == null || vector == 0 ? SNAP_TO_ANY : vector > 0 ? SNAP_TO_END : SNAP_TO_START; }

    private int distanceToMakeVisible(View view, boolean horizontal) {
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm == null || !(horizontal ? lm.canScrollHorizontally() : lm.canScrollVertically())) { return 0; }
        OrientationHelper helper = horizontal ? OrientationHelper.createHorizontalHelper(lm) : OrientationHelper.createVerticalHelper(lm);
        float vector = targetVector == null ? 0 : horizontal ? targetVector.x : targetVector.y;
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
