/*
 * Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView, served only as an AAR).
 * Lays children out in a line (vertical or horizontal) from an anchor position, fills and recycles while scrolling,
 * and wraps its content when measured without exact sizes. Children are added in lines so GridLayoutManager can
 * put several in one line.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int mOrientation;
    OrientationHelper mHelper;
    private int mPendingPosition = RecyclerView.NO_POSITION;

    public LinearLayoutManager(Context context) { this(context, VERTICAL, false); }

    /** A reversed layout is not served: children always run from the start. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) { setOrientation(orientation); }

    public void setOrientation(int orientation) {
        // Any orientation other than HORIZONTAL gets a vertical helper here with no check, and a
        // layout is requested even when the orientation is unchanged; the library throws
        // IllegalArgumentException for a value that is neither HORIZONTAL nor VERTICAL and skips
        // the rebuild when the orientation stays the same.
        mOrientation = orientation;
        mHelper = orientation == HORIZONTAL ? OrientationHelper.createHorizontalHelper(this)
                : OrientationHelper.createVerticalHelper(this);
        requestLayout();
    }

    public int getOrientation() { return mOrientation; }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() { return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); }

    @Override
    public boolean isAutoMeasureEnabled() { return true; }

    @Override
    public boolean canScrollHorizontally() { return mOrientation == HORIZONTAL; }

    @Override
    public boolean canScrollVertically() { return mOrientation == VERTICAL; }

    private int limit() { return mHelper.getMode() == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : mHelper.getEndAfterPadding(); }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        int anchor = 0;
        int offset = 0;
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            anchor = mPendingPosition;
            mPendingPosition = RecyclerView.NO_POSITION;
        } else if (getChildCount() > 0) {
            anchor = getPosition(getChildAt(0));
            offset = contentStart() - mHelper.getStartAfterPadding();
        }
        anchor = lineStart(Math.max(0, Math.min(anchor, count - 1)));
        detachAndScrapAttachedViews(recycler);
        int limit = limit();
        int edge = mHelper.getStartAfterPadding() + offset;
        for (int pos = anchor; edge < limit && pos < count; ) {
            int end = lineEnd(pos);
            edge += layoutLine(recycler, pos, end, edge, false);
            pos = end;
        }
        edge = mHelper.getStartAfterPadding() + offset;
        for (int first = anchor; edge > mHelper.getStartAfterPadding() && first > 0; ) {
            int start = lineStart(first - 1);
            edge -= layoutLine(recycler, start, first, edge, true);
            first = start;
        }
        // Close a gap left at the end, e.g. after items were removed near the bottom.
        int gap = limit - contentEnd();
        if (limit != Integer.MAX_VALUE && gap > 0 && getChildCount() > 0) { scrollBy(-gap, recycler); }
    }

    private int contentStart() {
        int start = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) { start = Math.min(start, mHelper.getDecoratedStart(getChildAt(i))); }
        return start;
    }

    private int contentEnd() {
        int end = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) { end = Math.max(end, mHelper.getDecoratedEnd(getChildAt(i))); }
        return end;
    }

    /** End (exclusive) of the line that starts at position first. */
    int lineEnd(int first) { return first + 1; }

    /** First position of the line holding position. */
    int lineStart(int position) { return position; }

    /** Offset and size across the line of the cell of position, within total. */
    int[] cell(int lineFirst, int position, int total) {
        return new int[]{0, total};
    }

    /** Adds, measures and places positions [first, end) as one line at edge (or ending at edge); returns its size. */
    private int layoutLine(RecyclerView.Recycler recycler, int first, int end, int edge, boolean prepend) {
        boolean vertical = mOrientation == VERTICAL;
        int total = vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        View[] views = new View[end - first];
        int size = 0;
        for (int i = 0; i < views.length; i++) {
            View view = recycler.getViewForPosition(first + i);
            if (prepend) { addView(view, i); } else { addView(view); }
            int used = total - cell(first, first + i, total)[1];
            measureChildWithMargins(view, vertical ? used : 0, vertical ? 0 : used);
            size = Math.max(size, mHelper.getDecoratedMeasurement(view));
            views[i] = view;
        }
        int start = prepend ? edge - size : edge;
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            int crossStart = (vertical ? getPaddingLeft() : getPaddingTop()) + cell(first, first + i, total)[0];
            int crossEnd = crossStart + mHelper.getDecoratedMeasurementInOther(view);
            int mainEnd = start + mHelper.getDecoratedMeasurement(view);
            if (vertical) { layoutDecoratedWithMargins(view, crossStart, start, crossEnd, mainEnd); } else { layoutDecoratedWithMargins(view, start, crossStart, mainEnd, crossEnd); }
        }
        return size;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) { return mOrientation == HORIZONTAL ? scrollBy(dx, recycler) : 0; }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) { return mOrientation == VERTICAL ? scrollBy(dy, recycler) : 0; }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || delta == 0) { return 0; }
        int start = mHelper.getStartAfterPadding();
        int end = mHelper.getEndAfterPadding();
        int consumed;
        if (delta > 0) {
            int edge = contentEnd();
            int next = getPosition(getChildAt(getChildCount() - 1)) + 1;
            while (edge - delta < end && next < getItemCount()) {
                int lineEnd = lineEnd(next);
                edge += layoutLine(recycler, next, lineEnd, edge, false);
                next = lineEnd;
            }
            consumed = Math.min(delta, Math.max(0, edge - end));
        } else {
            int edge = contentStart();
            int first = getPosition(getChildAt(0));
            while (edge - delta > start && first > 0) {
                int lineStart = lineStart(first - 1);
                edge -= layoutLine(recycler, lineStart, first, edge, true);
                first = lineStart;
            }
            consumed = Math.max(delta, Math.min(0, edge - start));
        }
        if (mOrientation == VERTICAL) { offsetChildrenVertical(-consumed); } else { offsetChildrenHorizontal(-consumed); }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (mHelper.getDecoratedEnd(child) <= start || mHelper.getDecoratedStart(child) >= end) { removeAndRecycleView(child, recycler); }
        }
        return consumed;
    }

    /** Adapter position of the first child in child order that is at least partly inside the padded viewport. */
    public int findFirstVisibleItemPosition() {
        int start = mHelper.getStartAfterPadding();
        int end = mHelper.getEndAfterPadding();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHelper.getDecoratedStart(child) < end && mHelper.getDecoratedEnd(child) > start) { return getPosition(child); }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) { return null; }
        int direction = targetPosition < getPosition(getChildAt(0)) ? -1 : 1;
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }
}
