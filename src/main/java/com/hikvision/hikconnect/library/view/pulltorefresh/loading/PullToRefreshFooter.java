/*
 * Footer of a pull-to-refresh list that switches between a hint text, a loading layout and an
 * extra "no more" text as LoadingLayout's state hooks are overridden here: pull and release only
 * change the hint wording, refresh swaps the hint for the loading layout, and reset puts all three
 * back to the idle state. The Style given at construction only changes what onNoMore shows.
 */
package com.hikvision.hikconnect.library.view.pulltorefresh.loading;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;

import unnamed.R;
import unnamed.LoadingLayout;

/**
 * 下拉刷新、上拉加载更多的底部布局
 */
public final class PullToRefreshFooter extends LoadingLayout {
	private LinearLayout loadingLayout;
	private TextView hintText;
	private TextView hintMoreText;

	/**
	 * Only onNoMore reads the style; with NORMAL it just puts the no-more text into the hint.
	 */
	private Style style = Style.NORMAL;

	/**
	 * 列表底部布局样式
	 */
	public enum Style{
		NORMAL,
		/**
		 * 加载更多
		 */
		MORE,
		/**
		 * 数据为空，没有更多数据提示
		 */
		EMPTY_NO_MORE;
	}

	public PullToRefreshFooter(Context context, Style style) {
		super(context, false, PullToRefreshBase.Orientation.VERTICAL);

		// The findViewById lookups below depend on this content being set first.
		setContentView(R.layout.pull_to_refresh_footer);

		loadingLayout = (LinearLayout) findViewById(R.id.footer_loading_layout);
		hintText = (TextView) findViewById(R.id.footer_hint);
		hintMoreText = (TextView) findViewById(R.id.footer_hint_more);

		this.style = style;
	}

	public PullToRefreshFooter(Context context){
		this(context, Style.NORMAL);
	}

	@Override
	public final void onPull() {
		hintText.setText(R.string.xlistview_footer_hint_normal);
	}

	@Override
	public final void onRefresh()
	{
		// The hint is hidden rather than reworded while loading; onReset makes it visible again.
		hintText.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onRelease()
	{
		hintText.setText(R.string.xlistview_footer_hint_ready);
	}

	@Override
	public final void onReset()
	{
		// Restores the idle state after both onRefresh (loading layout shown) and onNoMore (extra
		// text shown).
		hintText.setText(R.string.xlistview_footer_hint_normal);
		hintText.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		hintMoreText.setVisibility(View.GONE);
	}

	@Override
	public final void onNoMore() {
		// MORE shows the extra text next to the hint; EMPTY_NO_MORE hides the hint, so the text
		// set below is not seen; NORMAL only gets the new hint text.
		if(style == Style.MORE){
			hintMoreText.setVisibility(View.VISIBLE);
		} else if(style == Style.EMPTY_NO_MORE){
			hintText.setVisibility(View.GONE);
		}
		hintText.setText(R.string.xlistview_footer_no_more);
	}
}
