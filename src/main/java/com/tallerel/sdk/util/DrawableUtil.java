/*
 * Builds GradientDrawable backgrounds in code: solid rounded rectangles (optionally stroked),
 * gradients with one corner radius, per-corner radii, and solid fills sized by height or width
 * alone. Each factory enables dithering and returns a newly created drawable.
 */
package com.tallerel.sdk.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

    public static GradientDrawable solidRoundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setDither(true);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);

        return drawable;
    }

    public static Drawable solidWithHeight(int color, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setDither(true);
        drawable.setColor(color);
        // Width -1 leaves the drawable with no intrinsic width, so only its height is fixed.
        drawable.setSize(-1, height);

        return drawable;
    }

    public static GradientDrawable createGradientRect(GradientDrawable.Orientation orientation, int[] colors, float radius) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setDither(true);
        drawable.setCornerRadius(radius);

        return drawable;
    }

    /**
     * Reuses solidRoundRect and adds an outline strokeSize pixels wide.
     */
    public static GradientDrawable createStrokedRoundRect(int color, float radius, int strokeSize, int strokeColor) {
        GradientDrawable drawable = solidRoundRect(color, radius);
        drawable.setStroke(strokeSize, strokeColor);

        return drawable;
    }

    public static GradientDrawable solidWithCornerRadii(int color, float[] radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setDither(true);
        drawable.setColor(color);
        // The radii are read as x,y pairs for top-left, top-right, bottom-right and bottom-left,
        // so the array needs eight values.
        drawable.setCornerRadii(radius);

        return drawable;
    }

    public static Drawable solidWithWidth(int color, int width) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setDither(true);
        drawable.setColor(color);
        drawable.setSize(width, -1);

        return drawable;
    }
}
