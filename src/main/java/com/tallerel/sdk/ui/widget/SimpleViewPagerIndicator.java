/*
 * A tab strip that lays out one clickable tab per title, each holding a title label and a count
 * badge, and draws a sliding underline plus optional dividers on top of them. setTitlesAndCounts
 * stores the data, sets the tab width and rebuilds the child views through buildTabs.
 * onPageScrolled then moves the underline and restyles the tab nearest the scroll position. Tabs
 * are found again by tag: the tab layout carries its Integer index, and its children carry "title"
 * and "num". setTitlesAndCounts must run before onPageScrolled, because onPageScrolled reads
 * titles.
 */
package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;

public class SimpleViewPagerIndicator extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private boolean drawVerticalLine = false;
    private int indicatorWidth;
    private int tabWidth;
    /**
     * Width of each tab in pixels; 0 means the view width is split evenly between the tabs, as
     * computed in onSizeChanged and setTitlesAndCounts.
     */
    private int fixTabWidth; //默认0 按照平分
    private int textDpSize = 12;
    private int textSelectDpSize = 12;

    private final int colorIndicator = getResources().getColor(ResourceIds.ColorRes.indicator);
    private int colorTextNormal = getResources().getColor(ResourceIds.ColorRes.textNormal);
    private int colorTextSelected = getResources().getColor(ResourceIds.ColorRes.textSelected);
    private final int colorNumNormal = getResources().getColor(ResourceIds.ColorRes.textNormal);
    private final int colorNumSelected = getResources().getColor(ResourceIds.ColorRes.textNormal);
    private final int colorDivider = getResources().getColor(ResourceIds.ColorRes.divider);

    private String[] titles;
    private int[] itemCounts;

    private int itemCount;
    /**
     * Horizontal pixel shift of the underline, set in onPageScrolled and applied in dispatchDraw.
     */
    private float indicatorOffset;

    /**
     * Read only in buildTabs, so changing it affects only tabs built afterwards.
     */
    private boolean redPoint;

    private OnIndicatorItemClickListener onIndicatorItemClickListener;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the dividers and underline sit on top of them.
        super.dispatchDraw(canvas);

        if(drawVerticalLine) {
            // Dividers sit between tabs at x = tabWidth * (i + 1); with 3 tabs of 300 px they fall
            // at 300 and 600.
            for (int i = 0; i < itemCount - 1; i++) {
                canvas.drawLine(tabWidth * (i + 1), 0, tabWidth * (i + 1), getHeight(), dividerPaint);
            }
        }

        canvas.save();
        // The underline is drawn 2 px above the bottom edge, shifted by the scroll offset, so only
        // its span within one tab needs computing.
        canvas.translate(indicatorOffset, getHeight() - 2);
        if(indicatorWidth > 0){
            // The line is centred within one tab using integer division: tabWidth 300 and
            // indicatorWidth 60 give a line from 120 to 180.
            canvas.drawLine((tabWidth - indicatorWidth) / 2, 0, indicatorWidth / 2 + tabWidth / 2, 0, indicatorPaint);
        }else {
            // With no set width, the line covers the middle third of the tab: 100 to 200 for a 300
            // px tab.
            canvas.drawLine(tabWidth / 3, 0, tabWidth * 2 / 3, 0, indicatorPaint);
        }
        canvas.restore();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public int getColorTextNormal() {
        return colorTextNormal;
    }

    public int getColorTextSelected() {
        return colorTextSelected;
    }

    public int getFixTabWidth() {
        return fixTabWidth;
    }

    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    public int getTextDpSize() {
        return textDpSize;
    }

    public int getTextSelectDpSize() {
        return textSelectDpSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With 3 items and w = 1080, each tab is 360 px; with no items and no fixed width,
        // tabWidth becomes 0.
        tabWidth = itemCount > 0 && fixTabWidth == 0 ? w / itemCount : fixTabWidth;
    }

    public void setColorTextNormal(int colorTextNormal) {
        this.colorTextNormal = colorTextNormal;
    }

    public void setColorTextSelected(int colorTextSelected) {
        this.colorTextSelected = colorTextSelected;
    }

    public void setDrawVerticalLine(boolean drawVerticalLine) {
        this.drawVerticalLine = drawVerticalLine;
    }

    public void setFixTabWidth(int fixTabWidth) {
        this.fixTabWidth = fixTabWidth;
        // tabWidth is updated at once for drawing, but tab layout widths are read only in
        // buildTabs, so built tabs keep their old width until they are rebuilt.
        this.tabWidth = fixTabWidth;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener onIndicatorItemClickListener) {
        this.onIndicatorItemClickListener = onIndicatorItemClickListener;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }

    public void setTextDpSize(int textDpSize) {
        this.textDpSize = textDpSize;
    }

    public void setTextSelectDpSize(int textSelectDpSize) {
        this.textSelectDpSize = textSelectDpSize;
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        indicatorPaint.setColor(colorIndicator);
        indicatorPaint.setStrokeWidth(DeviceInfo.dpToPx(2));

        dividerPaint.setColor(colorDivider);
        dividerPaint.setStrokeWidth(1);
    }

    private int dpToPx(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, which
        // becomes 14.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Replaces every child with one tab per title; itemCounts must have at least titles.length
     * entries or the badge lookup throws. Each tab starts in the normal colour and size, and no
     * tab is highlighted until onPageScrolled runs.
     */
    private void buildTabs() {
        if (getChildCount() > 0) {
            removeAllViews();
        }

        int count = titles.length;

        // The weight sum equals the tab count, so each weight-1 tab gets an equal share when no
        // fixed width is set.
        setWeightSum(count);

        for (int i = 0; i < count; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(fixTabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            if(fixTabWidth <= 0) {
            lParams.weight = 1;
            }
            layout.setLayoutParams(lParams);
            layout.setGravity(Gravity.CENTER);
            addView(layout, lParams);
            // The autoboxed index is used both by the click handler and by findViewWithTag in
            // onPageScrolled.
            layout.setTag(i);
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onIndicatorItemClickListener != null) {
                        onIndicatorItemClickListener.onItemClick((Integer) v.getTag());
                    }
                }
            });

            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setTag("title");
            tv.setTextColor(colorTextNormal);
            tv.setText(titles[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textDpSize);
            layout.addView(tv);

            TextView point = new TextView(getContext());
            LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pParams.bottomMargin = dpToPx(5);
            point.setLayoutParams(pParams);
            point.setTag("num");
            point.setTextColor(colorNumNormal);
            // The badge is shown only for a positive count.
            point.setVisibility(itemCounts[i] > 0 ? VISIBLE : GONE);
            point.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);

            // In red-point mode the badge has no text; otherwise counts above 99 are capped, so
            // 150 shows "99+" and 7 shows "7".
            point.setText(redPoint ? "" : itemCounts[i] > 99 ? "99+" : String.valueOf(itemCounts[i]));
            point.setBackgroundResource(redPoint ? ResourceIds.DrawableIds.redPoint : ResourceIds.DrawableIds.numBadge);

            if (redPoint) {
                point.setHeight(dpToPx(5));
                point.setWidth(dpToPx(5));
            } else {
                // pParams is the same object already set on the badge, so this height still takes
                // effect when the badge is added.
                pParams.height = dpToPx(10);
                point.setGravity(Gravity.CENTER);
                point.setMinWidth(dpToPx(15));
                point.setPadding(dpToPx(4), 0, dpToPx(4), 0);
            }
            layout.addView(point);

        }

    }

    public void onPageScrolled(int position, float positionOffset) {
        if (itemCount == 0) {
            return;
        }
        // position 1 with offset 0.6 and tabWidth 360 gives an underline shift of 576 px.
        indicatorOffset = tabWidth * (position + positionOffset);
        final float tabOffset = (position + positionOffset);

        for (int i = 0; i < titles.length; i++) {
            LinearLayout layout = findViewWithTag(i);
            if (layout != null) {
                TextView titleView = (TextView) layout.findViewWithTag("title");
                TextView pointView = layout.findViewWithTag("num");
                // The highlighted tab is the rounded scroll position, so offset 1.6 highlights tab
                // 2 even before the page settles.
                titleView.setTextColor(i == Math.round(tabOffset) ? colorTextSelected : colorTextNormal);
                titleView.setTypeface(i == Math.round(tabOffset) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i == Math.round(tabOffset) ? textSelectDpSize : textDpSize);
                pointView.setTextColor(i == Math.round(tabOffset) ? colorNumSelected : colorNumNormal);
            }
        }
        // A redraw is requested so dispatchDraw paints the underline at its new offset.
        invalidate();
    }

    public void setTitlesAndCounts(String[] titles, int[] itemCounts) {
        this.titles = titles;
        this.itemCounts = itemCounts;
        // itemCount is updated before the tabs are built, and tabWidth is recomputed from the
        // current width so the new count applies at once.
        this.itemCount = titles.length;
        // Before the first layout getWidth() is 0, so tabWidth is 0 until onSizeChanged supplies
        // the real width.
        tabWidth = itemCount > 0 && fixTabWidth == 0 ? getWidth() / itemCount : fixTabWidth;
        buildTabs();
    }

    public interface OnIndicatorItemClickListener {
        void onItemClick(int position);
    }

}
