/*
 * Tab with a small badge holding a count, added after the title. The badge TextView is built on
 * the first setCounts call and reused after that; the constructor makes that call only for a
 * positive count, so a tab created with 0 has no badge until setCounts is called.
 */
package com.tallerel.sdk.ui.widget.indicator;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;

/**
 * 有计数的面板视图。
 *
 * 计数浮在tab的右上角
 *
 */
public class RedCountTabLayout extends TabLayout {
    private TextView countView;

    public RedCountTabLayout(Context context, CharSequence title, int count) {
        super(context, title);

        if (count > 0) {
            setCounts(count);
        }
    }

    /**
     * 显示提示按钮。
     */
    private void showCount() {
        countView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏提示按钮。
     */
    private void hideCount() {
        countView.setVisibility(View.GONE);
    }

    /**
     * 设置提示按钮的计数。
     *
     * @param count 计数
     */
    public void setCounts(int count) {
        // The badge is 13dp tall with a 7dp bottom margin, 4dp side padding and centered 9dp text,
        // each dp size converted to pixels by DeviceInfo.dpToPx.
        if (countView == null) {
            countView = new TextView(getContext());
            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, DeviceInfo.dpToPx(13.0F));
            lp.setMargins(0, 0, 0, DeviceInfo.dpToPx(7.0F));
            countView.setLayoutParams(lp);
            countView.setBackgroundResource(ResourceIds.DrawableIds.countBadge);
            countView.setGravity(Gravity.CENTER);
            countView.setPadding(DeviceInfo.dpToPx(4.0F), DeviceInfo.dpToPx(1.0F), DeviceInfo.dpToPx(4.0F), 0);
            countView.setTextColor(getResources().getColor(ResourceIds.ColorRes.countText));
            countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            countView.setIncludeFontPadding(false);

            addView(countView);
        }

        if (count > 0) {
            showCount();
            String text = String.valueOf(count);
            // The text is capped at three characters: 42 shows "42", 150 shows "99+". Zero or a
            // negative count hides the badge.
            if (count > 99) {
                text = "99+";
            }

            countView.setText(text);
        } else {
            hideCount();
        }
    }
}
