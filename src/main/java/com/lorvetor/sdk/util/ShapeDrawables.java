/*
 * Builds GradientDrawable backgrounds with one corner radius in pixels, either a single fill
 * colour or a gradient across the given colours in the given direction. Each call returns a new
 * drawable.
 */
package com.lorvetor.sdk.util;

import android.graphics.drawable.GradientDrawable;

/**
 * 圆角背景.
 */
public class ShapeDrawables {

    public static GradientDrawable createSolidBackground(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    public static GradientDrawable createGradientBackground(GradientDrawable.Orientation orientation, int[] colors, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
