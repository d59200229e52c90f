/*
 * Simulates a channel login, payment and reward-ad platform on top of AdAbsSDKPlugin. login checks
 * the network, shows the privacy dialog and sends the user's choice as JSON to the function
 * listener registered under "setPrivacyListener". It opens InnerLoginDialog only after the user
 * agrees. loginSingle logs in with fixed credentials on a background thread and reports through
 * notifyLoginSuccess or notifyLoginFailed. pay validates its parameters before opening
 * InnerPayActivity, and onApplicationCreate starts the ad-slot fetch.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lorvetor.sdk.api.OnFunctionListener;
import com.lorvetor.sdk.api.OnPrivacyListener;
import com.lorvetor.sdk.api.OnRewardVideoAdListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.dialog.InnerLoginDialog;
import com.lorvetor.sdk.dialog.InnerPayActivity;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.util.NetworkUtil;
import com.lorvetor.sdk.util.PasswordEncoder;
import com.lorvetor.sdk.util.ToastUtil2;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugPlugin extends AdAbsSDKPlugin {

    public DebugPlugin(Context mContext) {
        super(mContext);
    }

    @Override
    public void login(final Activity activity) {
        // Without a network only a toast appears: no privacy dialog, no listener call and no
        // login.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil2.showToast("请检查你的网络链接");
            return;
        }

        XwSDK.showPrivacyDialog(activity, new OnPrivacyListener() {
            @Override
            public void onResult(boolean agreed) {
                // The listener is looked up by the name "setPrivacyListener" and may be null when
                // the game never registered one.
                OnFunctionListener onFunctionListener = getOnFunctionListener("setPrivacyListener");
                JSONObject jsonObject = new JSONObject();
                if (agreed) {
                    if (null != onFunctionListener) {
                        debug("通知游戏SDK同意用户协议和隐私协议");
                        try {
                            jsonObject.put("agree", true);
                            jsonObject.put("allowEnter", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The first argument is true in both branches; the user's answer travels
                        // only in the JSON, where "agree" and "allowEnter" both equal it.
                        onFunctionListener.onResult(true, "注意：游戏请自行缓存记录协议同意结果或通过XwSDK.isAgreePrivacy()获取协议同意结果", jsonObject.toString());
                    } else {
                        debug("未设置监听，不通知游戏SDK同意用户协议和隐私协议");
                    }
                    // The login dialog opens whenever the user agrees, whether or not a listener
                    // was set.
                    new InnerLoginDialog(activity, DebugPlugin.this).show();
                } else {
                    if (null != onFunctionListener) {
                        debug("通知游戏SDK不同意用户协议和隐私协议");
                        try {
                            jsonObject.put("agree", false);
                            jsonObject.put("allowEnter", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onFunctionListener.onResult(true, "注意：游戏请自行缓存记录协议同意结果或通过XwSDK.isAgreePrivacy()获取协议同意结果", jsonObject.toString());
                    } else {
                        debug("未设置监听，不通知游戏SDK不同意用户协议和隐私协议");
                    }
                }
                // This runs after both answers, but records agreement only when the user agreed
                // and isAgreePrivacy() is false.
                if (agreed && !isAgreePrivacy()) {
                    debug("通知聚合SDK用户同意了隐私协议（来自渠道SDK）");
                    XwSDK.agreePrivacy();
                }
            }
        });
    }

    @Override
    public void loginSingle(Activity activity, String type) {
        // The activity and type arguments are ignored.
        loginSingle();
    }


    @Override
    public void logout(Activity activity) {
        super.logout(activity);
        if (null != getOnSdkLogoutListener()) {
            // The logout listener always receives null.
            getOnSdkLogoutListener().onLogout(null);
        }
    }

    @Override
    public boolean isDeleteAccountSupport(Activity activity) {
        // Always returns true, so callers may offer account deletion.
        return true;
    }

    @Override
    public void deleteAccount(Activity activity) {
        super.deleteAccount(activity);
        if (null != getOnAccountDeleteListener()) {
            getOnAccountDeleteListener().onSuccess(null);
        }
    }

    @Override
    public boolean isSwitchAccountSupport(Activity activity) {
        return true;
    }

    @Override
    public void switchAccount(Activity activity) {
        // Only shows a message; no switch-account listener is called.
        AbsSDKPlugin.showMsg("demo无真正切换账号功能，游戏方设置切换账号监听并处理好相应的回调即可");
    }


    @Override
    public void pay(final Activity activity, final PayInfo payParams) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil2.showToast("请检查你的网络链接");
            return;
        }
        if (null == payParams) {
            ToastUtil2.showToast("支付参数不能为空");
            return;
        }

        // compareTo ignores scale, so 0.00 is rejected like 0, while 0.01 passes.
        if (payParams.getMoney().compareTo(new BigDecimal(0)) <= 0) {
            ToastUtil2.showToast("价格必须大于0");
            return;
        }
        Intent intent = new Intent(activity, InnerPayActivity.class);
        intent.putExtra("payParams", payParams);
        activity.startActivity(intent);
    }

    private void loginSingle() {
        // The network call and the one-second wait run on a new thread, and every outcome is
        // reported through notifyLoginSuccess or notifyLoginFailed from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);

                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("cmd", 102); // 登录
                    params.put("username", "demo_tester");
                    // The password is sent encoded with PasswordEncoder, while the plain form is
                    // stored in AppSettings after success.
                    params.put("password", PasswordEncoder.encode("YOUR_TEST_PASSWORD"));

                    String msg = httpRequest(params);
                    // The response must be a JSON array. getInt and getString throw when "cmd",
                    // "code" or "message" is missing, which lands in the catch below.
                    JSONArray jsonArr = new JSONArray(msg);
                    int sz = jsonArr.length();
                    for (int i = 0; i < sz; i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        int cmd = jsonObj.getInt("cmd");
                        int code = jsonObj.getInt("code");
                        String message = jsonObj.getString("message");
                        // Entries for other commands are skipped. If no entry has cmd 102, the
                        // loop ends and neither success nor failure is reported.
                        if (cmd != 102) {
                            continue;
                        }

                        // Only the first cmd 102 entry decides. Code 1 is success and any other
                        // code reports its message as the failure.
                        if (code == 1) {
                            UserInfo userinfo = new UserInfo();
                            JSONObject dataObj = jsonObj.getJSONObject("data");
                            userinfo.setUserId(dataObj.optString("userid"));
                            userinfo.setUserName(dataObj.optString("username"));
                            userinfo.setNickName(dataObj.optString("nickname"));
                            userinfo.setUnixTime(dataObj.optString("unixtime"));
                            userinfo.setTokenInner(dataObj.optString("token"));
                            userinfo.setToken(dataObj.optString("apptoken"));  //apptoken 游戏需要用于服务端验证，用于确认认证的有效性
                            userinfo.setCoin(dataObj.optString("coin"));
                            // "isappreg" equal to 1 marks a new user, and a missing key counts as
                            // 0, so the user is not new.
                            userinfo.setNewUser(dataObj.optInt("isappreg", 0) == 1);

                            //保存当前登录用户信息
                            setCurrentUser(userinfo);
                            //通知SDK登陆成功
                            notifyLoginSuccess(userinfo);
                            //记录登陆成功的账号密码
                            AppSettings.getInstance().setDebugUserName("demo_tester");
                            // Credentials are saved only after the success notification, so a
                            // failed login leaves the stored ones untouched.
                            AppSettings.getInstance().setDebugUserPwd("YOUR_TEST_PASSWORD");

                            return;
                        } else {
                            notifyLoginFailed(message);
                            return;
                        }

                    }
                } catch (Exception e) {
                    // An interrupted sleep, a request error or a JSON error all end here, and
                    // e.getMessage() may be null.
                    notifyLoginFailed(e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        super.onEnterGame(roleInfo);
        // The base class handles the event first, and the toast shows the role's toString output.
        ToastUtil2.showMessage("进入游戏：roleInfo->" + roleInfo.toString());
    }

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        super.onRoleInfoChange(roleInfo);
        ToastUtil2.showMessage("角色信息变化：roleInfo->" + roleInfo.toString());
    }

    @Override
    public void onRoleCreate(RoleInfo roleInfo) {
        super.onRoleCreate(roleInfo);
        ToastUtil2.showMessage("角色创建：roleInfo->" + roleInfo.toString());
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Only starts the ad-slot fetch and does not call the superclass method.
        getAdInfo();//获取活动广告位信息
    }

    @Override
    public void onShowRewardAd(Activity activity, int index, OnRewardVideoAdListener onRewardVideoAdListener) {
        // Fires the whole callback sequence at once, in this order and with null arguments,
        // without showing any ad; the index is ignored.
        if (null != onRewardVideoAdListener) {
            onRewardVideoAdListener.onAdLoadSuccess(null);
            onRewardVideoAdListener.onAdShown(null);
            onRewardVideoAdListener.onAdComplete(null);
            onRewardVideoAdListener.onAdReward(null);
            onRewardVideoAdListener.onAdClosed(null);
        }
    }
}
