/*
 * Pages through the message list for a SysMsgView and fetches the system message state along with
 * the first page. fetchPage queues message 17 whenever page 1 is requested, then requests the
 * page. The background handler answers 17 with a SysMsgStateRequest and sends the state to the UI
 * handler as message 1 for showSysMsgState. Login and logout broadcasts call ListPresenter's
 * loadCache.
 */
package com.tallerel.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.MessageInfo;
import com.tallerel.sdk.common.entity.PageResult;
import com.tallerel.sdk.common.entity.SysMsgStateInfo;
import com.tallerel.sdk.net.request.MessageListRequest;
import com.tallerel.sdk.net.request.SysMsgStateRequest;

import java.util.ArrayList;

public class SysMsgPresenter extends ListPresenter<SysMsgPresenter.SysMsgView, MessageInfo> {

    public SysMsgPresenter(SysMsgView view) {
        super(view);
    }

    @Override
    protected PageResult<MessageInfo> fetchPage(int pageIndex, String itemId) {
        // 加载第一页时同时查询系统消息状态
        if(pageIndex == 1){
            // Only queued here. The page request below does not wait for it, and its result
            // arrives as a separate UI message.
            sendEmptyBackgroundMessage(17);
        }
        MessageListRequest messageRequest = new MessageListRequest()
                .loadMessages(pageIndex, itemId, getPageSize(), MessageListRequest.pageIndex);
        // A failed page request yields null rather than a page.
        if (messageRequest != null && messageRequest.isSuccess()) {
            return messageRequest.getResult();
        }
        return null;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 17:
                // The state query is keyed on the time of the system message last opened.
                long id = ConfigManager.getInstance().getSystemMsgLastTime();
                final SysMsgStateRequest sysMsgStateRequest = new SysMsgStateRequest().request(id);
                if (sysMsgStateRequest.isSuccess()) {
                    Message hMsg = obtainUiMessage();
                    hMsg.what = 1;
                    hMsg.obj = sysMsgStateRequest.getSysMsgStateInfo();
                    sendUiMessage(hMsg);
                } else {
                    // A failed state query only shows a toast; the list is unaffected.
                    showToast(sysMsgStateRequest.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        if(TextUtils.equals("com.tallerel.sdk.LOGIN_SUCCESS",action)
                || TextUtils.equals("com.tallerel.sdk.LOGOUT_SUCCESS",action)){
            loadCache();
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1:
                mView.showSysMsgState((SysMsgStateInfo) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add("com.tallerel.sdk.LOGIN_SUCCESS");
        actions.add("com.tallerel.sdk.LOGOUT_SUCCESS");
    }

    public interface SysMsgView extends ListPresenter.ListView<MessageInfo> {
        void showSysMsgState(SysMsgStateInfo msg);
    }
}
