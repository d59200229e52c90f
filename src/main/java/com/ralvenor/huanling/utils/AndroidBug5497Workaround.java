package com.ralvenor.huanling.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-screen window is not resized for the soft keyboard (Android issue 5497), so the content
 * is given the height of the part of the window that stays visible.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
    }

    public static AndroidBug5497Workaround getInstance(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    public void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        if (params.height != r.bottom) {
            params.height = r.bottom;
            mChildOfContent.requestLayout();
        }
    }
}
