/*
 * A single shared object connects the game to the XwSDK channel. Login, pay and the role reports
 * convert the game's calls or JSON into SDK calls. Their results go to one ISDKListener registered
 * with setListener. The Activity lifecycle methods each forward their event directly to XwSDK.
 * onCreate registers a logout listener that starts Login again, so account switches lead back into
 * the same login path. The info field keeps the role most recently reported.
 */
package com.ixlerex.tzchannellibrary.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlerex.tzchannellibrary.channelsdk.SDKExit;
import com.ixlerex.tzchannellibrary.channelsdk.SDKLogOut;
import com.ixlerex.tzchannellibrary.channelsdk.SDKLogin;
import com.ixlerex.tzchannellibrary.channelsdk.SDKPay;
import com.ixlerex.tzchannellibrary.channelsdk.listener.IExitListener;
import com.ixlerex.tzchannellibrary.channelsdk.listener.ILogOutListener;
import com.ixlerex.tzchannellibrary.channelsdk.listener.ILoginListener;
import com.ixlerex.tzchannellibrary.channelsdk.listener.IPayListener;
import com.ixlerex.tzchannellibrary.ixlerex.listener.ISDKListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class IXLEREX {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static IXLEREX instance;
    private String APP_ID;
    private String APP_KEY;
    private String CP_ID;
    /**
     * Replaced by each successful roleUpgrade or reportUserData parse; null before the first one.
     */
    private RoleInfo info;
    /**
     * Receives every relayed result. Login checks it for null, but the pay and exit callbacks call
     * it directly, so setListener must run before those flows.
     */
    private ISDKListener listener;

    public static IXLEREX getInstance() {
        if (instance == null) {
            instance = new IXLEREX();
        }
        return instance;
    }

    public void setListener(ISDKListener listener) {
        this.listener = listener;
    }

    public String getAPP_ID() {
        return APP_ID;
    }

    public String getAPP_KEY() {
        return APP_KEY;
    }

    public String getCP_ID() {
        return CP_ID;
    }

    public RoleInfo getInfo() {
        return info;
    }

    //登录
    public void Login(Activity activity) {
        // Login results are passed to the listener only when one has been set; otherwise they are
        // dropped.
        SDKLogin.ucSdkLogin(activity, new ILoginListener() {
            @Override
            public void LoginSuccess(String uid, String token, String userData) {
                if (listener != null) {
                    listener.LoginSuccess(uid, token, userData);
                }
            }

            @Override
            public void LoginFail(String msg, int code) {
                if (listener != null) {
                    listener.LoginFail(msg, code);
                }
            }
        });
    }

    //注销
    public void LogOut(Activity activity) {
        // The completion callback is empty, so nothing from this logout reaches the listener.
        SDKLogOut.ucSdkLogout(activity, new ILogOutListener() {
            @Override
            public void LogOutListener(){
            }
        });
    }


    //支付
    public void pay(Activity activity, String json) {
        // The channel's order id reaches the listener on success only. Failure and cancel discard
        // it.
        SDKPay.pay(activity, json, new IPayListener() {
            @Override
            public void PaySuccess(String OrderId) {
                listener.PaySuccess(OrderId);
            }

            @Override
            public void PayFail(String OrderId) {
                // Every payment failure is reported with an empty message and the fixed code 1005,
                // whatever the SDK said.
                listener.PayFail("",1005);
            }

            @Override
            public void PayCancel(String OrderId) {
                listener.PayCancel();
            }

            @Override
            public void CallCarrierPay(String OrderId) {
                listener.CallCarrierPay();
            }
        });
    }


    /**
     * Reads role_id, role_nick, level, server_id, server_name and fight_value, with missing keys
     * becoming empty strings. If the JSON is malformed, the exception is thrown before info is
     * reassigned, so the previous role is kept and the SDK is not told.
     */
    public void roleUpgrade(Activity activity, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            info = new RoleInfo();
            info.setRoleId(jsonObject.optString("role_id"));
            info.setRoleName(jsonObject.optString("role_nick"));
            info.setRoleLevel(jsonObject.optString("level"));
            info.setServerId(jsonObject.optString("server_id"));
            info.setServerName(jsonObject.optString("server_name"));
            info.setRolePower(jsonObject.optString("fight_value"));
            XwSDK.onRoleInfoChange(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //上传用户信息
    public void reportUserData(Context context, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 when is_reg is absent, so role creation is reported only when the
            // value is exactly 1. It is always reported before onEnterGame.
            if (jsonObject.optInt("is_reg") == 1) {
                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setRoleId(jsonObject.optString("role_id"));
                roleInfo.setRoleName(jsonObject.optString("role_nick"));
                roleInfo.setRoleLevel(jsonObject.optString("level"));
                roleInfo.setServerId(jsonObject.optString("server_id"));
                roleInfo.setServerName(jsonObject.optString("server_name"));
                roleInfo.setRolePower(jsonObject.optString("fight_value"));
                XwSDK.onRoleCreate(roleInfo);

            }
            // A second RoleInfo is built from the same fields, so info is refreshed even when no
            // role was created.
            info = new RoleInfo();
            info.setRoleId(jsonObject.optString("role_id"));
            info.setRoleName(jsonObject.optString("role_nick"));
            info.setRoleLevel(jsonObject.optString("level"));
            info.setServerId(jsonObject.optString("server_id"));
            info.setServerName(jsonObject.optString("server_name"));
            info.setRolePower(jsonObject.optString("fight_value"));
            XwSDK.onEnterGame(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //调用退出接口
    public void onBackPressed(Activity activity) {
        // The SDK's back handling runs first. The exit flow then calls listener.exit, which in
        // SDKBaseActivity finishes the activity.
        XwSDK.onBackPressed(activity);
        SDKExit.sdkExit(activity, new IExitListener() {
            @Override
            public void exitListener() {
                listener.exit();
            }
        });

    }

    public void onCreate(final Activity activity) {
        // The SDK is initialised before the logout listener is registered.
        XwSDK.onCreate(activity);

        //注销、切换账号监听
        XwSDK.setOnSdkLogoutListener(new OnLogoutListener() {
            @Override
            public void onLogout(Bundle data) {
                // Reuses the captured activity to open the login flow again after a logout or
                // account switch.
                Login(activity);
            }
        });
    }

    public void onNewIntent(Activity activity, Intent intent) {
        XwSDK.onNewIntent(activity, intent);
    }

    public void onStart(Activity activity) {
        XwSDK.onStart(activity);
    }

    public void onResume(Activity activity) {
        XwSDK.onResume(activity);
    }

    /**
     * Protected, so only same-package callers such as SDKBaseActivity can forward results.
     */
    protected void onActivityResult(Activity activity, int requestCode, int resultCode,
                                    Intent data) {
        XwSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onPause(Activity activity) {
        XwSDK.onPause(activity);
    }

    public void onStop(Activity activity) {
        XwSDK.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        XwSDK.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        XwSDK.onRestart(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        XwSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
