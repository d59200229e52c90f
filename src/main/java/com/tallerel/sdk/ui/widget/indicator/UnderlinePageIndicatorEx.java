/*
 * Draws one rectangle per pager page width, placed from the scroll position the pager reports
 * through its listener callbacks. setViewPager must be called before anything draws, and
 * onPageScrollStateChanged decides through the scrolling flag whether a fading line is visible at
 * all.
 */
package com.tallerel.sdk.ui.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A line under the current page of a ViewPager that follows the scrolling. The width given is the
 * line's thickness in dp; with fades set, the line shows only while the pager scrolls.
 */
public class UnderlinePageIndicatorEx extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Thickness in pixels after setWidth converts from dp; at 0 the rectangle's top is 0, so it
     * fills the view's whole height.
     */
    private float lineWidth;
    private boolean fades = true;
    private boolean scrolling;
    private int position;
    private float positionOffset;

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default line color; it is not changed anywhere here.
        paint.setColor(0xFF3A8EE6);
    }

    public void setWidth(float width) {
        // For example, 2 dp at density 3.0 gives a 6 px line.
        lineWidth = width * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setFades(boolean fades) {
        this.fades = fades;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Registers this view as a listener, so scroll callbacks drive position and positionOffset
        // from here on.
        viewPager.addOnPageChangeListener(this);
        position = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without a pager, an adapter or any pages, which also avoids dividing by
        // a zero page count.
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            return;
        }
        // With fades on, the line is hidden whenever the pager is idle.
        if (fades && !scrolling) {
            return;
        }
        // Each page gets an equal share of the view's width; for example, 900 px over 3 pages is
        // 300, and position 1 with offset 0.5 puts the left edge at 450.
        float pageWidth = (float) getWidth() / viewPager.getAdapter().getCount();
        float left = (position + positionOffset) * pageWidth;
        // A positive thickness anchors the line to the bottom edge.
        float top = lineWidth > 0 ? getHeight() - lineWidth : 0;
        canvas.drawRect(left, top, left + pageWidth, getHeight(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While scrolling, onPageScrolled already supplies the position, so a selection only snaps
        // the line when the pager is idle, for example after setCurrentItem without animation.
        if (!scrolling) {
            this.position = position;
            this.positionOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any state other than idle counts as scrolling, which turns the fading line on.
        scrolling = state != ViewPager.SCROLL_STATE_IDLE;
        invalidate();
    }
}
