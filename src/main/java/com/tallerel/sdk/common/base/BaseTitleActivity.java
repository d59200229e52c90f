/*
 * Base MVP activity with a title bar. After the base onCreate, it looks up the title bar, back
 * button and title text by shared ids and shows the back button by default. Clicking the back
 * button, or the title text once the button is shown, calls onBackClicked, which finishes the
 * activity unless overridden. setTitleText and setViewClickListener do nothing when their view is
 * missing.
 */
package com.tallerel.sdk.common.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallerel.framework.base.BaseMvpActivity;
import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.util.ResourceIds;

/**
 * 带标题栏的Activity基类
 */
public abstract class BaseTitleActivity<P extends BasePresenter>
        extends BaseMvpActivity<P> {
    protected ViewGroup titleBar;
    protected ImageButton backButton;
    protected TextView titleText;

    protected void setBackButtonVisible(boolean visible) {
        setBackButtonVisible(visible, 0);
    }

    protected void setTitleText(String text) {
        if (titleText != null) {
            if (!TextUtils.isEmpty(text)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(text);
            } else {
                titleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One shared listener routes both back-button and title clicks through onBackClicked, so
     * subclasses override a single method.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackClicked();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleViews();
    }

    private void initTitleViews() {
        titleBar = findViewById(ResourceIds.ViewIds.titleBar);
        backButton = findViewById(ResourceIds.ViewIds.backButton);
        titleText = findViewById(ResourceIds.ViewIds.titleText);


        // Shown by default. A subclass hides it by calling setBackButtonVisible(false) after
        // super.onCreate.
        setBackButtonVisible(true);
    }

    protected void onBackClicked() {
        finish();
    }

    protected void setBackButtonVisible(boolean visible, int drawable) {
        if (backButton != null) {
            if (visible) {
                // A drawable id of 0 keeps the button's current image.
                if (drawable != 0) {
                    backButton.setImageResource(drawable);
                }
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(backClickListener);
                // The title text also acts as a back control. Hiding the button later does not
                // remove this listener.
                titleText.setOnClickListener(backClickListener);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }
    }

    protected void setViewClickListener(int resId, View.OnClickListener listener) {
        // An empty string leaves the view's current text unchanged.
        setViewClickListener(resId, "", listener);
    }

    protected void setViewClickListener(int resId, String text, View.OnClickListener listener) {
        View view = findViewById(resId);
        if (view != null) {
            // The view is also made visible, so optional action views can stay hidden in the
            // layout until a listener is attached.
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
            if (!TextUtils.isEmpty(text) && view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }

}
