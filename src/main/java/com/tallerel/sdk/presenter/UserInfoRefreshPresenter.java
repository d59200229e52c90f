/*
 * Refreshes the stored user after an order. refreshUserInfo queues message 16 with the order id.
 * The handler shows loading, waits three seconds, then calls OrderRequest.requestOrder with the
 * order id and UserManager's user name and token. On success, a returned user is saved and
 * USER_INFO_CHANGED is broadcast before onRefreshSuccess. Otherwise the view gets onNeedRelogin or
 * onRefreshFailed.
 */
package com.tallerel.sdk.presenter;

import android.content.Intent;
import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.net.request.OrderRequest;

/**
 * 用户信息刷新
 */
public class UserInfoRefreshPresenter extends BaseWorkerPresenter<UserInfoRefreshPresenter.UserInfoRefreshView> {

    public UserInfoRefreshPresenter(UserInfoRefreshView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 16:
                // refreshUserInfo always sends a String, so this only drops messages that were
                // queued some other way.
                if(msg == null || !(msg.obj instanceof String)){
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.showLoading();
                    }
                });
                // The three-second pause holds the background handler, so other queued background
                // work waits behind it. An interrupt is printed and the request goes ahead at
                // once.
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String orderId = (String) msg.obj;
                String userId = UserManager.getUserName();
                String appCode = UserManager.getToken();
                final OrderRequest request = new OrderRequest().requestOrder(orderId,userId,appCode);
                if (request.isSuccess()) {
                    UserInfo userInfo = request.getUserInfo();
                    // onRefreshSuccess is called even when no user came back; only the save and
                    // the broadcast depend on one.
                    if(userInfo != null){
                        UserManager.setUser(userInfo);
                        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.onRefreshSuccess(request);
                        }
                    });
                } else if(request.needRelogin()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.onNeedRelogin();
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.onRefreshFailed(request.getMessage());
                        }
                    });
                }
        }
    }

    /**
     * 请求刷新用户信息
     */
    public void refreshUserInfo(String orderId) {
        final Message msg = obtainBackgroundMessage();
        msg.what = 16;
        // A null order id becomes an empty string, so the handler's String check still passes and
        // the request is sent with an empty id.
        msg.obj = null == orderId ? "" : orderId;
        msg.sendToTarget();
    }

    public interface UserInfoRefreshView {
        void showLoading();

        void onRefreshSuccess(OrderRequest request);
        void onRefreshFailed(String msg);
        void onNeedRelogin();
    }
}
