package com.tallerel.sdk.ui.activity;

import android.os.Bundle;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.fragment.MessageListFragment;

/**
 * 个人消息界面
 */
public class PersonalMsgActivity extends BaseTitleActivity {

    /**
     * This page has no presenter of its own; the fragment loads and shows the messages.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activityPersonalMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added on first create only; after recreation it is restored by the manager.
        // commitAllowingStateLoss is used so the commit does not throw if state was already saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds.ViewIds.fragmentContainer, MessageListFragment.newInstance())
                    .commitAllowingStateLoss();
        }
        setTitleText(getString(ResourceIds.StringIds.personalMsgTitle));
    }

}
