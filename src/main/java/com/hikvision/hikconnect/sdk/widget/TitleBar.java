package com.hikvision.hikconnect.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.R;

/**
 * 标题栏: 左侧返回按钮, 居中标题, 右侧按钮区
 */
public class TitleBar extends LinearLayout {

    public interface OnBackClickListener {
        void onBackClick(View view);
    }

    private final TextView backView;
    private final TextView titleView;
    private final LinearLayout rightLayout;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        backView = new TextView(context);
        backView.setText(R.string.title_back);
        backView.setPadding(padding, padding, padding, padding);
        backView.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setSingleLine();
        rightLayout = new LinearLayout(context);
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the back button; a click hands the button to the listener.
     */
    public void addBackButton(final OnBackClickListener listener) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick(v);
            }
        });
        backView.setVisibility(VISIBLE);
    }

    /**
     * Shows the back button; a click goes back in the hosting Activity.
     */
    public void addBackButton() {
        addBackButton(new OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void showBack() {
        addBackButton();
    }

    /**
     * Adds a button with the drawable to the right side. The drawable is a placeholder, so the button also carries
     * its word: the string named as the drawable.
     */
    public void rightText(int drawableRes, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        button.setText(getResources().getIdentifier(getResources().getResourceEntryName(drawableRes), "string",
                getContext().getPackageName()));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setCompoundDrawablePadding(padding / 3);
        button.setPadding(0, 0, padding, 0);
        button.setOnClickListener(listener);
        rightLayout.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the back button; a click hands the button to the listener.
     */
    public void setLeftClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
        backView.setVisibility(VISIBLE);
    }

    /**
     * The right-side button with the drawable.
     */
    public void setRightIcon(int drawableRes, OnClickListener listener) {
        rightText(drawableRes, listener);
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    public void removeRightViews() {
        rightLayout.removeAllViews();
    }
}
