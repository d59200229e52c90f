/*
 * Runs two network checks for an identity-verification screen and reports each outcome to the
 * view. submitVerify shows a loading state, sends the name and ID number through HttpClient, and
 * on success hands the same two values back to the view. checkVerified fetches remote
 * configuration and passes only if the request succeeds and RemoteConfig then holds identity
 * config info. Each request is built in a RequestTask, and its result goes to a ResponseCallback.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.config.HttpClient.RequestTask;
import com.tallerel.sdk.config.HttpClient.ResponseCallback;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.net.request.ConfigRequest;
import com.tallerel.sdk.net.request.IdentityRequest;

public class AccountVerifyPresenter extends BaseWorkerPresenter<AccountVerifyPresenter.AccountVerifyView> {

    public AccountVerifyPresenter(AccountVerifyView view) {
        super(view);
    }

    public void submitVerify(final String name, final String idcard) {
        mView.showLoading();

        HttpClient.execute(new RequestTask<IdentityRequest>() {
            @Override
            protected IdentityRequest doRequest() {
                return new IdentityRequest().verifyIdentity(name, idcard);
            }
        }, new ResponseCallback<IdentityRequest>() {
            @Override
            protected void onFinish(IdentityRequest result) {
                if (result.isSuccess()) {
                    // The name and idcard echoed here are the caller's own arguments, not values
                    // read from the response.
                    mView.onSubmitSuccess(name, idcard);
                } else {
                    mView.showError(result.getMessage());
                }
            }
        });
    }

    public void checkVerified() {
        HttpClient.execute(new RequestTask<ConfigRequest>() {
            @Override
            protected ConfigRequest doRequest() {
                return new ConfigRequest().request();
            }
        }, new ResponseCallback<ConfigRequest>() {
            @Override
            protected void onFinish(ConfigRequest result) {
                // Success alone is not enough, because the config request must also leave identity
                // config info in the RemoteConfig singleton. Otherwise showCheckError gets the
                // response message, even when the request itself succeeded.
                if (result.isSuccess() && RemoteConfig.getInstance().getIdConfigInfo() != null) {
                    mView.onCheckPassed();
                } else {
                    mView.showCheckError(result.getMessage());
                }
            }
        });
    }

    public interface AccountVerifyView {
        void showLoading();

        void showError(String error);

        void showCheckError(String error);

        void onSubmitSuccess(String name, String idcard);

        void onCheckPassed();
    }
}
