/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView, served only as an AAR).
 * Written from this project's callers: it measures and lays out through its LayoutManager, takes views
 * from the Recycler (created and bound by the Adapter, pooled when removed), scrolls by scrollBy,
 * touch drags (their release flings), flings and smooth scrollers, and draws item decorations. No predictive animations.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final Interpolator QUINTIC = t -> {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private OnFlingListener mOnFlingListener;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ViewFlinger mViewFlinger = new ViewFlinger();
    private final Rect mTempRect = new Rect();
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        void onChanged(int positionStart, int itemCount, boolean structural) {
            for (int i = 0; i < getChildCount(); i++) { markChanged(getChildViewHolder(getChildAt(i)), positionStart, itemCount, structural); }
            for (ViewHolder holder : mRecycler.mAttachedScrap) { markChanged(holder, positionStart, itemCount, structural); }
            requestLayout();
        }
    };

    public RecyclerView(Context context) { this(context, null); }

    public RecyclerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // XML attributes are not read in this stub. The library's constructor builds the layout
        // manager named by the layoutManager attribute through reflection, so a RecyclerView
        // inflated from XML here has no layout manager until setLayoutManager is called.
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    private static void markChanged(ViewHolder holder, int start, int count, boolean structural) {
        if (holder == null) { return; }
        // An insert or a removal here invalidates every holder, just as notifyDataSetChanged does.
        // getAdapterPosition then gives NO_POSITION for all of them until they are rebound, and no
        // item animation runs. The library instead shifts the adapter positions of the holders
        // past the change.
        if (structural) { holder.mInvalid = true; } else if (holder.mPosition >= start && holder.mPosition < start + count) { holder.mNeedsBind = true; }
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) { return; }
        stopScroll();
        if (mLayout != null) {
            mLayout.removeAndRecycleAllViews(mRecycler);
            mRecycler.clearScrap();
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) { throw new IllegalArgumentException("LayoutManager " + layout + " is already attached to a RecyclerView"); }
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() { return mLayout; }

    public void setAdapter(Adapter adapter) {
        Adapter old = mAdapter;
        if (old != null) { old.mObservers.remove(mObserver); }
        stopScroll();
        if (mLayout != null) { mLayout.removeAndRecycleAllViews(mRecycler); }
        mRecycler.clearScrap();
        mRecycler.mPool.clear();
        mAdapter = adapter;
        if (adapter != null) { adapter.mObservers.add(mObserver); }
        if (mLayout != null) { mLayout.onAdapterChanged(old, adapter); }
        requestLayout();
    }

    public Adapter getAdapter() { return mAdapter; }

    public void addItemDecoration(ItemDecoration decor) {
        setWillNotDraw(false);
        mItemDecorations.add(decor);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) { mScrollListeners.add(listener); }

    public void removeOnScrollListener(OnScrollListener listener) { mScrollListeners.remove(listener); }

    public void setOnFlingListener(OnFlingListener listener) { mOnFlingListener = listener; }

    public OnFlingListener getOnFlingListener() { return mOnFlingListener; }

    public int getMinFlingVelocity() { return mMinFlingVelocity; }

    public ViewHolder getChildViewHolder(View child) {
        if (child == null) { return null; }
        // This stub has no parent check and gives null for a view without RecyclerView layout
        // params. The library throws IllegalArgumentException when the view's parent is some other
        // view.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getAdapterPosition() : NO_POSITION;
    }

    /** Deprecated form of {@link #getChildAdapterPosition}. */
    public int getChildPosition(View child) { return getChildAdapterPosition(child); }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) { return child; }
        }
        return null;
    }

    Rect getItemDecorInsetsForChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        for (ItemDecoration decor : mItemDecorations) {
            mTempRect.set(0, 0, 0, 0);
            decor.getItemOffsets(mTempRect, child, this, mState);
            insets.left += mTempRect.left;
            insets.top += mTempRect.top;
            insets.right += mTempRect.right;
            insets.bottom += mTempRect.bottom;
        }
        return insets;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return mLayout != null ? mLayout.generateDefaultLayoutParams()
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) { return mLayout != null ? mLayout.generateLayoutParams(p) : new LayoutParams(p); }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            defaultOnMeasure(widthSpec, heightSpec);
            return;
        }
        mLayout.setMeasureSpecs(widthSpec, heightSpec);
        if (!mLayout.isAutoMeasureEnabled()) {
            mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
            return;
        }
        boolean exact = MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY;
        if (exact || mAdapter == null) {
            defaultOnMeasure(widthSpec, heightSpec);
            return;
        }
        // Wrapping: lay the children out within the specs, then size to their bounds.
        layoutChildren();
        Rect bounds = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            // The wrapped bounds here add decoration insets but not margins. The library's
            // setMeasuredDimensionFromChildren uses getDecoratedBoundsWithMargins, so there child
            // margins also count toward the wrapped size.
            bounds.union(child.getLeft() - insets.left, child.getTop() - insets.top,
                    child.getRight() + insets.right, child.getBottom() + insets.bottom);
        }
        if (getChildCount() == 0) { bounds.set(0, 0, 0, 0); }
        mLayout.setMeasuredDimension(bounds, widthSpec, heightSpec);
    }

    void defaultOnMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(
                LayoutManager.chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
                LayoutManager.chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()));
    }

    void setMeasuredDimensionInt(int width, int height) { setMeasuredDimension(width, height); }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) { return; }
        mLayout.setMeasureSpecs(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layoutChildren();
    }

    private void layoutChildren() {
        if (mAdapter == null) { return; }
        mState.mItemCount = mAdapter.getItemCount();
        mLayout.onLayoutChildren(mRecycler, mState);
        mRecycler.clearScrap();
        invalidate();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) { decor.onDraw(c, this, mState); }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) { decor.onDrawOver(c, this, mState); }
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null) { return; }
        scrollStep(mLayout.canScrollHorizontally() ? x : 0, mLayout.canScrollVertically() ? y : 0);
    }

    /** Scrolls in steps smaller than the viewport and returns what the layout manager consumed. */
    int[] scrollStep(int dx, int dy) {
        int[] consumed = new int[2];
        if (mLayout == null || mAdapter == null) { return consumed; }
        mState.mItemCount = mAdapter.getItemCount();
        consumed[0] = scrollAxis(dx, true);
        consumed[1] = scrollAxis(dy, false);
        mRecycler.clearScrap();
        if (consumed[0] != 0 || consumed[1] != 0) {
            for (OnScrollListener l : new ArrayList<>(mScrollListeners)) { l.onScrolled(this, consumed[0], consumed[1]); }
            invalidate();
        }
        return consumed;
    }

    private int scrollAxis(int d, boolean horizontal) {
        int max = Math.max(1, (horizontal ? getWidth() : getHeight()) / 2);
        int consumed = 0;
        while (d != 0) {
            int step = Math.max(-max, Math.min(max, d));
            int c = horizontal ? mLayout.scrollHorizontallyBy(step, mRecycler, mState)
                    : mLayout.scrollVerticallyBy(step, mRecycler, mState);
            consumed += c;
            d -= step;
            if (c != step) { break; }
        }
        return consumed;
    }

    /** A move past the touch slop drags the list along with the finger; the release flings at the finger's speed. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // This stub does not override onInterceptTouchEvent. A gesture whose ACTION_DOWN a child
        // handles therefore never reaches this method, and that drag does not scroll. The library
        // intercepts such a drag once it passes the touch slop.
        if (mLayout == null) { return false; }
        if (mVelocityTracker == null) { mVelocityTracker = VelocityTracker.obtain(); }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mVelocityTracker.clear();
            mDownX = mLastX = e.getX();
            mDownY = mLastY = e.getY();
        }
        mVelocityTracker.addMovement(e);
        if (action == MotionEvent.ACTION_MOVE) {
            if (mScrollState != SCROLL_STATE_DRAGGING && (mLayout.canScrollHorizontally() && Math.abs(e.getX() - mDownX) > mTouchSlop
                    || mLayout.canScrollVertically() && Math.abs(e.getY() - mDownY) > mTouchSlop)) { setScrollState(SCROLL_STATE_DRAGGING); }
            if (mScrollState == SCROLL_STATE_DRAGGING) { scrollBy(Math.round(mLastX - e.getX()), Math.round(mLastY - e.getY())); }
            mLastX = e.getX();
            mLastY = e.getY();
        } else if (action == MotionEvent.ACTION_UP && mScrollState == SCROLL_STATE_DRAGGING) {
            mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
            if (!fling((int) -mVelocityTracker.getXVelocity(), (int) -mVelocityTracker.getYVelocity())) { setScrollState(SCROLL_STATE_IDLE); }
        } else if (action == MotionEvent.ACTION_CANCEL) { setScrollState(SCROLL_STATE_IDLE); }
        return true;
    }

    public void scrollToPosition(int position) {
        stopScroll();
        if (mLayout != null) { mLayout.scrollToPosition(position); }
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout != null) { mLayout.smoothScrollToPosition(this, mState, position); }
    }

    public void smoothScrollBy(int dx, int dy) {
        if (mLayout == null) { return; }
        dx = mLayout.canScrollHorizontally() ? dx : 0;
        dy = mLayout.canScrollVertically() ? dy : 0;
        if (dx == 0 && dy == 0) { return; }
        boolean horizontal = Math.abs(dx) > Math.abs(dy);
        int container = Math.max(1, horizontal ? getWidth() : getHeight());
        int duration = (int) (((float) Math.abs(horizontal ? dx : dy) / container + 1) * 300);
        mViewFlinger.smoothScrollBy(dx, dy, Math.min(duration, 2000), null);
    }

    public boolean fling(int velocityX, int velocityY) {
        if (mLayout == null) { return false; }
        if (!mLayout.canScrollHorizontally() || Math.abs(velocityX) < mMinFlingVelocity) { velocityX = 0; }
        if (!mLayout.canScrollVertically() || Math.abs(velocityY) < mMinFlingVelocity) { velocityY = 0; }
        if (velocityX == 0 && velocityY == 0) { return false; }
        if (mOnFlingListener != null && mOnFlingListener.onFling(velocityX, velocityY)) { return true; }
        velocityX = Math.max(-mMaxFlingVelocity, Math.min(velocityX, mMaxFlingVelocity));
        velocityY = Math.max(-mMaxFlingVelocity, Math.min(velocityY, mMaxFlingVelocity));
        OverScroller scroller = new OverScroller(getContext());
        scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        // The fling is replayed as one fixed distance over the OverScroller's duration, eased by
        // the quintic curve. The library steps the OverScroller itself on each frame, so the speed
        // over time follows its own deceleration rather than this curve.
        mViewFlinger.smoothScrollBy(scroller.getFinalX(), scroller.getFinalY(), scroller.getDuration(), null);
        return true;
    }

    public void stopScroll() {
        mViewFlinger.stop();
        if (mLayout != null && mLayout.mSmoothScroller != null) { mLayout.mSmoothScroller.stop(); }
        setScrollState(SCROLL_STATE_IDLE);
    }

    void setScrollState(int state) {
        // A change to any state other than settling only notifies listeners here. The library's
        // setScrollState also stops the running fling and smooth scroller in that case, so there a
        // new drag halts a fling that is still under way.
        if (state == mScrollState) { return; }
        mScrollState = state;
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) { l.onScrollStateChanged(this, state); }
    }

    /** Runs an animated scroll of (dx, dy) in frames on the main looper, and drives the smooth scroller. */
    private class ViewFlinger implements Runnable {
        private static final int FRAME_MS = 16;
        private int mDx;
        private int mDy;
        private int mDoneX;
        private int mDoneY;
        private int mFrames;
        private int mFrame;
        private int mGeneration;
        private Interpolator mInterpolator;

        void smoothScrollBy(int dx, int dy, int duration, Interpolator interpolator) {
            mHandler.removeCallbacks(this);
            mGeneration++;
            mDx = dx;
            mDy = dy;
            mDoneX = 0;
            mDoneY = 0;
            mFrame = 0;
            mFrames = Math.max(1, duration / FRAME_MS);
            mInterpolator = interpolator != null ? interpolator : QUINTIC;
            setScrollState(SCROLL_STATE_SETTLING);
            // Frames are posted straight to the main looper, not to the next animation frame as
            // the library does with postOnAnimation. The frame count comes from duration / 16 ms,
            // but the steps run as fast as the looper takes them, so the wall-clock length can
            // differ from the duration.
            mHandler.post(this);
        }

        void stop() { mHandler.removeCallbacks(this); }

        /** Ends the running animation, e.g. when the smooth scroller's target is already in place. */
        void finish() {
            stop();
            mGeneration++;
            setScrollState(SCROLL_STATE_IDLE);
        }

        @Override
        public void run() {
            if (mLayout == null) { return; }
            mFrame++;
            float f = mInterpolator.getInterpolation(Math.min(1f, mFrame / (float) mFrames));
            int tx = Math.round(mDx * f) - mDoneX;
            int ty = Math.round(mDy * f) - mDoneY;
            mDoneX += tx;
            mDoneY += ty;
            int[] consumed = scrollStep(tx, ty);
            int generation = mGeneration;
            SmoothScroller scroller = mLayout.mSmoothScroller;
            if (scroller != null && scroller.isRunning()) { scroller.onAnimation(consumed[0], consumed[1]); }
            if (generation != mGeneration) {
                return; // the smooth scroller started a new step
            }
            boolean stuck = (tx != 0 || ty != 0) && consumed[0] == 0 && consumed[1] == 0;
            if (mFrame < mFrames && !stuck) {
                mHandler.post(this);
                return;
            }
            if (mLayout.mSmoothScroller != null && mLayout.mSmoothScroller.isRunning()) { mLayout.mSmoothScroller.stop(); }
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    public abstract static class OnFlingListener { public abstract boolean onFling(int velocityX, int velocityY); }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    abstract static class AdapterDataObserver { abstract void onChanged(int positionStart, int itemCount, boolean structural); }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) { return 0; }

        /** Called when the holder's view is recycled, before it is pooled. */
        public void onViewRecycled(VH holder) {}

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            // There is no check of the new view's parent here. The library throws
            // IllegalStateException when onCreateViewHolder returns a view that is already
            // attached to a parent.
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            holder.mInvalid = false;
            holder.mNeedsBind = false;
            onBindViewHolder(holder, position);
        }

        private void notifyObservers(int start, int count, boolean structural) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) { o.onChanged(start, count, structural); }
        }

        public final void notifyDataSetChanged() { notifyObservers(0, 0, true); }

        public final void notifyItemChanged(int position) { notifyObservers(position, 1, false); }

        public final void notifyItemInserted(int position) { notifyObservers(position, 1, true); }

        public final void notifyItemRemoved(int position) { notifyObservers(position, 1, true); }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        /** Written by app code that reorders holders, so it is public here. */
        public int mPosition = NO_POSITION;
        int mItemViewType = -1;
        boolean mInvalid;
        boolean mNeedsBind;
        boolean mScrap;
        boolean mReturnedFromScrap;

        public ViewHolder(View itemView) {
            if (itemView == null) { throw new IllegalArgumentException("itemView may not be null"); }
            this.itemView = itemView;
        }

        public final int getLayoutPosition() { return mPosition; }

        public final int getAdapterPosition() { return mInvalid ? NO_POSITION : mPosition; }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }

        public LayoutParams(int width, int height) { super(width, height); }

        public LayoutParams(ViewGroup.MarginLayoutParams source) { super(source); }

        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }

        public int getViewLayoutPosition() { return mViewHolder != null ? mViewHolder.getLayoutPosition() : NO_POSITION; }
    }

    public static class State {
        int mItemCount;

        /**
         * Always false here, because this stub runs a single layout pass. The library reports true
         * during its pre-layout step when predictive item animations run.
         */
        public boolean isPreLayout() { return false; }

        public int getItemCount() { return mItemCount; }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) { onDraw(c, parent); }

        /** Deprecated form, called by the three-argument one. */
        public void onDraw(Canvas c, RecyclerView parent) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) { onDrawOver(c, parent); }

        /** Deprecated form, called by the three-argument one. */
        public void onDrawOver(Canvas c, RecyclerView parent) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) { outRect.set(0, 0, 0, 0); }
    }

    public final class Recycler {
        final ArrayList<ViewHolder> mAttachedScrap = new ArrayList<>();
        final SparseArray<ArrayList<ViewHolder>> mPool = new SparseArray<>();
        private static final int MAX_POOLED_PER_TYPE = 5;

        public View getViewForPosition(int position) {
            if (position < 0 || position >= mState.getItemCount()) {
                throw new IndexOutOfBoundsException("Invalid item position " + position
                        + ". Item count:" + mState.getItemCount());
            }
            ViewHolder holder = null;
            for (int i = 0; i < mAttachedScrap.size(); i++) {
                ViewHolder scrap = mAttachedScrap.get(i);
                if (scrap.mPosition == position && !scrap.mInvalid) {
                    mAttachedScrap.remove(i);
                    scrap.mScrap = false;
                    scrap.mReturnedFromScrap = true;
                    holder = scrap;
                    break;
                }
            }
            if (holder == null) {
                int type = mAdapter.getItemViewType(position);
                ArrayList<ViewHolder> pooled = mPool.get(type);
                if (pooled != null && !pooled.isEmpty()) { holder = pooled.remove(pooled.size() - 1); } else { holder = mAdapter.createViewHolder(RecyclerView.this, type); }
                holder.mNeedsBind = true;
            }
            if (holder.mNeedsBind || holder.mInvalid) { mAdapter.bindViewHolder(holder, position); }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams rvLp;
            if (lp == null) {
                rvLp = mLayout.generateDefaultLayoutParams();
                holder.itemView.setLayoutParams(rvLp);
            } else if (!(lp instanceof LayoutParams) || !mLayout.checkLayoutParams((LayoutParams) lp)) {
                rvLp = mLayout.generateLayoutParams(lp);
                holder.itemView.setLayoutParams(rvLp);
            } else { rvLp = (LayoutParams) lp; }
            rvLp.mViewHolder = holder;
            return holder.itemView;
        }

        public List<ViewHolder> getScrapList() { return Collections.unmodifiableList(mAttachedScrap); }

        void scrapView(ViewHolder holder) {
            holder.mScrap = true;
            mAttachedScrap.add(holder);
        }

        void unscrap(ViewHolder holder) {
            mAttachedScrap.remove(holder);
            holder.mScrap = false;
        }

        @SuppressWarnings("unchecked")
        void recycle(ViewHolder holder) {
            // Every recycled holder goes straight to the pool here and is bound again when reused.
            // The library first keeps up to two recently removed holders in a cache, which hands
            // them back for the same position without binding.
            mAdapter.onViewRecycled(holder);
            holder.mScrap = false;
            holder.mReturnedFromScrap = false;
            holder.mPosition = NO_POSITION;
            ArrayList<ViewHolder> pooled = mPool.get(holder.mItemViewType);
            if (pooled == null) {
                pooled = new ArrayList<>();
                mPool.put(holder.mItemViewType, pooled);
            }
            if (pooled.size() < MAX_POOLED_PER_TYPE && !pooled.contains(holder)) { pooled.add(holder); }
        }

        /** Scrap left after a layout pass was not reused: it leaves the parent for good and is pooled. */
        void clearScrap() {
            for (ViewHolder holder : new ArrayList<>(mAttachedScrap)) {
                removeDetachedView(holder.itemView, false);
                recycle(holder);
            }
            mAttachedScrap.clear();
        }
    }

    public abstract static class SmoothScroller {
        private int mTargetPosition = NO_POSITION;
        private RecyclerView mOwner;
        private LayoutManager mLayoutManager;
        private boolean mRunning;
        private boolean mPendingInitialRun;
        private final Action mAction = new Action(0, 0);

        public void setTargetPosition(int targetPosition) { mTargetPosition = targetPosition; }

        public int getTargetPosition() { return mTargetPosition; }

        public LayoutManager getLayoutManager() { return mLayoutManager; }

        public boolean isRunning() { return mRunning; }

        public int getChildCount() { return mOwner != null ? mOwner.getChildCount() : 0; }

        public View findViewByPosition(int position) { return mLayoutManager != null ? mLayoutManager.findViewByPosition(position) : null; }

        public PointF computeScrollVectorForPosition(int targetPosition) {
            if (mLayoutManager instanceof ScrollVectorProvider) { return ((ScrollVectorProvider) mLayoutManager).computeScrollVectorForPosition(targetPosition); }
            return null;
        }

        void start(RecyclerView recyclerView, LayoutManager layoutManager) {
            mOwner = recyclerView;
            mLayoutManager = layoutManager;
            if (mTargetPosition == NO_POSITION) { throw new IllegalArgumentException("Invalid target position"); }
            mRunning = true;
            mPendingInitialRun = true;
            onStart();
            recyclerView.mHandler.post(() -> onAnimation(0, 0));
        }

        public final void stop() {
            if (!mRunning) { return; }
            mRunning = false;
            onStop();
            mTargetPosition = NO_POSITION;
            if (mLayoutManager != null && mLayoutManager.mSmoothScroller == this) { mLayoutManager.mSmoothScroller = null; }
        }

        void onAnimation(int dx, int dy) {
            if (!mRunning || mOwner == null) { return; }
            View target = findViewByPosition(mTargetPosition);
            if (target != null) {
                onTargetFound(target, mOwner.mState, mAction);
                boolean aligned = !mAction.mChanged;
                RecyclerView owner = mOwner;
                mAction.runIfNecessary(owner);
                stop();
                if (aligned) { owner.mViewFlinger.finish(); }
                return;
            }
            boolean initial = mPendingInitialRun;
            mPendingInitialRun = false;
            onSeekTargetStep(dx, dy, mOwner.mState, mAction);
            boolean changed = mAction.mChanged;
            mAction.runIfNecessary(mOwner);
            if (!changed && initial && mRunning) {
                stop(); // nothing to seek with
            }
        }

        protected abstract void onStart();

        protected abstract void onStop();

        protected abstract void onSeekTargetStep(int dx, int dy, State state, Action action);

        protected abstract void onTargetFound(View targetView, State state, Action action);

        public static class Action {
            public static final int UNDEFINED_DURATION = Integer.MIN_VALUE;
            private int mDx;
            private int mDy;
            private int mDuration;
            private Interpolator mInterpolator;
            private int mJumpToPosition = NO_POSITION;
            boolean mChanged;

            public Action(int dx, int dy) {
                mDx = dx;
                mDy = dy;
                mDuration = UNDEFINED_DURATION;
            }

            public void jumpTo(int targetPosition) { mJumpToPosition = targetPosition; }

            public void update(int dx, int dy, int duration, Interpolator interpolator) {
                mDx = dx;
                mDy = dy;
                mDuration = duration;
                mInterpolator = interpolator;
                mChanged = true;
            }

            void runIfNecessary(RecyclerView recyclerView) {
                if (mJumpToPosition >= 0) {
                    int position = mJumpToPosition;
                    mJumpToPosition = NO_POSITION;
                    recyclerView.mLayout.scrollToPosition(position);
                    mChanged = false;
                    return;
                }
                if (mChanged) {
                    mChanged = false;
                    if (mDuration == UNDEFINED_DURATION) { recyclerView.smoothScrollBy(mDx, mDy); } else { recyclerView.mViewFlinger.smoothScrollBy(mDx, mDy, mDuration, mInterpolator); }
                }
            }
        }

        public interface ScrollVectorProvider { PointF computeScrollVectorForPosition(int targetPosition); }
    }

    /**
     * The layout manager places children; the RecyclerView hands it the recycler, the state, its size and padding.
     * Overridable signatures carry no nullness annotations (Kotlin subclasses override them both ways).
     */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        SmoothScroller mSmoothScroller;
        private int mWidth;
        private int mHeight;
        private int mWidthMode;
        private int mHeightMode;

        public abstract LayoutParams generateDefaultLayoutParams();

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            if (lp instanceof MarginLayoutParams) { return new LayoutParams((MarginLayoutParams) lp); }
            return new LayoutParams(lp);
        }

        public boolean checkLayoutParams(LayoutParams lp) { return lp != null; }

        public boolean isAutoMeasureEnabled() { return false; }

        void setMeasureSpecs(int wSpec, int hSpec) {
            mWidthMode = MeasureSpec.getMode(wSpec);
            mHeightMode = MeasureSpec.getMode(hSpec);
            // Under an UNSPECIFIED spec this stub always takes the size as 0. The library keeps
            // the spec's size on API 23 and later and zeroes it only on older releases.
            mWidth = mWidthMode == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(wSpec);
            mHeight = mHeightMode == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(hSpec);
        }

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) { mRecyclerView.defaultOnMeasure(widthSpec, heightSpec); }

        public void setMeasuredDimension(int widthSize, int heightSize) { mRecyclerView.setMeasuredDimensionInt(widthSize, heightSize); }

        public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
            int usedWidth = childrenBounds.width() + getPaddingLeft() + getPaddingRight();
            int usedHeight = childrenBounds.height() + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(chooseSize(wSpec, usedWidth, mRecyclerView.getSuggestedMinimumWidth()),
                    chooseSize(hSpec, usedHeight, mRecyclerView.getSuggestedMinimumHeight()));
        }

        public static int chooseSize(int spec, int desired, int min) {
            int mode = MeasureSpec.getMode(spec);
            int size = MeasureSpec.getSize(spec);
            switch (mode) {
                case MeasureSpec.EXACTLY:
                    return size;
                case MeasureSpec.AT_MOST:
                    return Math.min(size, Math.max(desired, min));
                default:
                    return Math.max(desired, min);
            }
        }

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public void onAdapterChanged(Adapter oldAdapter, Adapter newAdapter) {
        }

        public boolean canScrollHorizontally() { return false; }

        public boolean canScrollVertically() { return false; }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) { return 0; }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) { return 0; }

        public void scrollToPosition(int position) { }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
        }

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (mSmoothScroller != null && smoothScroller != mSmoothScroller && mSmoothScroller.isRunning()) { mSmoothScroller.stop(); }
            mSmoothScroller = smoothScroller;
            smoothScroller.start(mRecyclerView, this);
        }

        public void requestLayout() {
            if (mRecyclerView != null) { mRecyclerView.requestLayout(); }
        }

        public int getWidth() { return mWidth; }

        public int getHeight() { return mHeight; }

        public int getWidthMode() { return mWidthMode; }

        public int getHeightMode() { return mHeightMode; }

        /**
         * The padding getters here read mRecyclerView with no null check, so they throw
         * NullPointerException while the layout manager is not set on any RecyclerView. The
         * library returns 0 in that case.
         */
        public int getPaddingLeft() { return mRecyclerView.getPaddingLeft(); }

        public int getPaddingTop() { return mRecyclerView.getPaddingTop(); }

        public int getPaddingRight() { return mRecyclerView.getPaddingRight(); }

        public int getPaddingBottom() { return mRecyclerView.getPaddingBottom(); }

        public int getPaddingEnd() { return mRecyclerView.getPaddingEnd(); }

        public boolean getClipToPadding() { return mRecyclerView.getClipToPadding(); }

        public int getItemCount() {
            Adapter adapter = mRecyclerView != null ? mRecyclerView.getAdapter() : null;
            return adapter != null ? adapter.getItemCount() : 0;
        }

        /**
         * With no RecyclerView attached, this throws NullPointerException. The library returns 0
         * instead.
         */
        public int getChildCount() { return mRecyclerView.getChildCount(); }

        public View getChildAt(int index) { return mRecyclerView != null ? mRecyclerView.getChildAt(index) : null; }

        public int getPosition(View view) { return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition(); }

        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewHolder holder = mRecyclerView.getChildViewHolder(child);
                if (holder != null && holder.getLayoutPosition() == position && !holder.mInvalid) { return child; }
            }
            return null;
        }

        public void addView(View child) { addView(child, -1); }

        public void addView(View child, int index) { addViewInt(child, index); }

        /** Attaches a detached (scrapped) child; a fresh or pooled view is added the same way. */
        public void attachView(View child, int index) { addViewInt(child, index); }

        private void addViewInt(View child, int index) {
            RecyclerView rv = mRecyclerView;
            ViewHolder holder = rv.getChildViewHolder(child);
            if (holder != null && holder.mScrap) { rv.mRecycler.unscrap(holder); }
            if (child.getParent() == rv) {
                int current = rv.indexOfChild(child);
                if (index == -1) { index = rv.getChildCount() - 1; }
                if (current != index) {
                    rv.detachViewFromParent(current);
                    rv.attachViewToParent(child, index, child.getLayoutParams());
                }
            } else if (holder != null && holder.mReturnedFromScrap) { rv.attachViewToParent(child, index, child.getLayoutParams()); } else { rv.addViewInLayout(child, index, child.getLayoutParams(), true); }
            if (holder != null) { holder.mReturnedFromScrap = false; }
        }

        public void removeAndRecycleView(View child, Recycler recycler) {
            mRecyclerView.removeViewInLayout(child);
            ViewHolder holder = mRecyclerView.getChildViewHolder(child);
            if (holder != null) { recycler.recycle(holder); }
        }

        public void removeAndRecycleAllViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) { removeAndRecycleView(getChildAt(i), recycler); }
        }

        public void detachAndScrapAttachedViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                ViewHolder holder = mRecyclerView.getChildViewHolder(child);
                if (holder == null) { mRecyclerView.removeViewInLayout(child); } else if (holder.mInvalid) { removeAndRecycleView(child, recycler); } else {
                    mRecyclerView.detachViewFromParent(i);
                    recycler.scrapView(holder);
                }
            }
        }

        public void offsetChildrenHorizontal(int dx) {
            for (int i = 0; i < getChildCount(); i++) { getChildAt(i).offsetLeftAndRight(dx); }
        }

        public void offsetChildrenVertical(int dy) {
            for (int i = 0; i < getChildCount(); i++) { getChildAt(i).offsetTopAndBottom(dy); }
        }

        public void calculateItemDecorationsForChild(View child, Rect outRect) { outRect.set(mRecyclerView.getItemDecorInsetsForChild(child)); }

        public void measureChild(View child, int widthUsed, int heightUsed) { measure(child, widthUsed, heightUsed, false); }

        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) { measure(child, widthUsed, heightUsed, true); }

        private void measure(View child, int widthUsed, int heightUsed, boolean margins) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = mRecyclerView.getItemDecorInsetsForChild(child);
            widthUsed += insets.left + insets.right + (margins ? lp.leftMargin + lp.rightMargin : 0);
            heightUsed += insets.top + insets.bottom + (margins ? lp.topMargin + lp.bottomMargin : 0);
            int wSpec = getChildMeasureSpec(getWidth(), getWidthMode(),
                    getPaddingLeft() + getPaddingRight() + widthUsed, lp.width, canScrollHorizontally());
            int hSpec = getChildMeasureSpec(getHeight(), getHeightMode(),
                    getPaddingTop() + getPaddingBottom() + heightUsed, lp.height, canScrollVertically());
            child.measure(wSpec, hSpec);
        }

        public static int getChildMeasureSpec(int parentSize, int parentMode, int padding,
                                              int childDimension, boolean canScroll) {
            int size = Math.max(0, parentSize - padding);
            if (childDimension >= 0) { return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY); }
            if (canScroll) {
                if (childDimension == LayoutParams.MATCH_PARENT && parentMode != MeasureSpec.UNSPECIFIED) { return MeasureSpec.makeMeasureSpec(size, parentMode); }
                return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (childDimension == LayoutParams.MATCH_PARENT) { return MeasureSpec.makeMeasureSpec(size, parentMode); }
            int mode = parentMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST;
            return MeasureSpec.makeMeasureSpec(size, mode);
        }

        public void layoutDecorated(View child, int left, int top, int right, int bottom) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            child.layout(left + insets.left, top + insets.top, right - insets.right, bottom - insets.bottom);
        }

        public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            layoutDecorated(child, left + lp.leftMargin, top + lp.topMargin,
                    right - lp.rightMargin, bottom - lp.bottomMargin);
        }

        private static Rect insets(View child) { return ((LayoutParams) child.getLayoutParams()).mDecorInsets; }

        public int getDecoratedLeft(View child) { return child.getLeft() - insets(child).left; }

        public int getDecoratedTop(View child) { return child.getTop() - insets(child).top; }

        public int getDecoratedRight(View child) { return child.getRight() + insets(child).right; }

        public int getDecoratedBottom(View child) { return child.getBottom() + insets(child).bottom; }

        public int getDecoratedMeasuredWidth(View child) {
            Rect in = insets(child);
            return child.getMeasuredWidth() + in.left + in.right;
        }

        public int getDecoratedMeasuredHeight(View child) {
            Rect in = insets(child);
            return child.getMeasuredHeight() + in.top + in.bottom;
        }
    }
}
