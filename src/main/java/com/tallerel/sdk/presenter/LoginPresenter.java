/*
 * Logs a user in with account and password and reports the outcome to a LoginView through UI
 * messages. login shows a loading state only when the view also implements LoadingLoginView, then
 * runs the request through HttpClient. On success it stores the user in UserManager before posting
 * 0x01. On failure it shows a toast and posts 0x02. Both outcomes are also reported to
 * ExternalAppBridge as a login event.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.base.device.ExternalAppBridge;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.config.HttpClient.RequestTask;
import com.tallerel.sdk.config.HttpClient.ResponseCallback;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.net.request.OneClickLoginRequest;

public class LoginPresenter extends BaseWorkerPresenter<LoginPresenter.LoginView> {

  public LoginPresenter(LoginView view) {
    super(view);
  }

  @Override
  public void handleUiMessage(Message msg) {
    // 0x01 and 0x02 are the codes posted by the callback in login, and any other code is ignored.
    switch (msg.what) {
      case 0x01:
        mView.onLoginSuccess();
        break;
      case 0x02:
        mView.onLoginFailed();
        break;
    }
  }

  public void login(final String account, final String password) {
    if (mView instanceof LoadingLoginView) {
      ((LoadingLoginView) mView).showLoginLoading();
    }

    HttpClient.execute(
        new RequestTask<OneClickLoginRequest>() {
          @Override
          protected OneClickLoginRequest doRequest() {
            return new OneClickLoginRequest().oneClickLogin(account, password);
          }
        },
        new ResponseCallback<OneClickLoginRequest>() {
          @Override
          protected void onFinish(OneClickLoginRequest result) {
            // A success flag without user info is treated as a failure.
            if (result.isSuccess() && result.getUserInfo() != null) {
              // The user is stored before the success message is posted, so UserManager already
              // holds it when onLoginSuccess runs.
              UserManager.setUser(result.getUserInfo());
              sendEmptyUiMessage(0x01);
              ExternalAppBridge.sendLoginEvent(true);
              // 标记为 1 时上报注册事件
              if (result.getUserInfo().getIsNewUser() == 1) {
                ExternalAppBridge.sendRegisterEvent(true);
              }
            } else {
              showToast(result.getMessage());
              sendEmptyUiMessage(0x02);
              ExternalAppBridge.sendLoginEvent(false);
            }
          }
        });
  }

  public interface LoginView {
    void onLoginSuccess();

    void onLoginFailed();
  }

  public interface LoadingLoginView extends LoginView {
    void showLoginLoading();
  }
}
