/*
 * Float fragment bound to a presenter whose lifetime follows window attachment. The presenter is
 * created during construction and started on each attach. It is destroyed on each detach, before
 * the view's own detach handling runs.
 */
package com.tallerel.sdk.common.base;

import android.os.Bundle;

import com.tallerel.framework.base.BasePresenter;

/**
 * 浮窗的子界面的基类
 */
public abstract class BaseMvpFloatFragment<P extends BasePresenter>
        extends FloatFragment {
    /**
     * Field initializers run after the FloatFragment constructor and before any subclass
     * constructor body, so createPresenter cannot use fields that a subclass constructor sets.
     */
    protected P presenter = createPresenter();

    public P getPresenter() {
        return presenter;
    }

    public abstract P createPresenter();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (presenter != null) {
            presenter.onCreate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (presenter != null) {
            presenter.onDestroy();
        }

        super.onDetachedFromWindow();
    }

    public BaseMvpFloatFragment(FloatWindow floatWindow, Bundle data) {
        super(floatWindow, data);
    }
}
