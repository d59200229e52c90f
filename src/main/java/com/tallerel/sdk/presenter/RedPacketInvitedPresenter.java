/*
 * Pages through the invited list by implementing ListPresenter's fetchPage with a
 * RedPacketInvitedRequest.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.PageResult;
import com.tallerel.sdk.common.entity.RedPacketInvitedInfo;
import com.tallerel.sdk.net.request.RedPacketInvitedRequest;

public class RedPacketInvitedPresenter extends ListPresenter<RedPacketInvitedPresenter.RedPacketInvitedView, RedPacketInvitedInfo> {

    public RedPacketInvitedPresenter(RedPacketInvitedView view) {
        super(view);
    }

    @Override
    protected PageResult<RedPacketInvitedInfo> fetchPage(int pageNum, String lastId) {
        RedPacketInvitedRequest invitedRequest = new RedPacketInvitedRequest().request(pageNum, lastId, getPageSize());
        if (invitedRequest != null && invitedRequest.isSuccess()) {
            // A successful request with no result gets an empty PageResult, so a null from
            // fetchPage means only that the request was missing or failed.
            if (invitedRequest.getResult() == null) {
                invitedRequest.setResult(new PageResult<>());
            }
            return invitedRequest.getResult();
        }
        return null;
    }

    public interface RedPacketInvitedView extends ListPresenter.ListView<RedPacketInvitedInfo> {

    }
}
