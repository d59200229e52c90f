/*
 * Adapts a game-facing plugin interface to the TalleRelSDK account and payment SDK, and optionally
 * to one third-party report SDK picked by ThirdSdkFactory. onApplicationCreate reads extra
 * settings from a raw config file. onUSDKInit then initialises TalleRelSDK and, only once privacy
 * is agreed, builds the report SDK, which the login, payment, role and lifecycle methods feed
 * wherever it is non-null. Login goes either through TapTapLoginHelper plus a background token
 * check and silent login, or through TalleRelSDK.login2. Both paths report back through the shared
 * mOnLoginListener. Role fields from role and enter-game calls are cached and fill gaps in later
 * payment requests until a logout clears them.
 */
package com.lorvetor.sdk.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismSDK;
import com.elsavia.sdk.GismSDKUtil;
import com.elsavia.sdk.callback.onOaidGetCallback;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.tallerel.sdk.api.OnLoginListener;
import com.tallerel.sdk.api.OnPaymentListener;
import com.tallerel.sdk.api.OnPrivacyListener;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.api.TalleRelSDK;
import com.lorvetor.sdk.api.OnAccountDeleteListener;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.AdAbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.third.ThirdSdkFactory;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.helper.TapTapLoginHelper;
import com.lorvetor.sdk.third.sdk.BaiduSdk;
import com.lorvetor.sdk.third.sdk.GdtSdk;
import com.lorvetor.sdk.third.sdk.ToutiaoSdk;
import com.lorvetor.sdk.third.sdk.UcSdk;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.RawResourceUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class TalleRelSdkPlugin extends AdAbsSDKPlugin {

    /**
     * WeChat app id from the extra config, passed to SdkConfig in onUSDKInit; stays null if the
     * config fails to parse.
     */
    private String wxAppId;
    /**
     * Client id handed to TapTapLoginHelper.init on each TapTap-only login.
     */
    private String tClientId;
    /**
     * True only when the extra config has isLoginOnlyWechat equal to "1"; forwarded to SdkConfig.
     */
    private boolean isLoginOnlyWechat;
    /**
     * True only for isLoginOnlyTapTap equal to "1"; switches login to TapTapLoginHelper and makes
     * logout and login failure also log out of TapTap.
     */
    private boolean isLoginOnlyTapTap;
    /**
     * Static, so shared by every plugin instance; "1" makes login2 show the privacy dialog, and it
     * is forced to "1" when report config exists.
     */
    private static String isShowPrivacyDialog;
    private static String userUrl;
    private static String privateUrl;
    /**
     * Static report SDK; it stays null until privacy is agreed and the factory finds a matching
     * config, so every use is null-checked.
     */
    private static BaseReportSdk mReportSdk;
    /**
     * Activity of the latest login call, used for the float view and the permission check after
     * login succeeds.
     */
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    /**
     * Stored before the main-process check, so later code such as the report SDK factory and the
     * GismSDK setup gets it in every process.
     */
    private Application app;

    public TalleRelSdkPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application app) {
        this.app = app;
        // Secondary processes keep all settings at their defaults and never register the app state
        // listener.
        if (!AppUtils.isMainProcess(app)) {
            return;
        }

        String s = getSdkExtraParams(app);
        try {
            // If the file is missing or malformed, the exception is printed and the fields keep
            // their defaults, so isShowPrivacyDialog may stay null.
            JSONObject job = new JSONObject(s);
            isShowPrivacyDialog = job.optString("isShowPrivacyDialog", "0");//默认不弹出隐私协议，此处即为自有sdk用户协议
            userUrl = job.optString("userUrl", "");
            privateUrl = job.optString("privateUrl", "");

            isLoginOnlyWechat = job.optString("isLoginOnlyWechat", "0").equals("1");//只用微信登录，默认同时支持其他登录方式
            wxAppId = job.optString("wxAppId", "");
            isLoginOnlyTapTap = job.optString("isLoginOnlyTapTap", "0").equals("1");//只用taptap登录，默认同时支持其他登录方式
            tClientId = job.optString("tClientId", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only when report config is present are the privacy flag and user agreement URL forced
        // on; otherwise the file's values, possibly empty, are used as they stand.
        boolean result = new ThirdSdkFactory().isIncludeReportConfig(getSDKParams());
        if (result) {//有第三方统计配置才弹出
            // Covers both a null flag (config failed to parse) and the default "0", so report SDKs
            // always run behind a shown agreement.
            if (TextUtils.isEmpty(isShowPrivacyDialog) || isShowPrivacyDialog.equals("0")) {
                isShowPrivacyDialog = "1";
            }

            if (TextUtils.isEmpty(userUrl)) {
                userUrl = "https://h5.sample-games.example/static/privacy/user_agree.html";//默认用户协议地址
            }
        }

        TalleRelSDK.registerAppStateListener(app);
    }


    @Override
    public void logout(Activity activity) {
        super.logout(activity);
        // TapTap is logged out before TalleRelSDK so that a later login starts a fresh TapTap
        // authorisation.
        if (isLoginOnlyTapTap) {
            TapTapLoginHelper.getInstance().logout();
        }
        TalleRelSDK.logout();
    }

    @Override
    public void onUSDKInit() {
        super.onUSDKInit();
        // Routes TapTap helper logging into this plugin's debug output, so it follows the plugin's
        // debug switch.
        if (isLoginOnlyTapTap) {
            TapTapLoginHelper.getInstance().setILog(new TapTapLoginHelper.ILog() {
                @Override
                public void debug(String tag, String message) {
                    TalleRelSdkPlugin.this.debug(message);
                }
            });
        }

        final long appId = getAppId();
        final String appKey = getAppKey();
        // These values come from the base plugin's params and are copied into SdkConfig before
        // init reads it.
        final int orientation = getOrientation();

        SdkConfig sdkConfig = new SdkConfig();
        sdkConfig.setAppId(appId);
        sdkConfig.setAppKey(appKey);
        sdkConfig.setOrientation(orientation);
        sdkConfig.setIgnoreRequestPermission(getIgnoreRequestPermission());
        sdkConfig.setIsLoginOnlyWechat(isLoginOnlyWechat);
        sdkConfig.setWxAppId(wxAppId);

        // The own sdk is initialised before either privacy branch, because both branches call into
        // TalleRelSDK.
        TalleRelSDK.init(getContext().getApplicationContext(), sdkConfig);

        // Privacy already agreed at init: run the same steps as the first onAgreePrivacy call,
        // because no later call will create the report SDK.
        if (isAgreePrivacy()) {//usdk有协议了补充的操作
            debug("通知自有sdk同意了用户协议");
            TalleRelSDK.agreePrivacy();

            debug("获取第三方参数，并实例化第三方渠道sdk");
            String sdkParamsStr = getSDKParams();
            ThirdSdkFactory factory = new ThirdSdkFactory();
            factory.setApp(app);
            factory.setPackageChannelId(getChannelId());
            BaseReportSdk sdk = factory.createSdk(sdkParamsStr);
            mReportSdk = sdk;
            if (mReportSdk != null) {
                // Debug logging in the report SDK is on only when the debug param is exactly "1".
                mReportSdk.setDebug(getIsDebug().equals("1"));
                debug("有 第三方渠道统计");
                // getOaid is asynchronous, so the oaid may reach the report SDK after init has
                // run.
                getOaid();
                mReportSdk.init();
            } else {
                debug("无 第三方渠道统计");
            }
        } else {
            // The report SDK is not created on this path; it waits for onAgreePrivacy.
            debug("未同意隐私协议弹窗，等待cp通知sdk同意隐私协议或自有sdk同意用户协议再读取第三方渠道统计配置");

            // A rejection (ok false) does nothing; agreement is relayed to XwSDK rather than
            // creating the report SDK here.
            TalleRelSDK.setOnPrivacyListener(new OnPrivacyListener() {
                @Override
                public void onPrivacyClick(boolean ok) {
                    if (ok) {
                        debug("自有sdk在协议弹窗同意了用户协议");

                        debug("通知融合层sdk同意了用户协议");
                        XwSDK.agreePrivacy();
                    }
                }
            });
        }
    }

    @Override
    public void onSetSdkLogoutListener(OnLogoutListener listener) {
        debug("onSetSdkLogoutListener->" + (listener != null ? "param is not null" : "param is null"));
        // A null listener leaves any earlier TalleRelSDK logout callback in place.
        if (listener != null) {
            TalleRelSDK.setOnLogoutListener(new com.tallerel.sdk.api.OnLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    // Clearing the role cache keeps the next account's payments from using the
                    // previous account's role and server.
                    resetCache();

                    if (isLogin()) {
                        setCurrentUser(null);
                    }

                    if (mReportSdk != null) {
                        mReportSdk.logoutSuccess();
                    }

                    // The base getter is read when logout happens, not the listener passed in
                    // here, so a listener replaced later is still the one notified.
                    if (getOnSdkLogoutListener() != null) {
                        debug("TalleRelSDK.onLogoutSuccess->通知游戏登出");
                        getOnSdkLogoutListener().onLogout(null);
                    } else {
                        debug("TalleRelSDK.onLogoutSuccess->getOnSdkLogoutListener() is null");
                    }
                }
            });
        }
    }

    @Override
    public void onSetAccountDeleteListener(OnAccountDeleteListener listener) {
        // Only logs; account deletion is not wired to TalleRelSDK.
        debug("onSetAccountDeleteListener->" + (listener != null ? "param is not null" : "param is null"));
    }

    @Override
    public void onAgreePrivacy(boolean isFirstModeCall) {
        // Only the first call builds the report SDK; later calls just log, so mReportSdk is never
        // replaced or initialised twice.
        if (isFirstModeCall) {
            debug("首次调用了同意隐私协议（cp调用）");
            debug("通知自有sdk同意了用户协议");
            TalleRelSDK.agreePrivacy();

            debug("获取第三方参数，并实例化第三方渠道sdk");
            String sdkParamsStr = getSDKParams();
            ThirdSdkFactory factory = new ThirdSdkFactory();
            factory.setApp(app);
            factory.setPackageChannelId(getChannelId());
            BaseReportSdk sdk = factory.createSdk(sdkParamsStr);
            mReportSdk = sdk;
            if (mReportSdk != null) {
                mReportSdk.setDebug(getIsDebug().equals("1"));
                debug("有 第三方渠道统计");
                getOaid();
                mReportSdk.init();
            } else {
                debug("无 第三方渠道统计");
            }
        } else {
            debug("重复调用了同意隐私协议（cp调用）");
        }
    }

    @Override
    public void login(final Activity activity) {
        mActivity = activity;

        // Hands any oaid to ToutiaoSdk before login so the login report can carry it.
        setTouTiaoOaid();

        if (isLoginOnlyTapTap) {
            // The helper is initialised on every login with the stored client id before login is
            // started.
            TapTapLoginHelper.getInstance().init(activity, tClientId);
            TapTapLoginHelper.getInstance().login(activity, new TapTapLoginHelper.OnTapTapLoginListener() {
                @Override
                public void onSuccess(AccessToken token) {
                    // A token goes to tokenCheck on a worker thread; both values passed are its
                    // access_token, followed by its mac_key.
                    if (token != null) {
                        tokenCheck(token.access_token, token.access_token, token.mac_key);
                    } else {
                        // Failures are posted to the UI thread so notifyLoginFailed runs there, as
                        // on the tokenCheck paths.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnLoginListener != null) {
                                    mOnLoginListener.onLoginFailed("登录失败，accessToken is null");
                                }
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnLoginListener != null) {
                                mOnLoginListener.onLoginFailed("取消登录。");
                            }
                        }
                    });
                }

                @Override
                public void onError(final AccountGlobalError error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnLoginListener != null) {
                                mOnLoginListener.onLoginFailed(error != null ? ("登录失败。" + error.getMessage()) : "登录失败。");
                            }
                        }
                    });
                }
            });
        } else {
            // Passes the privacy settings read in onApplicationCreate; TalleRelSDK reports the
            // result straight to mOnLoginListener.
            TalleRelSDK.login2(activity, mOnLoginListener, isShowPrivacyDialog, userUrl, privateUrl);
        }

    }

    /**
     * Shared by both login paths; success turns the openId and token into the current UserInfo,
     * and isNew equal to 1 marks a new user.
     */
    private OnLoginListener mOnLoginListener = new OnLoginListener() {

        @Override
        public void onLoginSuccess(String openId, String token, int isNew) {
            UserInfo user = new UserInfo();
            user.setUserId(openId);
            user.setToken(token);
            user.setNewUser(isNew == 1);

            setCurrentUser(user);

            // The game is notified before the float view and before the report SDK events.
            notifyLoginSuccess(user);
            showFloadViewAfterlogin();

            // BaiduSdk gets a permission result built from the current READ_PHONE_STATE status
            // under request code 1024, without a runtime request; it is skipped when mActivity is
            // null.
            if (mReportSdk instanceof BaiduSdk) {
                debug("==>百度检查权限，接收回调");
                if (mActivity != null) {
                    String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                    int[] grantResultsArr = null;
                    if (checkPermission(mActivity, "android.permission.READ_PHONE_STATE")) {
                        debug("==>百度检查权限，有手机权限");
                        grantResultsArr = new int[]{PackageManager.PERMISSION_GRANTED};
                    } else {
                        debug("==>百度检查权限，无手机权限");
                        grantResultsArr = new int[]{PackageManager.PERMISSION_DENIED};
                    }

                    BaiduAction.onRequestPermissionsResult(1024, permissions, grantResultsArr);
                }

            }

            if (mReportSdk != null) {
                // A new user is reported as register and then as login; returning users only as
                // login.
                if (isNew == 1) {
                    mReportSdk.register(openId);
                }

                mReportSdk.loginSuccess(openId);
            }

            dismissProgressDialog();

        }

        @Override
        public void onLoginFailed(String msg) {
            // Any failure, including a cancel, also clears the TapTap session in TapTap-only mode.
            if (isLoginOnlyTapTap) {
                TapTapLoginHelper.getInstance().logout();
            }
            notifyLoginFailed(msg);
            if (mReportSdk != null) {
                mReportSdk.loginFailed();
            }
            dismissProgressDialog();
        }
    };

    /**
     * Pay callbacks report the price and count saved by the most recent pay call, so with two
     * orders in flight both report the later values.
     */
    private OnPaymentListener mOnPayListener = new OnPaymentListener() {

        @Override
        public void onPaySuccess(String orderId) {
            // Logged with Log.d under its own tag, so it appears whatever the plugin's debug
            // setting.
            Log.d("tallerel", "支付成功----(订单号=" + orderId + ")");
            notifyPaySuccess();

            if (mReportSdk != null) {
                //orderId, payMoney*100
                mReportSdk.onPrePaySuccess(orderId, currentPayMoney, currentPayMoney * 100, goodsNum);
            }
        }

        @Override
        public void onPayFailed(String orderId, String errMsg) {
            debug("支付失败, 错误内容=" + errMsg);
            notifyPayFailed(errMsg);

            if (mReportSdk != null) {
                //orderId, payMoney*100
                mReportSdk.onPrePayFailed(orderId, currentPayMoney, currentPayMoney * 100, goodsNum);
            }
        }

        @Override
        public void onPayCancel() {
            debug("支付取消");
            notifyPayCancel();
        }
    };

    /**
     * Set in pay from PayInfo.getPrice, and read back by mOnPayListener.
     */
    private int currentPayMoney;
    private int goodsNum;

    @Override
    public void pay(final Activity activity, PayInfo pi) {
        // Same Toutiao oaid refresh as login, so the order event can carry it.
        setTouTiaoOaid();

        if (mReportSdk != null) {
            // The report SDK gets its order event before the TalleRelSDK request is built.
            mReportSdk.payOder();
        }

        com.tallerel.sdk.api.PayInfo payInfo = new com.tallerel.sdk.api.PayInfo();
        goodsNum = pi.getBuyNum();
        currentPayMoney = pi.getPrice();
        // TalleRelSDK receives cents: getMoney 6.50 becomes 650, and intValue drops any fraction
        // left, so 6.505 becomes 650.
        payInfo.setMoney(pi.getMoney().multiply(new BigDecimal(100)).intValue());
        payInfo.setBuyNum(pi.getBuyNum());
        payInfo.setOrderId(pi.getOrderId());

        // Cache fallback: an empty or null roleId with cache "r1" sends "r1"; with no cache, null
        // becomes "" and any other value passes through. The three blocks below use the same rule.
        if (TextUtils.isEmpty(pi.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
            debug("CP支付传的角色id为空，用缓存的角色id代替");
            payInfo.setRoleId(mCacheRoleId);
        } else {
            payInfo.setRoleId(pi.getRoleId() != null ? pi.getRoleId() : "");
        }

        if (TextUtils.isEmpty(pi.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
            debug("CP支付传的角色名为空，用缓存的角色名代替");
            payInfo.setRoleName(mCacheRoleName);
        } else {
            payInfo.setRoleName(pi.getRoleName() != null ? pi.getRoleName() : "");
        }
        if (TextUtils.isEmpty(pi.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
            debug("CP支付传的区服id为空，用缓存的区服id代替");
            payInfo.setServerId(mCacheServerId);
        } else {
            payInfo.setServerId(pi.getServerId() != null ? pi.getServerId() : "");
        }
        if (TextUtils.isEmpty(pi.getServerName()) && !TextUtils.isEmpty(mCacheServerName)) {
            debug("CP支付传的区服名为空，用缓存的区服名代替");
            payInfo.setServerName(mCacheServerName);
        } else {
            payInfo.setServerName(pi.getServerName() != null ? pi.getServerName() : "");
        }

        payInfo.setRoleLevel(pi.getRoleLevel());
        // Level and ext are copied without a fallback or null handling.
        payInfo.setExt(pi.getExt());

        TalleRelSDK.pay(activity, payInfo, mOnPayListener);
    }

    /**
     * Last valid role and server values from role create, role change or enter game; cleared by
     * resetCache on logout.
     */
    private String mCacheRoleId;
    private String mCacheRoleName;
    private String mCacheServerId;
    private String mCacheServerName;

    @Override
    public void onRoleCreate(RoleInfo roleInfo) {
        debug("用户角色创建");
        if (roleInfo != null) {
            // Empty values and the literal "undefine" never replace a cached value, so one bad
            // field leaves the earlier value in place.
            if (!TextUtils.isEmpty(roleInfo.getRoleId()) && !roleInfo.getRoleId().equals("undefine")) {
                mCacheRoleId = roleInfo.getRoleId();
                debug("缓存角色信息->cacheRoleId=" + mCacheRoleId);
            }

            if (!TextUtils.isEmpty(roleInfo.getRoleName()) && !roleInfo.getRoleName().equals("undefine")) {
                mCacheRoleName = roleInfo.getRoleName();
                debug("缓存角色信息->cacheRoleName=" + mCacheRoleName);
            }

            if (!TextUtils.isEmpty(roleInfo.getServerId()) && !roleInfo.getServerId().equals("undefine")) {
                mCacheServerId = roleInfo.getServerId();
                debug("缓存角色信息->cacheServerId=" + mCacheServerId);
            }

            if (!TextUtils.isEmpty(roleInfo.getServerName()) && !roleInfo.getServerName().equals("undefine")) {
                mCacheServerName = roleInfo.getServerName();
                debug("缓存角色信息->cacheServerName=" + mCacheServerName);
            }
        }

        // Called even for a null roleInfo; setRoleInfo returns at once in that case.
        setRoleInfo(roleInfo);
    }

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        debug("用户信息变化统计");
        if (roleInfo != null) {
            if (!TextUtils.isEmpty(roleInfo.getRoleId()) && !roleInfo.getRoleId().equals("undefine")) {
                mCacheRoleId = roleInfo.getRoleId();
                debug("缓存角色信息->cacheRoleId=" + mCacheRoleId);
            }

            if (!TextUtils.isEmpty(roleInfo.getRoleName()) && !roleInfo.getRoleName().equals("undefine")) {
                mCacheRoleName = roleInfo.getRoleName();
                debug("缓存角色信息->cacheRoleName=" + mCacheRoleName);
            }

            if (!TextUtils.isEmpty(roleInfo.getServerId()) && !roleInfo.getServerId().equals("undefine")) {
                mCacheServerId = roleInfo.getServerId();
                debug("缓存角色信息->cacheServerId=" + mCacheServerId);
            }

            if (!TextUtils.isEmpty(roleInfo.getServerName()) && !roleInfo.getServerName().equals("undefine")) {
                mCacheServerName = roleInfo.getServerName();
                debug("缓存角色信息->cacheServerName=" + mCacheServerName);
            }
        }

        // Unlike role creation and enter game, a change is also reported to the report SDK, before
        // TalleRelSDK is updated.
        if (mReportSdk != null) {
            mReportSdk.onRoleInfoChange(roleInfo);
        }

        setRoleInfo(roleInfo);
    }

    @Override
    public void exit(Activity activity, RoleInfo ri, OnExitListener listener) {
        // The report SDK is told first; the exit listener is not passed on, so exit handling is
        // left to TalleRelSDK.exit.
        if (mReportSdk != null) {
            mReportSdk.exit();
        }

        com.tallerel.sdk.api.RoleInfo roleInfo = new com.tallerel.sdk.api.RoleInfo();
        // A null ri still sends an empty RoleInfo to TalleRelSDK.exit.
        if (ri != null) {
            roleInfo.setRoleId(ri.getRoleId());
            roleInfo.setRoleName(ri.getRoleName());
            roleInfo.setRoleLevel(ri.getRoleLevel());
            roleInfo.setServerId(ri.getServerId());
            roleInfo.setServerName(ri.getServerName());
        }

        TalleRelSDK.exit(activity, roleInfo);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // The report SDK only exists after privacy is agreed, so an activity created earlier is
        // not forwarded.
        if (mReportSdk != null) {
            mReportSdk.onCreate(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        // Runs on every resume, so the Toutiao oaid and the start report are repeated each time
        // the game comes to the front.
        setTouTiaoOaid();
        reportAppStart(activity);

        if (mReportSdk != null) {
            mReportSdk.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

        if (mReportSdk != null) {
            mReportSdk.onPause(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Teardown reaches the report SDK before the base plugin, the reverse of the create,
        // resume and pause order.
        if (mReportSdk != null) {
            mReportSdk.onDestroy(activity);
        }

        super.onDestroy(activity);
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        // Same caching rule as onRoleCreate, without a report SDK event.
        if (roleInfo != null) {
            if (!TextUtils.isEmpty(roleInfo.getRoleId()) && !roleInfo.getRoleId().equals("undefine")) {
                mCacheRoleId = roleInfo.getRoleId();
                debug("缓存角色信息->cacheRoleId=" + mCacheRoleId);
            }

            if (!TextUtils.isEmpty(roleInfo.getRoleName()) && !roleInfo.getRoleName().equals("undefine")) {
                mCacheRoleName = roleInfo.getRoleName();
                debug("缓存角色信息->cacheRoleName=" + mCacheRoleName);
            }

            if (!TextUtils.isEmpty(roleInfo.getServerId()) && !roleInfo.getServerId().equals("undefine")) {
                mCacheServerId = roleInfo.getServerId();
                debug("缓存角色信息->cacheServerId=" + mCacheServerId);
            }

            if (!TextUtils.isEmpty(roleInfo.getServerName()) && !roleInfo.getServerName().equals("undefine")) {
                mCacheServerName = roleInfo.getServerName();
                debug("缓存角色信息->cacheServerName=" + mCacheServerName);
            }
        }

        setRoleInfo(roleInfo);
    }

    /**
     * Converts to the TalleRelSDK RoleInfo, including type, which the exit conversion leaves out;
     * it both stores and sends the role.
     */
    private void setRoleInfo(RoleInfo ri) {
        if (ri == null) {
            return;
        }
        com.tallerel.sdk.api.RoleInfo roleInfo = new com.tallerel.sdk.api.RoleInfo();
        roleInfo.setRoleId(ri.getRoleId());
        roleInfo.setRoleName(ri.getRoleName());
        roleInfo.setRoleLevel(ri.getRoleLevel());
        roleInfo.setServerId(ri.getServerId());
        roleInfo.setServerName(ri.getServerName());
        roleInfo.setType(ri.getType());

        TalleRelSDK.setRoleInfo(roleInfo);
        TalleRelSDK.sendRoleInfo(roleInfo);
    }

    /**
     * Package-private; called from the TalleRelSDK logout callback.
     */
    void resetCache() {
        mCacheRoleId = null;
        mCacheRoleName = null;
        mCacheServerId = null;
        mCacheServerName = null;
    }

    /**
     * Works out whether today is the day after the first recorded launch and passes that to
     * GdtSdk. The first launch time is saved once under xw_first_start and never changed.
     */
    private void reportAppStart(Activity activity) {
        boolean isSecondDateOpenApp = false;
        long startDate = getLongFromSp("xw_first_start", 0);
        // 0 is the default for a missing key, so the first launch stores now and reports false.
        if (startDate == 0) {//第一次开启app
            putLongToSp("xw_first_start", System.currentTimeMillis());
            isSecondDateOpenApp = false;
        } else {//非第一次开启app
            Date tempStartDate = new Date(startDate);
            Calendar ca = Calendar.getInstance();
            ca.setTime(tempStartDate);
            ca.add(Calendar.DATE, 1);// 首次启动日期的后一天
            Date tempNextDate = ca.getTime();
            // Dates are compared as yyyy-MM-dd strings in the default time zone: with a first
            // launch on day D, a launch on day D+1 gives true, while day D or day D+2 gives false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String startDateStr = sdf.format(tempNextDate);
            Date currentDate = new Date();
            String currentDateStr = sdf.format(currentDate);

            if (startDateStr.equals(currentDateStr)) {//首次启动后的第二天
                isSecondDateOpenApp = true;
            } else {//不是第二天
                isSecondDateOpenApp = false;
            }
        }

        // GdtSdk is told only when READ_PHONE_STATE is granted; other report SDKs are skipped.
        if (checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {//有权限，广点通上报启动
            if (mReportSdk instanceof GdtSdk) {
                debug("==gdt: gdtStartAppLog");
                ((GdtSdk) mReportSdk).gdtStartAppLog(isSecondDateOpenApp);
            }
        } else {
            debug("==gdt: no permission");
        }
    }

    private void dismissProgressDialog() {
        try {
            // Any exception from dismiss is printed and swallowed, so the login callbacks still
            // finish.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFloadViewAfterlogin() {
        debug("网游登录成功");
        // With no usable login activity, a single retry runs 500 ms later on the base's current
        // activity; if that is also missing or finishing, no float view is shown.
        if (mActivity != null && !mActivity.isFinishing()) {
            debug("showFloatView");
            TalleRelSDK.showFloatView(mActivity);
        } else {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getCurrentActivity();
                    if (activity != null && !activity.isFinishing()) {
                        debug("showFloatView");
                        TalleRelSDK.showFloatView(activity);
                    }
                }
            }, 500);
        }
    }

    private void setTouTiaoOaid() {
        if (mReportSdk instanceof ToutiaoSdk) {
            ((ToutiaoSdk) mReportSdk).setOaid();
        }
    }

    private void getOaid() {
        // GismSDK is set up here for every report SDK except UcSdk; for UcSdk an oaid is requested
        // only if GismSDK was already set up elsewhere.
        if (!(mReportSdk instanceof UcSdk)) {//联运不获取gism oaid
            if (!GismSDKUtil.isInit()) {//判断是否初始化
                GismSDK.init(GismConfig.newBuilder(app)//实例化初始化对象
                        .appID("1000")//应用ID
                        .appName("suibian")//APP名称
                        .appChannel("10000")//分发渠道
                        .build());
            }
        }


        // The oaid arrives asynchronously and goes to both TalleRelSDK's config and the report
        // SDK, while an empty result is only logged.
        if (GismSDKUtil.isInit()) {//判断是否初始化
            GismSDK.getOaid(new onOaidGetCallback() {
                @Override
                public void onOaidGet(String _oaid) {
                    if (!TextUtils.isEmpty(_oaid)) {
                        debug("用UcGism获取oaid成功，oaid = " + _oaid);
                        SdkConfig sdkConfig = TalleRelSDK.getSdkConfig();
                        if (sdkConfig != null) {
                            sdkConfig.setOaid(_oaid);
                        }

                        if (mReportSdk != null) {
                            mReportSdk.setOaid(_oaid);
                        }
                    } else {
                        debug("UcGism获取oaid失败，oaid = " + _oaid);
                    }
                }
            });
        }
    }

    private void reportSemInfo(String orderId, int payMoney, String eventType) {//SEM投放上报

        TalleRelSDK.reportSemInfo(orderId, payMoney, eventType);//返回orderId、金额，包含eventType（用于区分上报类型）参数

    }


    /**
     * Runs on a new thread because tokenVerify blocks; every outcome goes to mOnLoginListener on
     * the UI thread, including thrown exceptions.
     */
    private void tokenCheck(final String uid, final String accessToken, final String macKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The verify request is keyed on createUniqueKey of uid, and the access token
                    // and mac key are sent as empty strings when missing.
                    String userid = createUniqueKey("" + uid);

                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("access_token", !TextUtils.isEmpty(accessToken) ? accessToken : "");
                    params.put("mac_key", !TextUtils.isEmpty(macKey) ? macKey : "");

                    final TokenVerifyResponse tokenVerifyResponse = tokenVerify(getCurrentActivity(), userid, params);
                    if (tokenVerifyResponse != null) {
                        if (tokenVerifyResponse.isSuccess()) {

                            String sdkUserName = null;
                            String sdkToken = null;
                            String sdkUserId = null;

                            try {
                                // uSdkExt is JSON whose "userinfo" member is itself a JSON string;
                                // a parse error is logged and the silent login still runs with
                                // null credentials.
                                JSONObject infoJsonObject = new JSONObject(tokenVerifyResponse.uSdkExt);
                                debug("infoJsonObject->" + infoJsonObject.names());

                                JSONObject userInfoObject = new JSONObject(infoJsonObject.optString("userinfo"));
                                debug("userInfoObject->" + userInfoObject.names());

                                sdkUserName = userInfoObject.optString("username");
                                sdkToken = userInfoObject.optString("token");
                                sdkUserId = userInfoObject.optString("userid");

                                debug("sdkUserId->" + sdkUserId);
                                debug("sdkUserName->" + sdkUserName);
                                debug("sdkToken->" + (TextUtils.isEmpty(sdkToken) ? "empty" : "***"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                debug("set userName catch->" + e.getMessage());
                            }

                            // Login is treated as failed unless TalleRelSDK accepts the silent
                            // login with the parsed credentials.
                            boolean silentLoginResult = TalleRelSDK.silentLogin(sdkUserName, sdkToken, sdkUserId);
                            if (silentLoginResult) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // XwSDK privacy agreement is recorded before the game
                                        // hears of the login.
                                        XwSDK.agreePrivacy();

                                        if (mOnLoginListener != null) {
                                            // The game gets the verify response's unique key and
                                            // token, not the values parsed from userinfo.
                                            mOnLoginListener.onLoginSuccess(tokenVerifyResponse.uSdkUniqueKey, tokenVerifyResponse.uSdkToken, tokenVerifyResponse.uSdkNewUser ? 1 : 0);
                                        }

                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mOnLoginListener != null) {
                                            mOnLoginListener.onLoginFailed("登录失败，（silentLogin）。");
                                        }
                                    }
                                });
                            }

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnLoginListener != null) {
                                        // A verify failure passes the server's response message on
                                        // to the game.
                                        mOnLoginListener.onLoginFailed(tokenVerifyResponse.getRespMsg());
                                    }
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnLoginListener != null) {
                                    mOnLoginListener.onLoginFailed("登录失败。");
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnLoginListener != null) {
                                mOnLoginListener.onLoginFailed("登录失败。");
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reads xw_sdk_extra_params.cfg from raw resources; protected, so a subclass can supply the
     * settings another way.
     */
    protected String getSdkExtraParams(Context context) {
        String respStr = null;
        respStr = RawResourceUtils.readFile(context, "xw_sdk_extra_params.cfg");
        return respStr;
    }
}
