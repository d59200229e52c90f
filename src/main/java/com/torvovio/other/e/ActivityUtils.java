/*
 * Reports whether the activity's theme marks its window as floating or translucent, reading both
 * attributes into one TypedArray, where a missing one counts as false.
 */
package com.torvovio.other.e;

import android.app.Activity;
import android.content.res.TypedArray;

/**
 * Android 8.0 上透明或浮动窗口不能固定屏幕方向，这类页面需要重置方向
 */
public class ActivityUtils {

    public static boolean needsOrientationFix(Activity activity) {
        TypedArray typedArray = activity.obtainStyledAttributes(
                new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean result = typedArray.getBoolean(0, false) || typedArray.getBoolean(1, false);
        typedArray.recycle();
        return result;
    }
}
