package com.tallerel.framework.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity that creates its presenter with initPresenter before the content is set, reads its
 * intent in getIntentData after it, and runs the presenter's onCreate/onDestroy with its own.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = initPresenter();
        super.onCreate(savedInstanceState);
        getIntentData();
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    public abstract P initPresenter();

    /**
     * 读取启动参数，在内容布局设置之后调用，默认不处理
     */
    protected void getIntentData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
