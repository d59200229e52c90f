/*
 * Debug login dialog: it prefills the name and password fields, checks them, and sends login
 * command 102 through AbsSDKPlugin.httpRequest on a worker thread. The JSON reply decides the
 * outcome. On success it builds a UserInfo, sets it on the DebugPlugin, broadcasts login success
 * and saves the typed credentials for the next prefill; otherwise it broadcasts failure.
 * createContentView binds the views that the constructor and listeners use, and handleResult
 * closes the dialog on the UI thread after each handled reply.
 */
package com.lorvetor.sdk.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.DebugPlugin;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.util.PasswordEncoder;
import com.lorvetor.sdk.util.ResourceIds;
import com.lorvetor.sdk.util.ToastUtil2;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调试登录，仅供测试
 */
public class InnerLoginDialog extends AbsDialog {
    // 测试账号
    public final static String mTestName = "demo_player";
    /**
     * Default password paired with mTestName; used when no complete saved credentials exist and
     * when the test account link is tapped.
     */
    public final static String mTestPwd = "YOUR_TEST_PASSWORD";
    private EditText mEtUserName;
    private EditText mEtPassword;
    private TextView mTvGotoRegister;
    private TextView mTvUseTestAccount;
    private DebugPlugin mSDKPlugin;

    public InnerLoginDialog(Activity activity, DebugPlugin sdkPlugin) {
        super(activity);
        mSDKPlugin = sdkPlugin;
        setCanceledOnTouchOutside(false);

        // Saved credentials are used only when both are non-empty; otherwise both fields get the
        // test account, so a saved name never appears without its password. The fields must
        // already be bound by createContentView here, or setText throws.
        String username = AppSettings.getInstance().getDebugUserName();
        String pwd = AppSettings.getInstance().getDebugUserPwd();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            mEtUserName.setText(mTestName);
            mEtPassword.setText(mTestPwd);
        } else {
            mEtUserName.setText(username);
            mEtPassword.setText(pwd);
        }

        setTitle("");
        setCancelBtnVisible(false);
        setOkBtnText("\u767b\u5f55");
        setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = mEtUserName.getText().toString();
                final String password = mEtPassword.getText().toString();
                // Username is checked before password, so a tap shows at most one toast, and the
                // request starts only when both are non-empty.
                if (TextUtils.isEmpty(username)) {
                    ToastUtil2.show("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil2.show("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                } else {
                    // The button is disabled before the thread starts so repeated taps cannot send
                    // a second request; it is not re-enabled because each handled reply dismisses
                    // the dialog.
                    setOkBtnText("\u6b63\u5728\u767b\u5f55\uff0c\u8bf7\u7a0d\u5019");
                    setOkBtnEnabled(false);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                Hashtable<String, Object> args = new Hashtable<String, Object>();
                                args.put("cmd", 102); // 登录请求
                                args.put("username", mEtUserName.getText().toString());        // 登录用户名
                                args.put("password", PasswordEncoder.encode(mEtPassword.getText().toString()));        // 登录密码

                                String jsonString = AbsSDKPlugin.httpRequest(args);
                                // The reply must be a JSON array whose items carry cmd, code and
                                // message; getInt and getString throw if one is missing, which
                                // lands in the catch as a login failure. Only the first item with
                                // cmd 102 is used, then break ends the loop.
                                JSONArray array = new JSONArray(jsonString);
                                for (int i = 0, size = array.length(); i < size; i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    int cmd = item.getInt("cmd");
                                    int code = item.getInt("code");
                                    String message = item.getString("message");
                                    if (cmd == 102) {// 登录
                                        if (code == 1) {
                                            UserInfo user = new UserInfo();
                                            // Data keys are read with optString, so a missing key
                                            // gives an empty string rather than an exception;
                                            // "token" goes to setTokenInner and "apptoken" to
                                            // setToken. isappreg defaults to 0, so only an
                                            // explicit 1 marks a new user.
                                            JSONObject json = item.getJSONObject("data");
                                            user.setUserId(json.optString("userid"));
                                            user.setUserName(json.optString("username"));
                                            user.setNickName(json.optString("nickname"));
                                            user.setUnixTime(json.optString("unixtime"));
                                            user.setTokenInner(json.optString("token"));
                                            user.setToken(json.optString("apptoken"));
                                            user.setCoin(json.optString("coin"));
                                            int isappreg = json.optInt("isappreg", 0);
                                            user.setNewUser(isappreg == 1);
                                            mSDKPlugin.setCurrentUser(user);
                                            AbsSDKPlugin.notifyLoginSuccess(user);

                                            // Saved only after success and as typed, not encoded,
                                            // so a failed attempt keeps the previous prefill.
                                            AppSettings.getInstance().setDebugUserName(mEtUserName.getText().toString());
                                            AppSettings.getInstance().setDebugUserPwd(mEtPassword.getText().toString());
                                            handleResult("", InnerLoginDialog.this);
                                        } else {
                                            AbsSDKPlugin.notifyLoginFailed(message);
                                            handleResult(message, InnerLoginDialog.this);
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                // Network, parse and missing-key errors all end here: failure is
                                // broadcast with the exception message and the dialog is closed.
                                AbsSDKPlugin.notifyLoginFailed(e.getMessage());
                                handleResult("", InnerLoginDialog.this);
                            }
                        }
                    }).start();
                }
            }
        }, false);
    }

    /**
     * Called from the worker thread, so the dismissal is posted to the UI thread; the isShowing
     * check skips a dialog already closed, for example after switching to the register dialog.
     */
    void handleResult(String message, final AbsDialog dialog) {
        ToastUtil2.show(message);
        AbsSDKPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(ResourceIds.LayoutRes.dialogDebugLogin, null);

        mEtUserName = (EditText) contentView.findViewById(ResourceIds.IdRes.etUsername);
        mEtPassword = (EditText) contentView.findViewById(ResourceIds.IdRes.etPassword);
        mTvGotoRegister = (TextView) contentView.findViewById(ResourceIds.IdRes.tvGotoRegister);
        mTvUseTestAccount = (TextView) contentView.findViewById(ResourceIds.IdRes.tvUseTestAccount);

        mTvGotoRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps to the register dialog with the same activity and plugin, then closes this
                // one.
                new InnerRegisterDialog(mActivity, mSDKPlugin).show();
                dismiss();
            }
        });
        mTvUseTestAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites what was typed with the test account; nothing is saved until a login
                // succeeds.
                mEtUserName.setText(mTestName);
                mEtPassword.setText(mTestPwd);
                ToastUtil2.show("\u5df2\u5207\u6362\u5230\u6d4b\u8bd5\u8d26\u53f7");
            }
        });

        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the username also empties the password, so a remembered password is not
                // left beside a cleared name; the other two callbacks do nothing.
                if (TextUtils.isEmpty(mEtUserName.getText().toString())) {
                    mEtPassword.setText("");
                }
            }
        });


        return contentView;
    }
}
