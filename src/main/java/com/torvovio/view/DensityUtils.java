/*
 * Converts dp to whole pixels using the display density, cached on first call; 10 dp at density
 * 2.75 truncates to 27.
 */
package com.torvovio.view;

import android.content.Context;

public class DensityUtils {


    public static float density;

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(float dpValue,Context context) {
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }

        return (int) (dpValue * density);
    }

}
