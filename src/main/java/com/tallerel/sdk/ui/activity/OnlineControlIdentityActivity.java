/*
 * Collects a real name and ID number when online control requires identity, and submits them
 * through SubmitPresenter along with the stored user's name and token. The control type and HTML
 * tip come from "key_fcm_type" and "key_fcm_tip". Type 0, or no user in UserManager, closes the
 * screen at once. Type 1 hides the exit button and allows back, type 2 hides the close button, and
 * an age warning from RemoteConfig shows when enabled. On success the user record is updated,
 * saved and announced by broadcast; a result type of 1 opens OfflineForceActivity before this
 * screen finishes.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.presenter.SubmitPresenter;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;

public class OnlineControlIdentityActivity extends BaseDialogActivity<SubmitPresenter> implements SubmitPresenter.SubmitView, View.OnClickListener {

    /**
     * Set just after super.onCreate and cleared in finish.
     */
    public static boolean isShowing;

    private EditText nameInput;
    private EditText idNumberInput;

    private Button submitButton;
    private TextView noticeView;

    private Button exitButton;
    private TextView tipView;

    private ImageView closeButton;
    /**
     * Defaults to 0 when the extra is missing, which makes onCreate finish.
     */
    private int fcmType = 0;

    private String fcmTip;

    /**
     * Root of the inflated dialog layout, saved in createCustomView and wrapped by loadingHelper.
     */
    private View loadingView;
    private ButtonHelper loadingHelper;

    private UserInfo userInfo;

    // Type 1 lets the back key close the dialog
    private boolean isForcedMode() {
        return fcmType == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        if (getIntent() != null && getIntent().hasExtra("key_fcm_type")) {
            fcmType = getIntent().getIntExtra("key_fcm_type", 0);
        }
        if (getIntent() != null && getIntent().hasExtra("key_fcm_tip")) {
            fcmTip = getIntent().getStringExtra("key_fcm_tip");
        }

        userInfo = UserManager.getUser();

        // Both a type and a stored user are needed, since the submit call reads the user's name
        // and token.
        if (fcmType == 0 || userInfo == null) {
            finish();
            return;
        }

        nameInput = (EditText) findViewById(ResourceIds.ViewIds.et_real_name);
        tipView = (TextView) findViewById(ResourceIds.ViewIds.tv_fcm_tip);
        noticeView = (TextView) findViewById(ResourceIds.ViewIds.tv_notice);
        closeButton = (ImageView) findViewById(ResourceIds.ViewIds.iv_close);
        idNumberInput = (EditText) findViewById(ResourceIds.ViewIds.et_id_number);
        submitButton = (Button) findViewById(ResourceIds.ViewIds.btn_identity_submit);
        exitButton = (Button) findViewById(ResourceIds.ViewIds.btn_exit);

        submitButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Uses the loadingView assigned in createCustomView, read here only after super.onCreate
        // has returned.
        loadingHelper = new ButtonHelper(loadingView);

        // Type 1 keeps close but hides exit; type 2 keeps exit but hides close; other types show
        // both.
        if (fcmType == 1) {
            exitButton.setVisibility(View.GONE);
        } else if (fcmType == 2) {
            closeButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(fcmTip)) {
            tipView.setText(Html.fromHtml(fcmTip));
        }

        IdConfigInfo idConfig = RemoteConfig.getInstance().getIdConfigInfo();
        // The age notice shows only when the config exists, its age-warning flag is 1 and the text
        // is non-empty; otherwise the view is hidden.
        if (idConfig != null && idConfig.getAgeWarning() == 1 && !TextUtils.isEmpty(idConfig.getAgeWarningText())) {
            noticeView.setText(Html.fromHtml(idConfig.getAgeWarningText()));
            noticeView.setVisibility(View.VISIBLE);
        } else {
            noticeView.setVisibility(View.GONE);
        }
    }

    @Override
    public SubmitPresenter initPresenter() {
        return new SubmitPresenter(this);
    }

    @Override
    public void onSubmitSuccess(String userName, String token, int type, String msg) {
        // The first two arguments are stored as card name and card number, and identity is marked
        // registered (1), which MoreActivity reads to disable its identity entry.
        userInfo.setIdentityReg(1);
        userInfo.setCardName(userName);
        userInfo.setCardNumber(token);

        // Verified users are saved to UserSession and others to UserManager, the same rule the
        // other screens use.
        if (userInfo != null && userInfo.isVerified()) {
            UserSession.setCurrentUser(userInfo);
        } else {
            UserManager.setUser(userInfo);
        }

        ToastUtil.show(getString(ResourceIds.StringIds.identity_submit_success));

        // Sent only after the record is saved, so a receiver that reads the store sees the updated
        // user.
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));

        // This type is the submit result, not fcmType: a value of 1 opens OfflineForceActivity
        // with msg as its tip before this screen closes.
        if (type == 1) {
            Intent intent = new Intent(OnlineControlIdentityActivity.this, OfflineForceActivity.class);
            intent.putExtra("key_offline_tip", msg);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void showLoading() {
        loadingHelper.showDefaultHint();
    }

    @Override
    public void onSubmitFailed(String msg) {
        loadingHelper.hide();
        ToastUtil.show(msg);
    }

    @Override
    protected View createCustomView() {
        loadingView = View.inflate(this, ResourceIds.LayoutIds.dialog_online_control_identity, null);
        return loadingView;
    }

    @Override
    public void finish() {
        super.finish();
        isShowing = false;
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            String userName = nameInput.getText().toString();
            String token = idNumberInput.getText().toString();
            // The name is checked before the ID number, so only the first empty field's hint
            // shows.
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.show(getString(ResourceIds.StringIds.hint_real_name_empty));
                return;
            }
            if (TextUtils.isEmpty(token)) {
                ToastUtil.show(getString(ResourceIds.StringIds.hint_id_number_empty));
                return;
            }

            // The stored user's name and token identify the account, and the typed name and number
            // follow them.
            String userId = userInfo.getUserName();
            String sessionId = userInfo.getToken();
            mPresenter.submit(userId, sessionId, userName, token);
        } else if (view == exitButton) {
            finish();
            // Exit finishes this screen, closes every activity, then kills the process.
            AppUtil.finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (view == closeButton) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed for every type except 1, so only type 1 lets it reach the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isForcedMode()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
