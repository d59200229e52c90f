/*
 * A LinearLayout that dims to 0.6 alpha while pressed, with a switch that freezes its alpha at a
 * chosen value instead.
 */
package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AlphaLinearLayout extends LinearLayout {
    /**
     * When false, state changes leave the alpha alone.
     */
    private boolean alphaEnabled = true;

    public AlphaLinearLayout(Context context) {
        super(context);
    }

    public AlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Disables the press feedback, so the given alpha stays until setPressableAlpha is called.
     */
    public void setFixedAlpha(float alpha) {
        this.alphaEnabled = false;
        this.setAlpha(alpha);
    }

    /**
     * Re-enables press feedback; the given alpha lasts only until the next state change resets it
     * to 0.6 or 1.0.
     */
    public void setPressableAlpha(float alpha) {
        this.alphaEnabled = true;
        this.setAlpha(alpha);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (alphaEnabled) {
            updatePressedAlpha();
        }
    }

    private void updatePressedAlpha() {
        boolean pressed = isPressed();
        setAlpha(pressed ? 0.6F : 1.0F);
    }
}
