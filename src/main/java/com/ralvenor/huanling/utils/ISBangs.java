package com.ralvenor.huanling.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class ISBangs {

    public interface INochHeightListener {
        void Height(int height);
    }

    /**
     * The notch height in pixels is known once the window is laid out, so it is read from the
     * decor view's insets on its queue. No notch, or Android below 9, gives 0.
     */
    public static void nochHeight(Activity activity, final INochHeightListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        height = cutout.getSafeInsetTop();
                    }
                }
                listener.Height(height);
            }
        });
    }
}
