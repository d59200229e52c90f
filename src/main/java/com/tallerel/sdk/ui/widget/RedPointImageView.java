/*
 * An ImageView that can draw a filled red dot near its top-right corner, on top of its image. The
 * offset shifts the dot inward together with the padding. The version string is only stored and
 * returned and plays no part in drawing.
 */
package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RedPointImageView extends ImageView {
    private boolean redPointVisible;
    private String redPointVersion;
    private int redPointOffset;

    public RedPointImageView(Context context) {
        super(context);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRedPointVisible() {
        return redPointVisible;
    }

    public String getRedPointVersion() {
        return redPointVersion;
    }

    public void setRedPointVisible(boolean visible) {
        redPointVisible = visible;
        // A redraw is requested so that the dot appears or disappears at once.
        invalidate();
    }

    /**
     * This setter does not invalidate, so a new offset shows only on the next redraw.
     */
    public void setRedPointOffset(int offset) {
        redPointOffset = offset;
    }

    public void setRedPointVersion(String version) {
        this.redPointVersion = version;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redPointVisible) {
            // The radius is a thirteenth of the width, and offset plus padding is halved with
            // integer division. For example, width 130, offset 4 and padding 8 give r 10 and a
            // centre at (114, 16).
            int r = getWidth() / 13;
            int paddingRight = redPointOffset + getPaddingRight();
            int paddingTop = redPointOffset + getPaddingTop();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() - r - paddingRight/2,  paddingTop/2 + r, r, paint);
        }
    }
}
