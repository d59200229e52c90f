/*
 * Lists announcements on top of BaseListActivity. createAdapter supplies an AnnouncementAdapter,
 * initPresenter binds an AnnouncementPresenter with this activity as its AnnouncementView, and
 * initListViews adds the title after the base setup.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.presenter.AnnouncementPresenter;
import com.tallerel.sdk.adapter.AnnouncementAdapter;
import com.tallerel.sdk.common.base.BaseListActivity;
import com.tallerel.sdk.common.entity.AnnouncementInfo;
import com.tallerel.sdk.util.ResourceIds;

public class AnnouncementListActivity extends BaseListActivity<AnnouncementPresenter, AnnouncementInfo>
        implements AnnouncementPresenter.AnnouncementView {
    @Override
    protected void initListViews() {//初始化列表视图
        super.initListViews();
        // The title is set after super.initListViews so the base list setup runs first.
        setTitleText(getString(ResourceIds.StringIds.announcement_title));
    }

    @Override
    public AnnouncementPresenter initPresenter() {
        return new AnnouncementPresenter(this);
    }

    @Override
    public void onItemClicked(int position, AnnouncementInfo data) {
        // A tap does nothing locally; the row's jump info alone decides where
        // ActivityNavigator.handleJump goes.
        ActivityNavigator.handleJump(data.getJumpInfo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new AnnouncementAdapter();
    }
}
