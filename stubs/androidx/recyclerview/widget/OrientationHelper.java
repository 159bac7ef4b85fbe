/*
 * Stand-in for androidx.recyclerview.widget.OrientationHelper (AndroidX RecyclerView, served only as an AAR).
 * Reads a layout manager's children along one axis.
 */
package androidx.recyclerview.widget;

import android.view.View;

/**
 * Answers each axis query from one horizontal flag set at creation, with the same arithmetic as
 * AndroidX; unlike AndroidX, whose class is abstract with one subclass per axis, this one is
 * concrete and has no offsetChildren, getEndPadding or getModeInOther.
 */
public class OrientationHelper {

    private final RecyclerView.LayoutManager mLayoutManager;
    private final boolean mHorizontal;

    private OrientationHelper(RecyclerView.LayoutManager layoutManager, boolean horizontal) {
        mLayoutManager = layoutManager;
        mHorizontal = horizontal;
    }

    public static OrientationHelper createHorizontalHelper(RecyclerView.LayoutManager lm) { return new OrientationHelper(lm, true); }

    public static OrientationHelper createVerticalHelper(RecyclerView.LayoutManager lm) { return new OrientationHelper(lm, false); }

    public RecyclerView.LayoutManager getLayoutManager() { return mLayoutManager; }

    private static RecyclerView.LayoutParams lp(View view) { return (RecyclerView.LayoutParams) view.getLayoutParams(); }

    /** Start of the child including its decoration and margin. */
    public int getDecoratedStart(View view) {
        return mHorizontal ? mLayoutManager.getDecoratedLeft(view) - lp(view).leftMargin
                : mLayoutManager.getDecoratedTop(view) - lp(view).topMargin;
    }

    /** End of the child including its decoration and margin. */
    public int getDecoratedEnd(View view) {
        return mHorizontal ? mLayoutManager.getDecoratedRight(view) + lp(view).rightMargin
                : mLayoutManager.getDecoratedBottom(view) + lp(view).bottomMargin;
    }

    private int width(View view) {
        return mLayoutManager.getDecoratedMeasuredWidth(view) + lp(view).leftMargin + lp(view).rightMargin;
    }

    private int height(View view) {
        return mLayoutManager.getDecoratedMeasuredHeight(view) + lp(view).topMargin + lp(view).bottomMargin;
    }

    public int getDecoratedMeasurement(View view) { return mHorizontal ? width(view) : height(view); }

    public int getDecoratedMeasurementInOther(View view) { return mHorizontal ? height(view) : width(view); }

    public int getStartAfterPadding() { return mHorizontal ? mLayoutManager.getPaddingLeft() : mLayoutManager.getPaddingTop(); }

    public int getEndAfterPadding() {
        return mHorizontal ? mLayoutManager.getWidth() - mLayoutManager.getPaddingRight()
                : mLayoutManager.getHeight() - mLayoutManager.getPaddingBottom();
    }

    public int getEnd() { return mHorizontal ? mLayoutManager.getWidth() : mLayoutManager.getHeight(); }

    public int getTotalSpace() { return getEndAfterPadding() - getStartAfterPadding(); }

    /** Measure spec mode of the RecyclerView on this axis. */
    public int getMode() { return mHorizontal ? mLayoutManager.getWidthMode() : mLayoutManager.getHeightMode(); }
}
