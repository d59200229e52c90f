/*
 * A RelativeLayout that drops to 0.6 alpha while pressed and returns to 1.0 otherwise, recomputed
 * on each drawable-state change.
 */
package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AlphaRelativeLayout extends RelativeLayout {
    public AlphaRelativeLayout(Context context) {
        super(context);
    }

    public AlphaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Press and release both change the state set, so this resets any alpha set elsewhere to 0.6
     * or 1.0.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updatePressedAlpha();
    }

    private void updatePressedAlpha() {
        boolean pressed = isPressed();
        setAlpha(pressed ?  0.6F : 1.0F);
    }
}
