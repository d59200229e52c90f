/*
 * Lists MessageInfo items through BaseListActivity and MessageListPresenter, using
 * MessageAdapter2. A row click takes a JumpInfo from the clicked view's tag and sends it through
 * ActivityNavigator.handleJump. The title is set once the base list views are initialised.
 */
package com.tallerel.sdk.ui.activity;

import android.view.View;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.base.BaseListActivity;
import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.entity.MessageInfo;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.presenter.MessageListPresenter;
import com.tallerel.sdk.adapter.MessageAdapter2;

public class ServiceMsgActivity extends BaseListActivity<MessageListPresenter, MessageInfo>
        implements MessageListPresenter.MessageListView {

    @Override
    protected void initListViews() {
        super.initListViews();
        // Set after super.initListViews, so the base setup runs first.
        setTitleText(getString(ResourceIds.StringIds.serviceMsgTitle));
    }

    @Override
    public MessageListPresenter initPresenter() {
        return new MessageListPresenter(this);
    }

    /**
     * The one place where row clicks become navigation; being protected, a subclass can change
     * where jumps go.
     */
    protected void openJump(JumpInfo jumpInfo) {
        ActivityNavigator.handleJump(jumpInfo);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activityServiceMsg;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new MessageAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转
                JumpInfo jumpInfo = (JumpInfo) view.getTag();
                openJump(jumpInfo);
            }
        });
    }

    @Override
    protected String getEmptyTips() {
        // Text shown when the message list is empty.
        return getString(ResourceIds.StringIds.serviceMsgEmptyTip);
    }

}
