/*
 * Stand-in for androidx.recyclerview.widget.OrientationHelper, which the app names unnamed.OrientationHelper
 * (and, obfuscated, unnamed.jd: those callers now use this class). Reads a layout manager's children along one axis.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OrientationHelper {

    protected final RecyclerView.LayoutManager mLayoutManager;

    private OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /** Start of the child including its decoration and margin. */
    public abstract int getDecoratedStart(View view);

    /** End of the child including its decoration and margin. */
    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getStartAfterPadding();

    public abstract int getEndAfterPadding();

    public abstract int getEnd();

    /** Measure spec mode of the RecyclerView on this axis. */
    public abstract int getMode();

    public int getTotalSpace() {
        return getEndAfterPadding() - getStartAfterPadding();
    }

    private static RecyclerView.LayoutParams params(View view) {
        return (RecyclerView.LayoutParams) view.getLayoutParams();
    }

    public static OrientationHelper createHorizontalHelper(RecyclerView.LayoutManager lm) {
        return new OrientationHelper(lm) {
            @Override
            public int getDecoratedStart(View view) {
                return mLayoutManager.getDecoratedLeft(view) - params(view).leftMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                return mLayoutManager.getDecoratedRight(view) + params(view).rightMargin;
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                return mLayoutManager.getDecoratedMeasuredWidth(view) + params(view).leftMargin + params(view).rightMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                return mLayoutManager.getDecoratedMeasuredHeight(view) + params(view).topMargin + params(view).bottomMargin;
            }

            @Override
            public int getStartAfterPadding() {
                return mLayoutManager.getPaddingLeft();
            }

            @Override
            public int getEndAfterPadding() {
                return mLayoutManager.getWidth() - mLayoutManager.getPaddingRight();
            }

            @Override
            public int getEnd() {
                return mLayoutManager.getWidth();
            }

            @Override
            public int getMode() {
                return mLayoutManager.getWidthMode();
            }
        };
    }

    public static OrientationHelper createVerticalHelper(RecyclerView.LayoutManager lm) {
        return new OrientationHelper(lm) {
            @Override
            public int getDecoratedStart(View view) {
                return mLayoutManager.getDecoratedTop(view) - params(view).topMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                return mLayoutManager.getDecoratedBottom(view) + params(view).bottomMargin;
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                return mLayoutManager.getDecoratedMeasuredHeight(view) + params(view).topMargin + params(view).bottomMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                return mLayoutManager.getDecoratedMeasuredWidth(view) + params(view).leftMargin + params(view).rightMargin;
            }

            @Override
            public int getStartAfterPadding() {
                return mLayoutManager.getPaddingTop();
            }

            @Override
            public int getEndAfterPadding() {
                return mLayoutManager.getHeight() - mLayoutManager.getPaddingBottom();
            }

            @Override
            public int getEnd() {
                return mLayoutManager.getHeight();
            }

            @Override
            public int getMode() {
                return mLayoutManager.getHeightMode();
            }
        };
    }
}
