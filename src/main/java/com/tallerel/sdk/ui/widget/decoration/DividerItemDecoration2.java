/*
 * Item decoration that reserves a strip after each item and fills it with a solid color.
 * getItemOffsets adds dividerSize pixels below each item in a vertical list or to its right in a
 * horizontal one, and onDraw paints that same strip, starting at the child's bottom or right edge
 * plus its margin. A size or color given as -1 is replaced by a default.
 */
package com.tallerel.sdk.ui.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;

/**
 * 分割线的修饰。
 *
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    private Drawable dividerDrawable;
    private int dividerSize = -1;
    private int dividerColor = -1;
    private final int orientation;

    public DividerItemDecoration2(int orientation, int size, int color) {
        // Any orientation other than the two LinearLayoutManager values throws before the
        // constructor assigns its fields.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        dividerSize = size;
        dividerColor = color;

        initPaint();
    }

    private void initPaint() {
        // -1 is also the int value of opaque white (0xFFFFFFFF), so a white color is replaced by
        // the default too; the default is read through SdkRuntime.getContext() because no Context
        // is passed in.
        if (dividerColor == -1) {
            // 默认分割颜色
            dividerColor = ContextCompat.getColor(SdkRuntime.getContext(), ResourceIds.ColorRes.divider);
        }

        // Only -1 picks the default size; 0 stays 0, which gives no offset and an empty strip.
        if (dividerSize == -1) {
            // 默认分割线为1dp
            dividerSize = DeviceInfo.dpToPx(1.0F);
        }

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The strip spans the list's width inside its horizontal padding and begins at the child's
        // bottom plus bottom margin, inside the offset reserved for it: a bottom of 200, margin 0
        // and size 3 give y 200 to 203.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (dividerDrawable != null) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs before the item views draw, so the strips sit beneath them but show in the
        // reserved gaps.
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Same as drawVertical turned sideways: the strip fills the height inside the vertical
        // padding and starts at the child's right edge plus right margin.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (dividerDrawable != null) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
