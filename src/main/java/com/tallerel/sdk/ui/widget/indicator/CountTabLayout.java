/*
 * Tab that appends a count after its title as "(n)"; setCounts builds the count view on first use,
 * styled by the tabCountStyle attribute, and reuses it afterwards.
 */
package com.tallerel.sdk.ui.widget.indicator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.util.ResourceIds;

public class CountTabLayout extends TabLayout {

    private TextView countView;

    protected CountTabLayout(Context context, CharSequence title) {
        super(context, title);
    }

    private void showCount() {
        countView.setVisibility(View.VISIBLE);
    }

    private void hideCount() {
        countView.setVisibility(View.GONE);
    }

    public void setCounts(int count) {
        if (countView == null) {
            countView = new TextView(getContext(), null, ResourceIds.IdRes.tabCountStyle);

            addView(countView);
        }

        // Example: 5 shows "(5)"; zero or a negative count hides the view and leaves its old text.
        if (count > 0) {
            showCount();
            countView.setText("(" + count + ")");
        } else {
            hideCount();
        }
    }
}
