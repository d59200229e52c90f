/*
 * Base class that each channel plugin extends: a subclass must implement onApplicationCreate,
 * login and pay, and may override the many empty lifecycle, role and account hooks. Static helpers
 * forward to shared state in SdkState, preferences in AppSettings, the CacheHolder cache,
 * CallbackNotifier callbacks and AppUtils, so subclasses can reach them through this class alone.
 * tokenVerify builds a command 1101 request from a unique key plus extra params, sends it through
 * httpRequest and parses the JSON array reply with parseTokenVerifyResult. Around the request it
 * posts show and hide messages that handleUiMessage turns into a loading dialog.
 * createUsdkUserInfo turns a successful reply into a UserInfo.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;

import com.lorvetor.sdk.api.OnAccountDeleteListener;
import com.lorvetor.sdk.api.OnAccountSwitchListener;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnFunctionListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api2.CommonTask;
import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.base.BaseWorker;
import com.lorvetor.sdk.pay.CallbackNotifier;
import com.lorvetor.sdk.pay.FunctionDispatcher;
import com.lorvetor.sdk.pay.SdkConstants;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.prefs.CacheHolder;
import com.lorvetor.sdk.permission.OnPermissionListener;
import com.lorvetor.sdk.permission.PermissionActivity;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.DebugLog;
import com.lorvetor.sdk.util.ResourceIds;
import com.lorvetor.sdk.util.ToastUtil2;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

/**
 * Extends BaseWorker, which supplies obtainUiMessage, sendEmptyUiMessage and the handleUiMessage
 * callback that this class uses for the loading dialog.
 */
public abstract class AbsSDKPlugin extends BaseWorker {
    /**
     * The cases of handleUiMessage and the messages sent by tokenVerify.
     */
    public static final int MSG_UI_HIDE_LOADING_DIALOG = 17;
    public static final int MSG_UI_SHOW_LOADING_DIALOG = 16;
    protected Context mContext;
    private String mExtra;
    @Deprecated
    private String mInfoJson;
    private String mIsDebug;
    /**
     * Created and cleared only in handleUiMessage; it is null whenever no loading dialog is held,
     * so a hide message with nothing shown does nothing.
     */
    private ProgressDialog mLoadingDialog;
    /**
     * The static createUniqueKey reads this id from the plugin registered in SdkState, not from
     * whichever instance calls it.
     */
    private String mSdkId;

    public AbsSDKPlugin(Context context) {
        this.mContext = context;
    }

    public static void checkAndRequestPermissions(Activity activity, String[] permissions, boolean buildVersionCheck,
            OnPermissionListener listener) {
        PermissionActivity.checkAndRequestPermissions(activity, permissions, buildVersionCheck, listener);
    }

    public static boolean checkPermission(Context context, String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED, so a denied permission returns false.
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    public static String createUniqueKey(String key) {
        // For example, sdk id "abc" and key "token" give "abc_token". If the registered plugin's
        // id was never set, the prefix is the text "null".
        return SdkState.getSdkPlugin().getSdkId() + "_" + key;
    }

    public static UserInfo createUsdkUserInfo(TokenVerifyResponse tokenVerifyResponse) {
        // Returns null both for a missing response and for a failed verification, so the return
        // value alone does not tell the caller which of the two happened.
        if (tokenVerifyResponse == null || !tokenVerifyResponse.isSuccess()) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        // The uniquekey from the 1101 reply becomes the user id, and apptoken becomes the token.
        userInfo.setUserId(tokenVerifyResponse.uSdkUniqueKey);
        userInfo.setToken(tokenVerifyResponse.uSdkToken);
        userInfo.setNewUser(tokenVerifyResponse.uSdkNewUser);
        return userInfo;
    }

    public static void debug(String msg) {
        DebugLog.log(msg);
    }

    public static void finishAllActivitys() {
        AppUtils.finishAllActivities();
    }

    public static long getAppId() {
        return SdkState.getAppId();
    }

    public static String getAppKey() {
        return SdkState.getAppKey();
    }

    public static String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }

    public static String getChannelId() {
        return SdkState.getChannelId();
    }

    public static Activity getCurrentActivity() {
        return SdkState.getCurrentActivity();
    }

    public static Activity getGameMainActivity() {
        return SdkState.getCurrentActivity();
    }

    public static int getIgnoreRequestPermission() {
        return SdkState.getIgnoreRequestPermission();
    }

    public static int getIntFromSp(String key, int defValue) {
        return AppSettings.getInstance().getInt(key, defValue);
    }

    public static long getLongFromSp(String key, long defValue) {
        return AppSettings.getInstance().getLong(key, defValue);
    }

    public static OnAccountDeleteListener getOnAccountDeleteListener() {
        return SdkState.getAccountDeleteListener();
    }

    public static OnAccountSwitchListener getOnAccountSwitchListener() {
        return SdkState.getAccountSwitchListener();
    }

    public static OnFunctionListener getOnFunctionListener(String name) {
        return FunctionDispatcher.getInstance().getListener(name);
    }

    public static OnLogoutListener getOnSdkLogoutListener() {
        return SdkState.getLogoutListener();
    }

    public static int getOrientation() {
        return SdkState.getOrientation();
    }

    public static int getResId(String name, String type, Context context) {
        return AppUtils.getResourceId(name, type, context);
    }

    public static String getSdkUrl() {
        return SdkConstants.SDK_URL;
    }

    public static String getStringFromSdcard(String key) {
        return CacheHolder.getInstance().get(key);
    }

    public static String getStringFromSp(String key, String defValue) {
        return AppSettings.getInstance().getString(key, defValue);
    }

    public static String httpRequest(Hashtable<String, Object> args) {
        CommonTask.CommonTaskResponse cr = new CommonTask().request(args);
        if (cr != null) {
            // the response body may carry tokens, so it is not logged
            DebugLog.log("[httpRequest]:cr != null");
            return cr.getResult();
        }
        DebugLog.log("[httpRequest]:cr is null");
        // An empty result is not a JSON array, so passing it to parseTokenVerifyResult throws;
        // tokenVerify catches that and returns null.
        return "";
    }

    public static void initSpeedChangeModule(Context context, int level) {
        AppUtils.initNativeLib(context, level);
    }

    public static boolean isAgreePrivacy() {
        return AppSettings.getInstance().isAgreePrivacy();
    }

    public static boolean isLogin() {
        return SdkState.hasUserInfo();
    }

    public static void killProcess() {
        // Kills this app's own process, found by its own pid.
        Process.killProcess(Process.myPid());
    }

    public static void notifyLoginFailed(String message) {
        CallbackNotifier.notifyLoginFailed(message);
    }

    public static void notifyLoginSuccess(UserInfo userInfo) {
        CallbackNotifier.notifyLoginSuccess(userInfo);
    }

    public static void notifyPayCancel() {
        CallbackNotifier.notifyPayCancel();
    }

    public static void notifyPayFailed(String message) {
        CallbackNotifier.notifyPayFailed(message);
    }

    public static void notifyPaySuccess() {
        CallbackNotifier.notifyPaySuccess();
    }

    public static boolean preferenceContains(String key) {
        return AppSettings.getInstance().contains(key);
    }

    public static void putIntToSp(String key, int value) {
        AppSettings.getInstance().putInt(key, value);
    }

    public static void putLongToSp(String key, long value) {
        AppSettings.getInstance().putLong(key, value);
    }

    public static void putStringToSdcard(String key, String value) {
        CacheHolder.getInstance().put(key, value);
    }

    public static void putStringToSp(String key, String value) {
        AppSettings.getInstance().putString(key, value);
    }

    public static boolean removeFromSdcard(String key) {
        return CacheHolder.getInstance().remove(key);
    }

    public static void restartApp(Context context) {
        AppUtils.restartApp(context);
    }

    public static void runOnUiThread(Runnable runnable) {
        CallbackNotifier.runOnUiThread(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayedTime) {
        CallbackNotifier.runOnUiThreadDelayed(runnable, delayedTime);
    }

    public static void setCurrentActivity(Activity activity) {
        // Writes SdkState's top activity, while getCurrentActivity and getGameMainActivity read
        // the activity stored by setGameMainActivity.
        SdkState.setTopActivity(activity);
    }

    public static void setGameMainActivity(Activity activity) {
        SdkState.setCurrentActivity(activity);
    }

    public static void showMsg(String msg) {
        ToastUtil2.show(msg);
    }

    public static boolean speedChange(Context context, int level) {
        return AppUtils.setNativeLevel(context, level);
    }

    public static void startThread(Runnable runnable) {
        // Each call starts a plain new thread; there is no pooling or handle kept for it.
        new Thread(runnable).start();
    }

    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        // By default this only shows the confirm dialog and ignores roleInfo; subclasses may
        // override it.
        showExitDialog(activity, listener);
    }

    public final void exitInternal(Activity activity, RoleInfo info, OnExitListener listener) {
        if (info != null) {
            // report a copy of the role info marked as a game exit
            RoleInfo nInfo = info.copy();
            DebugLog.log("XwSDK.exitInternal->reset type=" + RoleInfo.TYPE_EXIT_GAME_UNION);
            // Only the reported copy gets the exit type set here.
            nInfo.setType(RoleInfo.TYPE_EXIT_GAME_UNION);
            AppUtils.reportRoleInfo(nInfo);
        }
        // exit runs whether or not role info was given, and it receives the caller's info rather
        // than the copy.
        exit(activity, info, listener);
    }

    public Context getContext() {
        return this.mContext;
    }

    public UserInfo getCurrentUser() {
        return SdkState.getUserInfo();
    }

    public String getExtra() {
        return this.mExtra;
    }

    @Deprecated
    public String getInfoJson() {
        return this.mInfoJson;
    }

    public String getIsDebug() {
        return this.mIsDebug;
    }

    public SDKConfig getSDKConfig() {
        return SdkState.getSdkConfig();
    }

    public String getSDKParams() {
        return SdkState.getSdkParams();
    }

    public String getSdkId() {
        return this.mSdkId;
    }

    /**
     * Runs on the UI thread; MSG_UI_SHOW_LOADING_DIALOG shows the loading dialog and
     * MSG_UI_HIDE_LOADING_DIALOG dismisses it.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        try {
            switch (msg.what) {
                case MSG_UI_SHOW_LOADING_DIALOG:
                    // The dialog is built from msg.obj, so the show message must carry an
                    // Activity; tokenVerify passes its activity here.
                    if (msg.obj != null && (msg.obj instanceof Activity)) {
                        // Each show message builds a new dialog and replaces the reference held in
                        // mLoadingDialog.
                        this.mLoadingDialog = new ProgressDialog((Activity) msg.obj);
                        this.mLoadingDialog.setMessage(
                                ((Activity) msg.obj).getString(ResourceIds.StringRes.connectingServerTips));
                        this.mLoadingDialog.show();
                        return;
                    } else if (getContext() != null) {
                        showMsg(getContext().getString(ResourceIds.StringRes.connectingServerTips));
                        return;
                    } else {
                        return;
                    }
                case MSG_UI_HIDE_LOADING_DIALOG:
                    if (this.mLoadingDialog != null) {
                        if (this.mLoadingDialog.isShowing()) {
                            this.mLoadingDialog.dismiss();
                        }
                        // Clearing the field makes a repeated hide message a no-op.
                        this.mLoadingDialog = null;
                        return;
                    }
                    break;
                default:
                    return;
            }
        } catch (Exception e) {
            // Any exception while showing or dismissing is printed and swallowed, so a UI error
            // does not propagate out of message handling.
            e.printStackTrace();
        }
    }

    /**
     * Empty default hooks from here on; a subclass overrides only the ones its channel needs.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onAgreePrivacy() {
    }

    public void onAgreePrivacy(boolean agree) {
    }

    /**
     * Abstract, like login and pay, so every subclass must supply it.
     */
    public abstract void onApplicationCreate(Application application);

    public void onBackPressed(Activity activity) {
    }

    public void onCreate(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onEnterGame(RoleInfo roleInfo) {
    }

    public void onGameEvent(int event, Bundle bundle) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] result) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRoleCreate(RoleInfo roleInfo) {
    }

    public void onRoleInfoChange(RoleInfo roleInfo) {
    }

    public void onSetAccountDeleteListener(OnAccountDeleteListener listener) {
    }

    public void onSetAccountSwitchListener(OnAccountSwitchListener listener) {
    }

    public void onSetSdkLogoutListener(OnLogoutListener listener) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onUSDKInit() {
    }

    public PayResponse requestPayData(PayInfo payInfo) {
        // Returns null unless a subclass overrides it.
        return null;
    }

    public void switchAccount(Activity act) {
    }

    public abstract void login(Activity activity);

    public void loginSingle(Activity activity, String param) {

    }

    public String createPayInfoJson(PayInfo payInfo) {
        return null;
    }


    public abstract void pay(Activity activity, PayInfo payInfo);

    public void deleteAccount(Activity act) {
    }

    public void logout(Activity activity) {
    }

    public boolean isDeleteAccountSupport(Activity activity) {
        // Reports no support unless a subclass overrides it; it is the counterpart of
        // deleteAccount, as isSwitchAccountSupport is of switchAccount.
        return false;
    }

    public boolean isInternalPlugin() {
        String className = getClass().getName();
        // Matches by substring of the fully qualified class name, so any subclass whose name
        // contains one of these three strings counts as internal.
        return className.contains("TalleRelSdkPlugin")
                || className.contains("XwGroMoreSDKPlugin")
                || className.contains("DebugPlugin");
    }

    public boolean isSwitchAccountSupport(Activity activity) {
        return false;
    }

    public TokenVerifyResponse parseTokenVerifyResult(String response) throws Exception {
        // Expects an array of command results. Each element is read with getInt and getString
        // until a 1101 entry is found, so an earlier element missing cmd, code or message throws
        // JSONException.
        JSONArray jsonArray = new JSONArray(response);
        int count = jsonArray.length();
        if (count > 0) {
            TokenVerifyResponse appVerifyResponse = new TokenVerifyResponse();
            for (int i = 0; i < count; i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                int cmd = json.getInt("cmd");
                int code = json.getInt("code");
                String message = json.getString("message");
                // Only the first element with cmd 1101 decides the result; any later elements are
                // never read.
                if (cmd == 1101) {
                    // Code 1 means success. Any other code gives a failed response carrying the
                    // server message; for example, [{"cmd":1101,"code":0,"message":"expired"}]
                    // yields success false with msg "expired".
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");
                        appVerifyResponse.uSdkUniqueKey = data.optString("uniquekey");
                        appVerifyResponse.uSdkToken = data.optString("apptoken");
                        // An isappreg value of 1 marks a new user; a missing field or any other
                        // value means an existing user.
                        appVerifyResponse.uSdkNewUser = data.optInt("isappreg", 0) == 1;
                        // optString yields an empty string, not null, for absent fields, so on
                        // success all three string fields are non-null.
                        appVerifyResponse.uSdkExt = data.optString("infojson");
                        appVerifyResponse.setSuccess(true);
                    } else {
                        appVerifyResponse.setSuccess(false);
                        appVerifyResponse.setMsg(message);
                    }
                    return appVerifyResponse;
                }
            }
        }
        // Null when the array is empty or holds no 1101 entry.
        return null;
    }

    public void setCurrentUser(UserInfo userInfo) {
        SdkState.setUserInfo(userInfo);
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }

    @Deprecated
    public void setInfoJson(String infoJson) {
        this.mInfoJson = infoJson;
    }

    public void setIsDebug(String isDebug) {
        this.mIsDebug = isDebug;
    }

    public void setSdkId(String sdkId) {
        this.mSdkId = sdkId;
    }

    protected void showExitDialog(Activity activity, OnExitListener onGameExitListener) {
        AlertDialog aDialog = new AlertDialog.Builder(activity).create();
        aDialog.setTitle(activity.getString(ResourceIds.StringRes.exitDialogTitle));
        // -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE.
        aDialog.setButton(-1, activity.getString(ResourceIds.StringRes.exitDialogBtnSure),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onGameExitListener != null) {
                    // The game's exit callback runs before the activities are finished and the
                    // process is killed.
                    onGameExitListener.onSdkExit();
                }
                AbsSDKPlugin.finishAllActivitys();
                // Stores the exit time under key_last_exit_millis before the process ends.
                putLongToSp("key_last_exit_millis", System.currentTimeMillis());
                try {
                    // Click handlers run on the UI thread, so this blocks it for one second before
                    // the kill.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Process.killProcess(Process.myPid());
            }
        });
        aDialog.setButton(-2, activity.getString(ResourceIds.StringRes.exitDialogBtnCancel),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        aDialog.show();
    }

    public final TokenVerifyResponse tokenVerify(Activity activity, String uniqueKey, Hashtable<String, Object> thirdParams) {
        // only the parameter names are logged, their values may be credentials
        DebugLog.log("[tokenVerify]uniquekey:" + uniqueKey + ",thirdParams:" + (thirdParams != null ? thirdParams.keySet().toString() : "null"));
        TokenVerifyResponse response = null;
        try {
            // The show message carries the activity in obj, because handleUiMessage builds the
            // dialog from it.
            Message tipMsg = obtainUiMessage();
            tipMsg.what = MSG_UI_SHOW_LOADING_DIALOG;
            tipMsg.obj = activity;
            tipMsg.sendToTarget();

            Hashtable<String, Object> args = new Hashtable<>();
            JSONObject infoObj = new JSONObject();
            infoObj.put("uniquekey", uniqueKey);
            if (thirdParams != null && thirdParams.size() > 0) {
                // Extra params are written into the same JSON object after uniquekey, so a
                // thirdParams entry named uniquekey replaces the argument.
                for (String key : thirdParams.keySet()) {
                    infoObj.put(key, thirdParams.get(key));
                }
            }
            args.put("cmd", 1101);
            // For key "u1" and extra param sid="x", infojson is {"uniquekey":"u1","sid":"x"}, sent
            // with cmd 1101.
            args.put("infojson", infoObj.toString());
            response = parseTokenVerifyResult(httpRequest(args));
            // Hide is posted on the normal path and again in the catch, so a null parse result or
            // a failed request both still dismiss the dialog.
            sendEmptyUiMessage(MSG_UI_HIDE_LOADING_DIALOG);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("[tokenVerify]catch:" + e.getMessage());
            sendEmptyUiMessage(MSG_UI_HIDE_LOADING_DIALOG);
        }
        // Null after any exception or when no 1101 entry was found; otherwise the caller checks
        // isSuccess.
        return response;
    }

    public static void debug(String tag, String msg) {
        DebugLog.log(tag, msg);
    }

    public static String httpRequest(String key, Hashtable<String, Object> args) {
        // This keyed variant goes through CommonTask.requestWithKey and, unlike the
        // single-argument version, logs nothing.
        CommonTask.CommonTaskResponse cr = new CommonTask().requestWithKey(key, args);
        return cr != null ? cr
                .getResult()
                : "";
    }

    /**
     * Filled only by parseTokenVerifyResult; on a failed verification these fields keep their
     * defaults, and uSdkExt holds the infojson text of a successful reply.
     */
    public static class TokenVerifyResponse extends BaseResponse {
        public String uSdkExt;
        public boolean uSdkNewUser;
        public String uSdkToken;
        public String uSdkUniqueKey;

    }

    /**
     * Holder for order ids and the pay payload; requestPayData is the method that returns it, and
     * by default it returns null.
     */
    public static class PayResponse extends BaseResponse {
        private String channelOrderId;
        private String ext;
        private String flagMsg;
        private String orderId;
        private String payData;

        public String getChannelOrderId() {
            return this.channelOrderId;
        }

        public String getExt() {
            return this.ext;
        }

        public String getFlagMsg() {
            return this.flagMsg;
        }

        public String getOrderId() {
            return this.orderId;
        }

        public String getPayData() {
            return this.payData;
        }

        public void setChannelOrderId(String channelOrderId) {
            this.channelOrderId = channelOrderId;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setFlagMsg(String flagMsg) {
            this.flagMsg = flagMsg;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPayData(String payData) {
            this.payData = payData;
        }
    }
}
