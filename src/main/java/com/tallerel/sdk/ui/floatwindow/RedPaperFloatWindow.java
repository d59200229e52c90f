/*
 * A FloatWindow subclass built with null for both base-constructor arguments; its fragment-shown
 * hook always forwards the fragment to the base implementation first.
 */
package com.tallerel.sdk.ui.floatwindow;

import com.tallerel.sdk.common.base.FloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.ui.floatfragment.RedPaperFloatFragment;

public class RedPaperFloatWindow extends FloatWindow {
    protected RedPaperFloatWindow() {
        super(null, null);
    }

    @Override
    protected void onFragmentShown(FloatFragment floatFragment) {
        super.onFragmentShown(floatFragment);
        if (floatFragment instanceof RedPaperFloatFragment) {
        }
    }
}
