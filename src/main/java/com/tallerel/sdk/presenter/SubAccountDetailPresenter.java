/*
 * Loads one sub-account's details for the view. loadSubAccountDetail shows loading, then runs
 * NicknameRequest.updateNickname with the sub-account id through HttpClient. On success the
 * request's SubAccountInfo goes to showSubAccount. Otherwise any server message is shown as a
 * toast and onLoadFailed is called, so the view always leaves its loading state through one of the
 * two callbacks.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.entity.SubAccountInfo;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.net.request.NicknameRequest;

public class SubAccountDetailPresenter extends BaseWorkerPresenter<SubAccountDetailPresenter.SubAccountDetailView> {

    public SubAccountDetailPresenter(SubAccountDetailView view) {
        super(view);
    }

    public void loadSubAccountDetail(String subAccountId) {
        mView.showLoading();
        HttpClient.execute(
                new HttpClient.RequestTask<NicknameRequest>() {
                    @Override
                    protected NicknameRequest doRequest() {
                        return new NicknameRequest().updateNickname(subAccountId);
                    }
                },
                new HttpClient.ResponseCallback<NicknameRequest>() {
                    @Override
                    protected void onFinish(NicknameRequest updateNicknameRequest) {
                        // If the request object is null, the else branch skips the message and
                        // only reports the failure.
                        if (updateNicknameRequest != null && updateNicknameRequest.isSuccess()) {
                            mView.showSubAccount(updateNicknameRequest.getSubAccountInfo());
                        } else {
                            if (updateNicknameRequest != null) {
                                // Concatenating with "" turns a null message into the text "null"
                                // rather than passing null to ToastUtil.
                                ToastUtil.show("" + updateNicknameRequest.getMessage());
                            }
                            mView.onLoadFailed();
                        }
                    }
                });

    }

    public interface SubAccountDetailView {
        void showLoading();

        void onLoadFailed();

        void showSubAccount(SubAccountInfo subAccountInfo);
    }
}
