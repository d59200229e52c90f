/*
 * Queries the state of the order named by key through UserInfoRefreshPresenter as soon as the
 * dialog is created, and blocks the close button and back while that query is pending. State 1
 * toasts success and finishes the host activity. Any other state, a failed request, or a relogin
 * request shows the error view with a message. In mode 1 the order result is also reported through
 * CallbackDispatcher. The bind and service buttons open other screens and finish the activity. The
 * pending flag is set by restartRequest and cleared by each presenter callback.
 */
package com.tallerel.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.core.CallbackDispatcher;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.net.request.OrderRequest;
import com.tallerel.sdk.presenter.UserInfoRefreshPresenter;
import com.tallerel.sdk.ui.activity.BindPhoneActivity;
import com.tallerel.sdk.ui.activity.ReBindPhoneActivity;
import com.tallerel.sdk.ui.activity.ServiceDialogActivity;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;

public class VerifyDialog extends BaseDialog implements View.OnClickListener, UserInfoRefreshPresenter.UserInfoRefreshView {

    private final Activity activity;
    private final String key;
    /**
     * Only mode 1 reports the result through CallbackDispatcher.
     */
    private final int mode;

    private View idleView, loadingView, errorView;
    private ImageView closeButton;
    private TextView statusText;
    private Button bindButton, serviceButton;

    /**
     * pending starts true, so close and back are blocked until the first callback arrives.
     */
    private boolean finishOnAction = true, pending = true;
    private UserInfoRefreshPresenter presenter;

    public VerifyDialog(Activity ctx, String key, int mode) {
        super(ctx);
        this.activity = ctx;
        this.key = key;
        this.mode = mode;
    }

    /**
     * Removes the retry listener so that taps during a new query do not start another one. This
     * needs the presenter, so it must run after onCreate.
     */
    private void restartRequest() {
        pending = true;
        statusText.setOnClickListener(null);
        presenter.refreshUserInfo(key);
    }

    @Override
    protected View createContentView() {
        return View.inflate(mContext, ResourceIds.LayoutIds.verifyDialog, null);
    }

    @Override
    public void showLoading() {
        showState(1);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // While pending, the close button only shows a tip; after that it finishes the
            // activity instead of dismissing the dialog.
            if (pending) {
                ToastUtil.show(ResourceIds.StringIds.pendingTip);
                return;
            }
            if (finishOnAction) {
                activity.finish();
            }
        } else if (v == bindButton) {
            // Opens the bind screen when no phone is bound yet, and the rebind screen otherwise.
            if (TextUtils.isEmpty(UserManager.getBindPhone())) {
                activity.startActivity(new Intent(activity, BindPhoneActivity.class));
            } else {
                activity.startActivity(new Intent(activity, ReBindPhoneActivity.class));
            }
            if (finishOnAction) {
                activity.finish();
            }
        } else if (v == serviceButton) {
            activity.startActivity(new Intent(activity, ServiceDialogActivity.class));
            activity.overridePendingTransition(ResourceIds.AnimIds.enterAnim, 0);
            if (finishOnAction) activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mLp and mDialogWindow come from BaseDialog; the window is resized to 230dp wide with its
        // height wrapping the content.
        mLp.width = DeviceInfo.dpToPx(230.0f);
        mLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialogWindow.setAttributes(mLp);
        setCanceledOnTouchOutside(false);
        this.idleView = findViewById(ResourceIds.ViewIds.idleView);
        this.loadingView = findViewById(ResourceIds.ViewIds.loadingView);
        this.errorView = findViewById(ResourceIds.ViewIds.errorView);
        this.closeButton = findViewById(ResourceIds.ViewIds.closeButton);
        this.statusText = findViewById(ResourceIds.ViewIds.statusText);
        this.bindButton = findViewById(ResourceIds.ViewIds.bindButton);
        this.serviceButton = findViewById(ResourceIds.ViewIds.serviceButton);
        this.closeButton.setOnClickListener(this);
        this.bindButton.setOnClickListener(this);
        this.serviceButton.setOnClickListener(this);
        // 创建Presenter并发起查询
        presenter = new UserInfoRefreshPresenter(this);
        // The query starts on the first show, since onCreate runs then.
        restartRequest();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed while pending. Back after the query has finished dismisses the
            // dialog and finishes the activity; other keys go on as usual.
            if (pending) {
                ToastUtil.show(ResourceIds.StringIds.pendingTip);
                return true;
            }
            this.dismiss();
            activity.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefreshSuccess(OrderRequest request) {
        // State 1 counts as success; every other value goes to the error view.
        int state = request.getState();
        request.getMoney();
        request.getTimeString();
        String status = request.getMessage();
        // Cleared before the views change, so close and back work again as soon as a result is
        // shown.
        pending = false;
        if (state == 1) {
            showState(2);
            if (mode == 1) {
                CallbackDispatcher.notifyPaySuccess(key);
            }
        } else {
            showState(3);
            statusText.setText(status);
            if (mode == 1) {
                CallbackDispatcher.notifyPayFailed(key, status);
            }
        }
    }

    @Override
    public void onRefreshFailed(String msg) {
        // Unlike a failed order state, a failed request is not reported through
        // CallbackDispatcher, even in mode 1.
        pending = false;
        showState(3);
        statusText.setText(msg);
    }

    @Override
    public void onNeedRelogin() {
        pending = false;
        showState(3);
        // Here the status text becomes a retry control that runs restartRequest again.
        statusText.setText(ResourceIds.StringIds.retryText);
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartRequest();
            }
        });
    }

    /**
     * State 1 shows loading and state 2 toasts and finishes without changing the views. State 3
     * shows the error view, and other values do nothing.
     */
    private void showState(int state) {
        if (state == 1) {
            idleView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else if (state == 2) {
            ToastUtil.show(ResourceIds.StringIds.successTip);
            if (finishOnAction) activity.finish();
        } else if (state == 3) {
            idleView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
