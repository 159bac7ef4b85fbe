/*
 * Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX RecyclerView, served only as an AAR).
 * A vertical LinearLayoutManager whose lines hold spanCount spans; the SpanSizeLookup gives each item's spans.
 */
package androidx.recyclerview.widget;

public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) { return 1; }
    };

    public GridLayoutManager(android.content.Context context, int spanCount) {
        super(context);
        // A span count below 1 becomes 1 here, whereas AndroidX throws IllegalArgumentException.
        mSpanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() { return mSpanCount; }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
        requestLayout();
    }

    /**
     * Span sizes are clamped to 1..spanCount, whereas AndroidX throws when an item needs more
     * spans than the grid has.
     */
    private int spanSize(int position) { return Math.max(1, Math.min(mSpanCount, mSpanSizeLookup.getSpanSize(position))); }

    @Override
    int lineEnd(int first) {
        int used = 0;
        int position = first;
        while (position < getItemCount()) {
            int size = spanSize(position);
            if (used > 0 && used + size > mSpanCount) { break; }
            used += size;
            position++;
        }
        return position;
    }

    @Override
    int lineStart(int position) {
        int start = 0;
        while (true) {
            int end = lineEnd(start);
            if (position < end || end == start) { return start; }
            start = end;
        }
    }

    @Override
    int[] cell(int lineFirst, int position, int total) {
        int index = 0;
        for (int p = lineFirst; p < position; p++) { index += spanSize(p); }
        int from = index * total / mSpanCount;
        int to = (index + spanSize(position)) * total / mSpanCount;
        return new int[]{from, to - from};
    }

    public abstract static class SpanSizeLookup { public abstract int getSpanSize(int position); }
}
