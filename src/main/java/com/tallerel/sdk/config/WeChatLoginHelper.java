/*
 * Wraps the WeChat OpenSDK for authorisation-code login as a process-wide singleton. Callers run
 * init with a context and app id, then register, which creates the IWXAPI, registers the app and
 * listens for WeChat's refresh broadcast; login then stores the callback and sends a SendAuth
 * request. The WeChat entry activity forwards its intent through handleIntent and passes the
 * response to notifyLoginResult, which finishes that activity and turns the error code into one
 * callback call. unregister clears the initialized flag so init can succeed again.
 */
package com.tallerel.sdk.config;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.util.ResourceIds;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 微信登录辅助类
 */
public class WeChatLoginHelper {
    /**
     * Single shared instance; the private constructor prevents any other.
     */
    private static final WeChatLoginHelper INSTANCE = new WeChatLoginHelper();
    /**
     * compareAndSet lets only one init or unregister win each transition; register, login and
     * handleIntent act only while the flag is true.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private Context appContext;
    /**
     * Created by register, not init, so it stays null until register runs; login and handleIntent
     * report that case.
     */
    private IWXAPI wxApi;
    private String appId;

    private WeChatLoginHelper() {
    }

    /**
     * Replaced by every login call and cleared by unregister; notifyLoginResult reports to
     * whichever callback is current.
     */
    private LoginCallback callback;

    /**
     * 收到微信刷新广播后重新注册应用
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->onReceive");
            // Re-registers the app id on WeChat's refresh broadcast, but only once register has
            // created the API.
            if (wxApi != null && !TextUtils.isEmpty(appId)) {
                wxApi.registerApp(appId);
            }
        }
    };

    /**
     * 反注册
     */
    public void unregister() {
        LogUtil.d("WeChatLoginHelper->unRegister");
        // Only the call that flips the flag from true to false cleans up, so repeated calls do
        // nothing.
        if (initialized.compareAndSet(true, false)) {
            if (appContext != null && receiver != null) {
                // The catch covers init having run without register, where the receiver was never
                // registered.
                try {
                    appContext.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->unregister->receiver not registered");
                }
                appContext = null;
            }
            if (wxApi != null) {
                wxApi.unregisterApp();
            }
            callback = null;
        }
    }

    public static WeChatLoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 注册
     */
    public void register() {
        // Requires init first; appContext and appId are the values init stored.
        if (initialized.get()) {
            wxApi = WXAPIFactory.createWXAPI(appContext, appId, true);
            wxApi.registerApp(appId);
            appContext.registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
            LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->register success");
        } else {
            LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->register fail->uninitialized");
        }
    }

    public void init(Context context, String weChatAppId) {
        // Rejects a null context or empty id before touching the flag, so a bad call leaves the
        // helper uninitialised.
        if (context == null || TextUtils.isEmpty(weChatAppId)) {
            LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->init fail->context is null or appId is null");
            return;
        }
        // A second init while initialised keeps the first context and id.
        if (initialized.compareAndSet(false, true)) {
            LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->init success");
            appContext = context;
            appId = weChatAppId;
        } else {
            LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->init fail->already initialized");
        }
    }

    /**
     * 微信登录方法
     *
     * @param callback 回调
     */
    public void login(LoginCallback callback) {
        // Stored before any check, so the callback is replaced even when the login cannot start.
        this.callback = callback;
        if (initialized.get()) {
            if (wxApi != null) {
                if (wxApi.isWXAppInstalled()) {
                    LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->login->invoke wechat login");
                    SendAuth.Req req = new SendAuth.Req();
                    // Requests the snsapi_userinfo scope; the state value travels with the
                    // request.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_for_xw";
                    wxApi.sendReq(req);
                } else {
                    LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->login fail->wechat is not installed");
                    ToastUtil.show("未安装微信。");
                }
            } else {
                LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->login fail->IWXAPI is null");
                ToastUtil.show(ResourceIds.string.wechat_api_unavailable);
            }
        } else {
            LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->login fail->uninitialized");
        }
    }

    /**
     * 通知微信登录结果
     *
     * @param activity wxEntry activity
     * @param resp     resp
     */
    public void notifyLoginResult(Activity activity, BaseResp resp) {
        if (activity != null) {
            //先关闭activity
            activity.finish();
        }
        // Without a callback the response is dropped once the activity is finished.
        if (callback != null) {
            if (resp == null) {
                LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->notifyLoginResult->param is null");
                callback.onLoginResult(false, null, "param is null.");
                return;
            }
            // ERR_OK yields success with the auth code; user cancel and auth denial give fixed
            // messages; any other code, e.g. 7, gives 未知异常7。.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //用户同意
                    String openId = resp.openId;
                    LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->notifyLoginResult->openid:" + openId);
                    // The code is read by casting to SendAuth.Resp; openId is only logged, not
                    // passed on.
                    String code = ((SendAuth.Resp) resp).code;
                    LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->notifyLoginResult->code received");
                    callback.onLoginResult(true, code, "微信登录成功。");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //用户取消
                    LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->notifyLoginResult->用户取消");
                    callback.onLoginResult(false, null, "用户取消。");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //用户拒绝授权
                    LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->notifyLoginResult->用户拒绝授权");
                    callback.onLoginResult(false, null, "用户拒绝授权。");
                    break;
                default:
                    LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->notifyLoginResult->未知异常" + resp.errCode);
                    callback.onLoginResult(false, null, "未知异常" + resp.errCode + "。");
                    break;
            }
        }
    }

    /**
     * 向wechat转发intent
     *
     * @param intent   intent
     * @param listener listener
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler listener) {
        // Forwarding needs both init and register; otherwise the intent is only logged.
        if (initialized.get()) {
            if (wxApi != null) {
                LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->handleIntent->invoke");
                wxApi.handleIntent(intent, listener);
            } else {
                LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->handleIntent fail->IWXAPI is null");
            }
        } else {
            LogUtil.d("WeChatLoginHelper", "WeChatLoginHelper->handleIntent fail->uninitialized");
        }
    }

    public interface LoginCallback {
        /**
         * authCode is set only on success; failures always pass null with a user-facing message.
         */
        void onLoginResult(boolean success, String authCode, String msg);
    }

}
