/*
 * Supplies pages of messages to the shared list presenter logic, one MessageListRequest per page.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.MessageInfo;
import com.tallerel.sdk.common.entity.PageResult;
import com.tallerel.sdk.net.request.MessageListRequest;

public class MessageListPresenter extends ListPresenter<MessageListPresenter.MessageListView, MessageInfo> {

    public MessageListPresenter(MessageListView view) {
        super(view);
    }

    @Override
    protected PageResult<MessageInfo> fetchPage(int page, String extra) {
        MessageListRequest request = new MessageListRequest().loadMessages(
                page, extra, getPageSize(), MessageListRequest.messageType);
        if (request != null && request.isSuccess()) {
            return request.getResult();
        }
        return null;
    }

    public interface MessageListView extends ListPresenter.ListView<MessageInfo> {
    }
}
