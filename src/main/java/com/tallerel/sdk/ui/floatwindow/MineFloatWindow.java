/*
 * A FloatWindow subclass whose protected constructor passes null for both base-constructor
 * arguments and whose fragment-shown hook hands every fragment to the base class first.
 */
package com.tallerel.sdk.ui.floatwindow;

import com.tallerel.sdk.common.base.FloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.ui.floatfragment.MineFloatFragment;

public class MineFloatWindow extends FloatWindow {
    protected MineFloatWindow() {
        super(null, null);
    }

    @Override
    protected void onFragmentShown(FloatFragment floatFragment) {
        super.onFragmentShown(floatFragment);
        if (floatFragment instanceof MineFloatFragment) {
        }
    }
}
