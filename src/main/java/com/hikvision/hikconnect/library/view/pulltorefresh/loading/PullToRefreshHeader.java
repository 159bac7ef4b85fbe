/*
 * Header of a pull-to-refresh list made of an arrow, a progress bar, a hint text, a last-refresh
 * time row and an extra "no more" text, driven through LoadingLayout's state hooks. Pulling shows
 * the arrow, refreshing replaces it with the progress bar, and reset hides both. The Style fixed
 * at construction decides whether the time row takes up space and, for MORE, switches the wording
 * to load-more texts and is the only style for which onNoMore does anything.
 */
package com.hikvision.hikconnect.library.view.pulltorefresh.loading;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;

import unnamed.R;
import unnamed.LoadingLayout;

/**
 * 下拉刷新、上拉加载更多的顶部布局
 */
public final class PullToRefreshHeader extends LoadingLayout {
	private TextView arrowView;
	private ProgressBar progressBar;

	private TextView hintText;
	private TextView timeText;
	private ViewGroup timeLayout;
	private TextView hintMoreText;

	private Style style = Style.NORMAL;

	/**
	 * 列表头部布局样式
	 */
	public enum Style{
		/**
		 * 显示最后刷新时间
		 */
		NORMAL,
		/**
		 * 不显示最后刷新时间
		 */
		NO_TIME,
		/**
		 * 加载更多类型
		 */
		MORE;
	}

	public PullToRefreshHeader(Context context, Style style) {
		super(context, true, PullToRefreshBase.Orientation.VERTICAL);

		setContentView(R.layout.pull_to_refresh_header);

		arrowView = (TextView) findViewById(R.id.arrow_tv);
		hintText = (TextView) findViewById(R.id.header_hint);
		timeText = (TextView) findViewById(R.id.header_time);
		progressBar = (ProgressBar) findViewById(R.id.header_progress);
		timeLayout = (ViewGroup) findViewById(R.id.header_time_layout);

		hintMoreText = (TextView)findViewById(R.id.header_hint_more);

		// GONE removes the time row from layout; NORMAL uses INVISIBLE so its space stays reserved
		// and the header height does not change when setLastRefreshTime later shows it.
		if(style == Style.NO_TIME){
			timeLayout.setVisibility(View.GONE);
		} else if(style == Style.MORE){
			//如果用于加载更多模式，刷新时间需要隐藏
			timeLayout.setVisibility(View.GONE);
		} else {
			timeLayout.setVisibility(View.INVISIBLE);
		}

		// The constructor branches read the parameter; every later method reads this field.
		this.style =style;
	}

	public PullToRefreshHeader(Context context){
		this(context, Style.NORMAL);
	}

	@Override
	public final void onPull() {
		if(style == Style.MORE){
			hintText.setText(R.string.xlistview_header_hint_more);
		} else {
			hintText.setText(R.string.xlistview_header_hint_normal);
		}
		arrowView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onRefresh() {
		hintText.setText(R.string.xlistview_header_hint_loading);
		arrowView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onRelease() {
		if(style == Style.MORE){
			// MORE reuses the footer's "ready" wording, since this header then acts as a load-more
			// trigger.
			hintText.setText(R.string.xlistview_footer_hint_ready);
		} else{
			hintText.setText(R.string.xlistview_header_hint_ready);
		}
	}

	@Override
	public final void onReset() {
		if(style == Style.MORE){
			hintText.setText(R.string.xlistview_header_hint_more);
		} else{
			hintText.setText(R.string.xlistview_header_hint_normal);
		}

		// INVISIBLE keeps the arrow's space, so the hint does not shift when onPull shows it
		// again.
		arrowView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.GONE);

		hintMoreText.setVisibility(View.GONE);
	}

	@Override
	public final void onNoMore() {
		// For NORMAL and NO_TIME the no-more state leaves the header untouched.
		if(style == Style.MORE){
			hintMoreText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_footer_no_more);
		}
	}

	/**
	 * 相对于设置顶部布局显示最后刷新时间
	 * @param label 显示的文本
	 */
	public final void setLastRefreshTime(CharSequence label)
	{
		// Shows the time row even for NO_TIME and MORE, where the constructor had set it GONE.
		timeText.setText(label);

		timeLayout.setVisibility(View.VISIBLE);
	}

}
