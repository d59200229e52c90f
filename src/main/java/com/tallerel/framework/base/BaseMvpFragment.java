package com.tallerel.framework.base;

import android.os.Bundle;

/**
 * Fragment that creates its presenter with initPresenter in onCreate and runs the presenter's
 * onCreate/onDestroy with its own.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {

    protected P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    public abstract P initPresenter();

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
