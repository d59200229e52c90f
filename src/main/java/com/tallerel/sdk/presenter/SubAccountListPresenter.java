/*
 * Loads sub-account data for an account and refreshes the configuration on request, each through
 * one HttpClient request with a result callback. loadSubAccount shows loading and runs
 * SubAccountRequest. It then either shows the result, or shows any message as a toast and reports
 * failure. refreshSubAccounts shows no loading state and runs ConfigRequest. It calls onRefreshed
 * only when the request succeeded and AppUtil says the view is still alive, and it does nothing on
 * failure.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.entity.SubAccountInfo;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.net.request.ConfigRequest;
import com.tallerel.sdk.net.request.SubAccountRequest;
import com.tallerel.sdk.util.AppUtil;

public class SubAccountListPresenter extends BaseWorkerPresenter<SubAccountListPresenter.SubAccountListView> {

    public SubAccountListPresenter(SubAccountListView view) {
        super(view);
    }

    public void loadSubAccount(String accountId) {
        mView.showLoading();
        HttpClient.execute(
                new HttpClient.RequestTask<SubAccountRequest>() {
                    @Override
                    protected SubAccountRequest doRequest() {
                        return new SubAccountRequest().request(accountId);
                    }
                },
                new HttpClient.ResponseCallback<SubAccountRequest>() {
                    @Override
                    protected void onFinish(SubAccountRequest subAccountRequest) {
                        // A null request object takes the else branch, where only the view is
                        // told that loading failed.
                        if (subAccountRequest != null && subAccountRequest.isSuccess()) {
                            mView.showSubAccount(subAccountRequest.getSubAccountInfo());
                        } else {
                            if (subAccountRequest != null) {
                                // The "" prefix makes a null message show as the text "null"
                                // instead of passing null to ToastUtil.
                                ToastUtil.show("" + subAccountRequest.getMessage());
                            }
                            mView.onLoadFailed();
                        }
                    }
                });

    }

    /**
     * There is no loading indicator and no failure callback here, so the view hears back only when
     * the refresh succeeds.
     */
    public void refreshSubAccounts() {
        HttpClient.execute(
                new HttpClient.RequestTask<ConfigRequest>() {
                    @Override
                    protected ConfigRequest doRequest() {
                        return new ConfigRequest().request();
                    }
                },
                new HttpClient.ResponseCallback<ConfigRequest>() {
                    @Override
                    protected void onFinish(ConfigRequest mConfigRequest) {
                        if (mConfigRequest != null && mConfigRequest.isSuccess()) {
                            // Unlike loadSubAccount, this callback checks that the view is still
                            // alive before calling it.
                            if (AppUtil.isAlive(mView)) {
                                mView.onRefreshed();
                            }
                        }
                    }
                });
    }

    public interface SubAccountListView {
        void showLoading();

        void onLoadFailed();

        void showSubAccount(SubAccountInfo subAccountInfo);

        void onRefreshed();
    }
}
