/*
 * Loads gifts for a GiftView in two ways: pages through ListPresenter's fetchPage, and one gift's
 * detail through message 17. The detail request runs in the background handler. A success reaches
 * the UI handler as message 1, which calls showGift; a failure shows the request's message as a
 * toast.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.GiftInfo;
import com.tallerel.sdk.common.entity.PageResult;
import com.tallerel.sdk.net.request.GiftRequest;
import com.tallerel.sdk.net.request.GiftRequest2;

public class GiftPresenter extends ListPresenter<GiftPresenter.GiftView, GiftInfo> {

    public GiftPresenter(GiftView view) {
        super(view);
    }

    public void loadGiftDetail(String giftId) {
        Message msg = obtainBackgroundMessage();
        msg.what = 17;
        msg.obj = giftId;
        sendBackgroundMessage(msg);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 17:
                final GiftRequest giftRequest = new GiftRequest().requestGift((String) msg.obj);
                if (giftRequest.isSuccess()) {
                    Message hMsg = obtainUiMessage();
                    hMsg.what = 1;
                    hMsg.obj = giftRequest.getGiftInfo();
                    sendUiMessage(hMsg);
                } else {
                    showToast(giftRequest.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        // The base class handles its own messages first; code 1 is then treated as a gift detail.
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1:
                mView.showGift((GiftInfo) msg.obj);
                break;
        }
    }

    @Override
    protected PageResult<GiftInfo> fetchPage(int page, String itemId)  {
        GiftRequest2 request = new GiftRequest2().requestGift(page,itemId,getPageSize());
        if (request.isSuccess()) {
            return request.getResult();
        }
        return null;
    }

    public interface GiftView extends ListPresenter.ListView<GiftInfo> {
        void showGift(GiftInfo gift);
    }
}
