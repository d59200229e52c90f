/*
 * Watches layout passes of the activity's content view to tell when the soft keyboard appears or
 * goes away. Each pass compares the visible window frame with the root view's height, and the
 * listener hears only about changes of that state. A keyboard that was already shown before the
 * listener was set is reported at the next layout pass after setting it.
 */
package com.ralvenor.huanling.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Tells when the soft keyboard shows or hides: it is taken as shown when more than a quarter of
 * the content's height is covered.
 */
public class KeyboardStateObserver {

    private final View mChildOfContent;
    /**
     * This is the last state reported. It starts false, so layout passes with the keyboard hidden
     * stay silent.
     */
    private boolean keyboardShown;
    private OnKeyboardVisibilityListener listener;

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // Every global layout pass of the view tree triggers the check, including passes that have
        // nothing to do with the keyboard.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyChanged();
            }
        });
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    private void possiblyChanged() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int fullHeight = mChildOfContent.getRootView().getHeight();
        // Example: with a root 2000 px tall and a visible frame 1100 px tall, 900 px are covered,
        // which is more than 500, so the keyboard counts as shown. A 100 px status bar alone stays
        // under the quarter.
        boolean shown = fullHeight - (r.bottom - r.top) > fullHeight / 4;
        // The state advances only while a listener is set, so no change is lost before one is
        // attached.
        if (shown != keyboardShown && listener != null) {
            keyboardShown = shown;
            if (shown) {
                listener.onKeyboardShow();
            } else {
                listener.onKeyboardHide();
            }
        }
    }
}
