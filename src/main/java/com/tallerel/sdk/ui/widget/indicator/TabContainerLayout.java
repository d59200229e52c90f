package com.tallerel.sdk.ui.widget.indicator;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row that holds the tabs of a TabPageIndicator, styled by the given style attribute.
 */
public class TabContainerLayout extends LinearLayout {

    public TabContainerLayout(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
    }
}
