/*
 * Pager-style snapping for a RecyclerView that moves at most one item per fling and centres the
 * chosen item. On a fling, findTargetSnapPosition takes the attached child with the smallest start
 * edge as the current page and steps one position forward or stays, depending on the fling sign
 * and whether the layout is reversed. createScroller then returns a smooth scroller that, once the
 * target is laid out, scrolls by calculateDistanceToFinalSnap so the target's centre meets the
 * container's centre. When scrolling stops without a fling, findSnapView picks the child whose
 * centre is nearest the container centre.
 */
package com.hikvision.hikconnect.library.view.recyclerview;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * 分页式SnapHelper：每次最多滚动一页，并将最靠近中心的子View对齐到中心。
 */
public final class ExtPagerSnapHelper extends SnapHelper {
    // Orientation helpers are lazily created per LayoutManager.
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;
    /**
     * Captured in attachToRecyclerView and used by createScroller for its context and current
     * layout manager, so attachment must come first.
     */
    private RecyclerView recyclerView;
    /**
     * When true, centres and starts come from the OrientationHelper's decorated bounds
     * (decorations and margins included); when false, from the view's raw left/top/right/bottom.
     */
    private boolean useHelperPosition = false;

    @Override
    public final void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // The superclass may throw IllegalStateException here, in which case the field is not
        // updated.
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public final int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager, View targetView) {
        // out[0] is the horizontal and out[1] the vertical distance; an axis that cannot scroll
        // gets 0. A positive value means the child's centre lies past the container centre, so
        // scrolling forward by it centres the child.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView,
                    getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView,
                    getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    @Override
    public final View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical is checked first, so a layout manager that scrolls both ways snaps only by
        // vertical centres; null means nothing to snap to.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }

        return null;
    }

    @Override
    public final int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
                                            int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        View currentView = null;
        // The current page is the child with the smallest start coordinate, even when it is partly
        // scrolled off the start edge.
        if (layoutManager.canScrollVertically()) {
            currentView = findStartView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            currentView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
        }

        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        // Only the sign matters: any positive velocity counts as forward, zero or negative as
        // backward.
        boolean forwardDirection = false;
        if (layoutManager.canScrollHorizontally()) {
            forwardDirection = velocityX > 0;
        } else {
            forwardDirection = velocityY > 0;
        }

        boolean reverseLayout = false;
        // If the scroll vector towards the last item points negative, items run towards the start,
        // so a forward fling lowers the position.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null && (vectorForEnd.x < 0 || vectorForEnd.y < 0)) {
                reverseLayout = true;
            }
        }

        final int nextPosition;
        // Example: current position 4, not reversed: velocity 1200 gives 5, velocity -800 gives 4,
        // which scrolls back onto the partly hidden start child; reversed with a forward fling
        // gives 3.
        if (reverseLayout) {
            nextPosition = forwardDirection ? currentPosition - 1 : currentPosition;
        } else {
            nextPosition = forwardDirection ? currentPosition + 1 : currentPosition;
        }

        return nextPosition;
    }

    @Override
    public final LinearSmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        // Without a ScrollVectorProvider the smooth scroller cannot locate positions, so null is
        // returned.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected final void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                
                // Takes the layout manager from the RecyclerView at the moment the target is
                // found, and centres the target on both axes.
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(),
                        targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // The duration follows the larger of the two axis distances; when it is not
                // positive the action is left unchanged.
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // About 100 ms per inch: at densityDpi 480 this is 100 / 480 ≈ 0.208 ms per pixel.
                return 100f / displayMetrics.densityDpi;
            }

            @Override
            public final int calculateTimeForScrolling(int dx) {
                // Caps each scroll segment at 100 ms: at 480 dpi, 300 px takes about 63 ms, while
                // 1000 px would take about 209 ms and is cut to 100.
                return Math.min(100, super.calculateTimeForScrolling(dx));
            }
        };
    }

    //
    // Private Methods
    //

    private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView,
                                 OrientationHelper helper) {
        // Returns the child centre minus the container centre. Example: padding start 0 and total
        // space 1080 give a centre of 540; a child spanning 700..1700 has centre 1200, so the
        // result is 660.
        final int childCenter;
        if (useHelperPosition) {
            childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
        } else {
            if (layoutManager.canScrollHorizontally()) {
                childCenter = (targetView.getLeft() + targetView.getRight()) / 2;
            } else {
                childCenter = (targetView.getTop() + targetView.getBottom()) / 2;
            }
        }
        final int containerCenter;
        // With clipToPadding the centre of the padded area is used; otherwise half of the helper's
        // end, which covers the full extent including padding.
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    /**
     * Return the child view that is currently closest to the center of this parent.
     *
     * @param layoutManager The {@link RecyclerView.LayoutManager} on which to search for a child view.
     * @return The child view that is currently closest to the center of this parent.
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager,
                                OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        final int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            center = helper.getEnd() / 2;
        }
        // Starts at the largest int so the first child always becomes the closest.
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            final int childCenter;
            if (useHelperPosition) {
                childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) / 2);
            } else {
                if (layoutManager.canScrollHorizontally()) {
                    childCenter = (child.getLeft() + child.getRight()) / 2;
                } else {
                    childCenter = (child.getTop() + child.getBottom()) / 2;
                }
            }
            final int absDistance = Math.abs(childCenter - center);

            /** if child center is closer than previous closest, set it as closest  **/
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * Return the child view that is currently closest to the start of this parent.
     *
     * @param layoutManager The {@link RecyclerView.LayoutManager} on which to search for a child view.
     * @return The child view that is currently closest to the start of this parent.
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager,
                               OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        // The start may be negative for a child partly off screen; it still wins if it is the
        // smallest, and ties keep the lower index.
        int startest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            final int childStart;
            if (useHelperPosition) {
                childStart = helper.getDecoratedStart(child);
            } else {
                if (layoutManager.canScrollHorizontally()) {
                    childStart = child.getLeft();
                } else {
                    childStart = child.getTop();
                }
            }

            /** if child start is more to start than previous closest, set it as closest  **/
            if (childStart < startest) {
                startest = childStart;
                closestChild = child;
            }
        }
        return closestChild;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // The cached helper is rebuilt when the layout manager differs from the one it was made
        // for.
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
