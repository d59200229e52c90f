/*
 * Linear layout that ties an optional presenter to window attachment. The presenter is started on
 * attach and destroyed on detach. After the base detach runs, any registered receiver is
 * unregistered. Subclasses assign the presenter themselves, and while it is null the lifecycle
 * hooks skip it.
 */
package com.tallerel.sdk.common.base;

import android.content.Context;
import android.widget.LinearLayout;

import com.tallerel.framework.base.BaseBroadcastReceiver;
import com.tallerel.framework.base.BasePresenter;

import java.util.ArrayList;

/**
 * 带MVP的布局的基类
 */
public abstract class BaseMvpLinearLayout<P extends BasePresenter> extends LinearLayout {
    protected P presenter;
    private Context context;

    private BaseBroadcastReceiver receiver;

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

        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void setupActions(ArrayList<String> actions) {

    }

    protected BaseMvpLinearLayout(Context context) {
        super(context);
    }
}
