/*
 * A plain LinearLayout for grouping settings items, inflated from XML through the attribute
 * constructor.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 设置项分组布局
 */
public class GroupLayout extends LinearLayout {
    public GroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
