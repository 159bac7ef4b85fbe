package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新的头部、底部布局. The pull list sets its height as it is pulled: the header's content shows from its
 * bottom edge, the footer's from its top edge.
 */
public abstract class LoadingLayout extends FrameLayout {

    private final boolean isHeader;

    public LoadingLayout(Context context, boolean isHeader, PullToRefreshBase.Orientation orientation) {
        super(context);
        this.isHeader = isHeader;
    }

    public void setContentView(int layoutResId) {
        View content = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, content.getLayoutParams().height,
                isHeader ? Gravity.BOTTOM : Gravity.TOP));
    }

    /**
     * The height of the content: pulled this far, a release refreshes.
     */
    public int getContentSize() {
        return getChildAt(0).getMeasuredHeight();
    }

    public abstract void onPull();

    public abstract void onRefresh();

    public abstract void onRelease();

    public abstract void onReset();

    public abstract void onNoMore();
}
