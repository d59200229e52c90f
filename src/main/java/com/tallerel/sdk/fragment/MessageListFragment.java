/*
 * Shows a message list below a system-message summary row and keeps the read marks in
 * ConfigManager up to date. SysMsgPresenter fills the list through setData and addData, and fills
 * the summary row through showSysMsgState. Tapping the row hides its badge, stores the shown
 * state's time and opens the service message screen; item taps and adapter button taps both end in
 * onJumpClicked. The id of the first message on page one is written as the personal read mark at
 * once when PersonalMsgActivity is in front; otherwise it waits in pendingMessageId until the
 * fragment becomes visible.
 */
package com.tallerel.sdk.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.helper.ActivityHolder;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.sdk.common.base.BaseListFragment;
import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.entity.MessageInfo;
import com.tallerel.sdk.common.entity.SysMsgStateInfo;
import com.tallerel.sdk.presenter.SysMsgPresenter;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.activity.PersonalMsgActivity;
import com.tallerel.sdk.adapter.MessageAdapter;

import java.util.List;

/**
 * 描述：消息盒子列表，包含系统消息摘要
 */
public class MessageListFragment extends BaseListFragment<SysMsgPresenter,MessageInfo> implements SysMsgPresenter.SysMsgView{

    /**
     * Views of the system message row (getHeaderView), which showSysMsgState writes to; they are
     * null until that row has been inflated.
     */
    private ImageView unreadBadge;
    private TextView timeText;
    private TextView summaryText;
    /**
     * Last state passed to showSysMsgState. It may be null, and then the row click stores no time.
     */
    private SysMsgStateInfo sysMsgState;
    /**
     * Id of the newest first-page message that has not yet been written as the personal read mark;
     * null when nothing is waiting.
     */
    private Long pendingMessageId;

    public static MessageListFragment newInstance(){
        return new MessageListFragment();
    }

    @Override
    protected View getHeaderView() {
        // Inflated without a parent and returned to the base class; the field assignments below
        // must run before showSysMsgState can write to the row.
        View emptyView= LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutIds.layout_sys_msg_state,null);
        unreadBadge=(ImageView) emptyView.findViewById(ResourceIds.ViewIds.iv_unread);
        timeText=(TextView) emptyView.findViewById(ResourceIds.ViewIds.tv_time);
        summaryText=(TextView) emptyView.findViewById(ResourceIds.ViewIds.tv_summary);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The badge is hidden on tap without waiting for a new state from the presenter.
                unreadBadge.setVisibility(View.GONE);
                if (sysMsgState!=null){
                    ConfigManager.getInstance().setSystemMsgLastTime(sysMsgState.getTime());
                }
                openMessageSettings();
            }
        });

        return emptyView;
    }

    @Override
    public SysMsgPresenter initPresenter() {
        return new SysMsgPresenter(this);
    }

    protected void openMessageSettings() {
        ActivityNavigator.startServiceMsg();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
         // Runs only when the fragment becomes visible with an id waiting; clearing the id
         // afterwards means each pending id is written once.
         if (isVisibleToUser && pendingMessageId != null) {
             ConfigManager.getInstance().setPersonalMsgLastTime(pendingMessageId);
             pendingMessageId = null;
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new MessageAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view's tag is cast to JumpInfo; a view with no tag passes null on to
                // onJumpClicked.
                JumpInfo jumpInfo=(JumpInfo) view.getTag();
                onJumpClicked(jumpInfo);
            }
        });
    }

    @Override
    protected String getTitle() {
        return getString(ResourceIds.StringIds.message_list_title);
    }

    @Override
    public void onItemClicked(int position, MessageInfo messageInfo) {
        // Messages without jump info ignore the tap.
        if (messageInfo.getJumpInfo()!=null){
            onJumpClicked(messageInfo.getJumpInfo());
        }
    }

    @Override
    public void setData(List<MessageInfo> data, boolean hastMore) {
        super.setData(data, hastMore);
        // setData is always treated as page one, so its first item drives the read mark.
        handleFirstPage(data);

    }

    @Override
    public void showSysMsgState(SysMsgStateInfo sysMsgStateInfo) {

        sysMsgState = sysMsgStateInfo;
        if(sysMsgState != null){
            summaryText.setText(sysMsgState.getTitle());
            timeText.setText(sysMsgState.getTimeString());
            // Only state 1 shows the unread badge; any other value hides it.
            unreadBadge.setVisibility(sysMsgState.getState() == 1 ? View.VISIBLE : View.GONE);
        }else{
            // With no state, the summary falls back to the two default strings joined together and
            // the time is cleared, while the badge keeps its current visibility.
            String defaultPrefix = getString(ResourceIds.StringIds.sys_msg_default_prefix);
            String defaultSuffix = getString(ResourceIds.StringIds.sys_msg_default_suffix);
            summaryText.setText(TextUtil.join(defaultPrefix, defaultSuffix));
            timeText.setText("");
        }
    }

    @Override
    public void addData(List<MessageInfo> data, boolean hastMore) {
        super.addData(data, hastMore);
        // Appended pages only update the read mark when the adapter reports page index 1.
        if (adapter.getPageIndex()==1){
            handleFirstPage(data);
        }
    }

    /**
     * 检查当前消息是否已经读取，如果当前页面是消息盒子，则更新最新的为已读，否则等待到达消息盒子时在设置
     */
    private void handleFirstPage(List<MessageInfo> messageList){
        // A null or empty list leaves both the stored mark and pendingMessageId unchanged; element
        // 0 is taken as the latest message.
        if (messageList!=null&&messageList.size()>0){
            MessageInfo latestAdapter=messageList.get(0);
            if (ActivityHolder.getInstance().getCurrentActivity() instanceof PersonalMsgActivity){
                ConfigManager.getInstance().setPersonalMsgLastTime(latestAdapter.getId());
            }else {
                pendingMessageId=latestAdapter.getId();
            }
        }
    }

    /**
     * 处理消息跳转
     * @param jumpInfo 跳转信息
     */
    protected void onJumpClicked(JumpInfo jumpInfo){
        ActivityNavigator.handleJump(jumpInfo);
    }
}
