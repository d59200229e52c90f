/*
 * Tab that shows its count after the title as "(n)", in a TextView built on first use and styled
 * by the tabCountStyle attribute. The constructor builds it only for a positive count; setCounts
 * always passes an unselected state.
 */
package com.tallerel.sdk.ui.widget.indicator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.util.ResourceIds;

/**
 * 有计数的面板视图。
 *
 * 计数显示在标题的后边
 *
 */
public class TextCountTabLayout extends TabLayout {
    private TextView countView;

    private void showCount() {
        countView.setVisibility(View.VISIBLE);
    }

    private void hideCount() {
        countView.setVisibility(View.GONE);
    }

    public TextCountTabLayout(Context context, CharSequence title, int count) {
        super(context, title);
        if (count > 0) {
            setCounts(count);
        }
    }

    public void setCount(int count, boolean isSelected) {
        // isSelected sets the count view's state only when the view is created; later, setSelected
        // on the tab passes selection down to it. Zero or a negative count hides it and leaves the
        // old text.
        if (countView == null) {
            countView = new TextView(getContext(), null, ResourceIds.IdRes.tabCountStyle);
            countView.setSelected(isSelected);

            addView(countView);
        }
        if (count > 0) {
            showCount();
            countView.setText("(" + count + ")");
        } else {
            hideCount();
        }
    }

    public void setCounts(int count) {
        setCount(count, false);
    }
}
