/*
 * Float window with an optional presenter that is started when the view is attached and destroyed
 * on detach, before the base detach runs. The presenter stays null unless a subclass assigns it,
 * and in that case both hooks skip it.
 */
package com.tallerel.sdk.common.base;

import com.tallerel.framework.base.BasePresenter;

public abstract class BaseMvpFloatWindow<P extends BasePresenter> extends FloatWindow {

    protected P presenter;

    public P getPresenter() {
        return presenter;
    }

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

    protected BaseMvpFloatWindow() {
        super(null, null);
    }
}
