/*
 * Provides a LinearLayout whose LoginStatePresenter exists only while the view is attached.
 * Attaching creates a presenter for the current type. Detaching destroys that presenter and
 * cancels any countdown timer.
 */
package com.tallerel.sdk.ui.floatfragment;

import android.os.CountDownTimer;
import android.widget.LinearLayout;

import com.tallerel.sdk.presenter.LoginStatePresenter;

/**
 * 实现登录状态presenter刷新的通用LinearLayout布局
 */
public class RedPaperListView extends LinearLayout implements LoginStatePresenter.LoginStateView {

    private LoginStatePresenter presenter;
    private int type;

    private CountDownTimer timer;


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new presenter is made on every attach, so type must be set before attaching for it to
        // take effect.
        presenter = new LoginStatePresenter(this, type);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.onDestroy();
        if (timer != null) {
            timer.cancel();
            // Clearing the field makes a later detach skip the cancel.
            timer = null;
        }
    }

    protected RedPaperListView() {
        super(null);
    }
}
