/*
 * An ImageView that starts its loading animation whenever it is made visible and clears the
 * animation for any other visibility.
 */
package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tallerel.sdk.util.ResourceIds;

public class LoadingView extends ImageView {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Setting VISIBLE after inflation goes through the override below, which starts the
        // animation.
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each VISIBLE call loads the animation anew, so it restarts from the beginning.
        if (visibility == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimIds.tallerel_anim_loading);
            this.startAnimation(animation);
        } else {
            this.clearAnimation();
        }
    }
}
