/*
 * Item decoration that draws a copy of the nearest header-type item at or above the first visible
 * row on top of a vertical list. onDraw notices adapter changes, finds the header position, builds
 * and binds a separate view holder for it, measures and lays it out, then computes an upward
 * offset when the next header reaches it and clips the canvas below the pinned area. onDrawOver
 * unions the clip back to the top and draws the pinned view shifted by that offset. Which view
 * types are headers comes from PinnedAdapter.isPinned, cached per type, and the pinning only acts
 * for a LinearLayoutManager with an adapter implementing PinnedAdapter.
 */
package com.hikvision.hikconnect.library.view.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * ItemDecoration that keeps the nearest header item pinned at the top of the list.
 *
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "PinnedHeaderItemDecoration";

    /**
     * The answer for a view type is cached, so it must stay the same while the same adapter is
     * attached.
     */
    public interface PinnedAdapter {

        boolean isPinned(int viewType);

    }

    /**
     * Stays null when the attached adapter is not a PinnedAdapter, which skips the whole pinning
     * block.
     */
    RecyclerView.Adapter adapter = null;
    View pinnedView = null;
    int pinnedPosition = RecyclerView.NO_POSITION;
    Map<Integer, Boolean> pinnedTypeCache = new HashMap<Integer, Boolean>();
    private Rect clipRect;
    /**
     * Zero, or negative while the next header pushes the pinned view up.
     */
    private int pinnedOffset;

    @Override
    public final void onDraw(Canvas c, RecyclerView parent) {
        RecyclerView.Adapter newAdapter = parent.getAdapter();
        // A new adapter invalidates the cached view, position and view-type answers.
        if (adapter != newAdapter) {
            pinnedView = null;
            pinnedPosition = RecyclerView.NO_POSITION;
            pinnedTypeCache.clear();
            if (newAdapter instanceof PinnedAdapter) {
                adapter = newAdapter;
            } else {
                adapter = null;
            }
        }

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager && adapter != null) {

            // find the nearest pinned item at or above the first visible position
            int position = adapter.getItemCount() >= ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() : RecyclerView.NO_POSITION;
            // Ends at -1 when no header exists at or above the start position, leaving the
            // previous pinned view in place.
            while (position >= 0) {
                if (isPinnedViewType(adapter.getItemViewType(position))) {
                    break;
                }
                position--;
            }

            // The pinned view is rebuilt only when the header position changes.
            if (position >= 0 && pinnedPosition != position) {
                pinnedPosition = position;

                int viewType = adapter.getItemViewType(pinnedPosition);
                // A fresh holder outside RecyclerView's recycling, never attached as a child,
                // drawn by hand in onDrawOver.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, viewType);
                adapter.bindViewHolder(holder, pinnedPosition);
                pinnedView = holder.itemView;
                // Width is exactly the parent's width minus its horizontal padding.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
                ViewGroup.LayoutParams layoutParams = pinnedView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pinnedView.setLayoutParams(layoutParams);
                }

                // The layout height is read as a measure spec; an UNSPECIFIED mode becomes
                // EXACTLY, and the size is capped to the parent's inner height.
                int heightMode = View.MeasureSpec.getMode(layoutParams.height);
                int heightSize = View.MeasureSpec.getSize(layoutParams.height);
                if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                    heightMode = View.MeasureSpec.EXACTLY;
                }

                int maxHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
                if (heightSize > maxHeight) {
                    heightSize = maxHeight;
                }

                int heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);
                pinnedView.measure(widthSpec, heightSpec);
                // Laid out at (0, 0), so its top is 0 and its bottom equals its height.
                pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            }
        }

        if (pinnedView != null) {
            int wantedTop = pinnedView.getTop() + pinnedView.getHeight();
            // Probes the child at the horizontal middle just below the pinned view's bottom to see
            // whether the next header has reached it.
            int position = parent.getChildPosition(parent.findChildViewUnder(c.getWidth() / 2, wantedTop + 1));
            if (position == RecyclerView.NO_POSITION || !isPinnedViewType(adapter.getItemViewType(position))) {
                pinnedOffset = 0;
            } else {
                View nextHeaderView = parent.findChildViewUnder(c.getWidth() / 2, wantedTop + 1);

                // Example: pinned height 100 and next header top 60 give an offset of -40, so the
                // pinned view is drawn from -40 to 60 and sits right above the next header.
                pinnedOffset = nextHeaderView.getTop() - pinnedView.getHeight();
            }
            // The canvas is not saved here, so the clip stays for what is drawn next on it and
            // hides rows beneath the pinned area.
            clipRect = c.getClipBounds();
            clipRect.top = pinnedOffset + pinnedView.getHeight();
            c.clipRect(clipRect);
        }
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent) {
        if (pinnedView != null) {
            c.save();
            // Resetting the top and unioning makes the pinned area drawable again for the copy.
            clipRect.top = 0;
            c.clipRect(clipRect, Region.Op.UNION);
            c.translate(0, pinnedOffset);
            pinnedView.draw(c);
            c.restore();
        }
    }

    private boolean isPinnedViewType(int viewType) {
        // The cast holds because adapter is only set when it implements PinnedAdapter; each view
        // type asks the adapter once.
        if (!pinnedTypeCache.containsKey(viewType)) {
            pinnedTypeCache.put(viewType, ((PinnedAdapter) adapter).isPinned(viewType));
        }
        return pinnedTypeCache.get(viewType);
    }
}
