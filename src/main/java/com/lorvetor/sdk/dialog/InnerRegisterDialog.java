/*
 * Debug registration dialog that follows the login dialog's pattern. It checks a username and
 * password and sends register command 104 through AbsSDKPlugin.httpRequest on a worker thread. On
 * a code 1 reply it treats the new account as logged in: it builds a UserInfo, sets it on the
 * DebugPlugin, broadcasts login success and saves the credentials for the login dialog's prefill.
 * Failures go to CallbackNotifier.notifyLoginFailed. A link swaps to the login dialog, and
 * handleResult closes this dialog on the UI thread.
 */
package com.lorvetor.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.DebugPlugin;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.pay.CallbackNotifier;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.util.PasswordEncoder;
import com.lorvetor.sdk.util.ResourceIds;
import com.lorvetor.sdk.util.ToastUtil2;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调试注册，仅供测试
 */
public class InnerRegisterDialog extends AbsDialog {
    private EditText mEtUserName;
    private EditText mEtPassword;
    private TextView mTvGotoLogin;
    private DebugPlugin mSDKPlugin;

    /**
     * No prefill here; the fields start as the layout defines them.
     */
    public InnerRegisterDialog(Activity activity, DebugPlugin sdkPlugin) {
        super(activity);
        mSDKPlugin = sdkPlugin;
        setCanceledOnTouchOutside(false);

        setTitle("");
        setCancelBtnVisible(false);
        setOkBtnText("\u6ce8\u518c");
        setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = mEtUserName.getText().toString();
                final String password = mEtPassword.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    ToastUtil2.show("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil2.show("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                } else {
                    // Disabled and not re-enabled, because each handled reply dismisses the
                    // dialog.
                    setOkBtnText("\u6b63\u5728\u6ce8\u518c\uff0c\u8bf7\u7a0d\u5019");
                    setOkBtnEnabled(false);

                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                Hashtable<String, Object> args = new Hashtable<String, Object>();
                                args.put("cmd", 104); // 注册请求
                                args.put("username", mEtUserName.getText().toString());        // 注册用户名
                                args.put("password", PasswordEncoder.encode(mEtPassword.getText().toString()));        // 注册用户密码

                                String jsonString = AbsSDKPlugin.httpRequest(args);
                                // Same reply format as login: the first item with cmd 104 is used,
                                // and a missing cmd, code or message throws into the catch.
                                JSONArray array = new JSONArray(jsonString);
                                for (int i = 0, size = array.length(); i < size; i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    int cmd = item.getInt("cmd");
                                    int code = item.getInt("code");
                                    String message = item.getString("message");
                                    if (cmd == 104) {// 注册
                                        if (code == 1) {
                                            // Mapped as in the login dialog, except that coin is
                                            // not read, so no coin is set on this user.
                                            UserInfo user = new UserInfo();
                                            JSONObject json = item.getJSONObject("data");
                                            user.setUserId(json.optString("userid"));
                                            user.setUserName(json.optString("username"));
                                            user.setNickName(json.optString("nickname"));
                                            user.setUnixTime(json.optString("unixtime"));
                                            user.setTokenInner(json.optString("token"));
                                            user.setToken(json.optString("apptoken"));
                                            int isappreg = json.optInt("isappreg", 0);
                                            user.setNewUser(isappreg == 1);
                                            mSDKPlugin.setCurrentUser(user);
                                            AbsSDKPlugin.notifyLoginSuccess(user);

                                            // Stored through the same AppSettings setters the
                                            // login dialog reads, as typed rather than encoded, so
                                            // opening login next prefills the new account.
                                            AppSettings.getInstance().setDebugUserName(mEtUserName.getText().toString());
                                            AppSettings.getInstance().setDebugUserPwd(mEtPassword.getText().toString());
                                            handleResult("", InnerRegisterDialog.this);
                                        } else {
                                            // A server refusal goes to CallbackNotifier with the
                                            // server message, which handleResult also shows.
                                            CallbackNotifier.notifyLoginFailed(message);
                                            handleResult(message, InnerRegisterDialog.this);
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                // Exceptions report failure with an empty message; the exception
                                // detail is not passed on.
                                CallbackNotifier.notifyLoginFailed("");
                                handleResult("", InnerRegisterDialog.this);
                            }
                        }
                    }).start();
                }

            }
        }, false);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = getLayoutInflater();
        // Binds the fields the register click handler reads; the constructor itself does not touch
        // them.
        View contentView = inflater.inflate(ResourceIds.LayoutRes.dialogDebugRegister, null);

        mEtUserName = (EditText) contentView.findViewById(ResourceIds.IdRes.etUsername);
        mEtPassword = (EditText) contentView.findViewById(ResourceIds.IdRes.etPassword);
        mTvGotoLogin = (TextView) contentView.findViewById(ResourceIds.IdRes.tvGotoLogin);

        mTvGotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps to the login dialog, whose constructor reads the saved credentials, then
                // closes this one.
                new InnerLoginDialog(mActivity, mSDKPlugin).show();
                dismiss();
            }
        });


        return contentView;
    }

    /**
     * Uses showError for the message; dismissal is posted to the UI thread from the worker and
     * skipped if the dialog is already closed.
     */
    void handleResult(String message, final AbsDialog dialog) {
        ToastUtil2.showError(message);
        AbsSDKPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
