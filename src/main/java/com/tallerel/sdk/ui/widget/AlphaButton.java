/*
 * A Button that drops to 0.6 alpha while pressed and returns to 1.0 otherwise, recomputed on each
 * drawable-state change.
 */
package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AlphaButton extends Button {
    public AlphaButton(Context context) {
        super(context);
    }

    public AlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs whenever the view's state set changes, including press and release, so any alpha set
     * elsewhere is overwritten here.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updatePressedAlpha();
    }

    private void updatePressedAlpha() {
        boolean pressed = isPressed();
        setAlpha(pressed ? 0.6F : 1.0F);
    }
}
