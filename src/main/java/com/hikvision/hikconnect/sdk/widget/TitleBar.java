package com.hikvision.hikconnect.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.R;

/**
 * 页面标题栏: a title and, when added, a back button.
 */
public class TitleBar extends LinearLayout {

    private final TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The back button goes back as the system back key does.
     */
    public void addBackButton() {
        Button back = new Button(getContext());
        back.setText(R.string.title_bar_back);
        back.setOnClickListener(v -> ((Activity) getContext()).onBackPressed());
        addView(back, 0);
    }
}
