/*
 * Base tab view: a centered horizontal row on white with one title TextView, styled through the
 * tabPageIndicatorStyle attribute, to which subclasses append count views. index ties the tab to
 * its pager page for click handling, and maxTabWidth caps the measured width.
 */
package com.tallerel.sdk.ui.widget.indicator;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.sdk.util.ResourceIds;

/**
 * 面板视图。
 *
 */
public class TabLayout extends LinearLayout {
    private int index;

    /**
     * tags最大宽度
     */
    private int maxTabWidth;

    public int getIndex() {
        return index;
    }

    public TabLayout(Context context, CharSequence title) {
        super(context);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context, null, ResourceIds.IdRes.tabPageIndicatorStyle);
        titleView.setText(title);
        addView(titleView);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measures once, then measures again at exactly maxTabWidth if that limit is positive and
        // was exceeded: a measured 500 against a 432 limit gives 432. A value of 0 or -1 means no
        // cap.
        if (maxTabWidth > 0) {
            // 如果计算出的宽度超过了最大宽度限制
            final int widthValue = getMeasuredWidth();
            if (widthValue > maxTabWidth) {
                final int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY);
                super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMaxTabWidth(int maxTabWidth) {
        this.maxTabWidth = maxTabWidth;
    }
}
