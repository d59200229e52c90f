/*
 * Static entry point for a game SDK: init stores the config in SdkRuntime and installs a crash
 * handler, and most other public calls return early until that has happened. login first shows a
 * privacy-consent dialog when the game asks for one, then requests permissions, then loginInner
 * picks between an external-app authorization path and a config reload, and loginNow routes to
 * real-name and age dialogs or to the login screens. login2 tries a one-pass phone login from the
 * global config and falls back to login. pay, logout, exit and the floating view share the static
 * logout listener and float manager below, while consent and logout flags persist in
 * ConfigManager.
 */
package com.tallerel.sdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.hume.readapk.HumeSDK;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseResponsePackage;
import com.tallerel.sdk.common.core.CallbackDispatcher;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.SdkGlobalConfigInfo;
import com.tallerel.sdk.common.entity.SubAccountInfo;
import com.tallerel.sdk.common.permission.PermissionActivity;
import com.tallerel.sdk.common.permission.PermissionCallback;
import com.tallerel.sdk.common.user.UserCache;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.login.onepass.OnePassLoginHelper;
import com.tallerel.sdk.config.DeviceIdHelper;
import com.tallerel.sdk.config.FloatManager;
import com.tallerel.sdk.config.GlobalConfigManager;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.pay.PayInterceptHelper;
import com.tallerel.sdk.base.device.AsyncReporter;
import com.tallerel.sdk.base.device.CrashHandler;
import com.tallerel.sdk.base.device.ExternalAppBridge;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.util.StartupConfig;
import com.tallerel.sdk.util.StoragePaths;
import com.tallerel.sdk.net.request.ChannelEventRequest;
import com.tallerel.sdk.net.request.ConfigRequest;
import com.tallerel.sdk.net.request.DanjiLoginRequest;
import com.tallerel.sdk.net.request.TokenLoginRequest;
import com.tallerel.sdk.presenter.LoginPresenter;
import com.tallerel.sdk.ui.activity.GameWebActivity;
import com.tallerel.sdk.ui.activity.IdentityCollectBeforeRegisterActivity;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tallerel.sdk.ui.activity.PayActivity;
import com.tallerel.sdk.dialog.AuthWaitDialog;
import com.tallerel.sdk.dialog.BaseDialog;
import com.tallerel.sdk.dialog.CommonDialog;
import com.tallerel.sdk.dialog.MessageDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class TalleRelSDK extends BaseTalleRelSDK {
    /**
     * Set by setOnLogoutListener; logout() does nothing at all while this is null, so the user is
     * only cleared when a listener is registered.
     */
    private static OnLogoutListener mOnLogoutListener;
    /**
     * Created by showFloatView; logout and the exit confirm button release it and set it back to
     * null.
     */
    private static FloatManager sFloatViewHelper;

    /**
     * Records consent only once: when it was already given nothing runs. The same three steps (set
     * flag, create directories when SdkRuntime reports delayed folder creation, init
     * DeviceIdHelper if a context exists and it is not yet initialized) also run in login's agree
     * button and in login2's one-pass success path.
     */
    public static void agreePrivacy() {
        if (!ConfigManager.getInstance().isAgreeInProtocol()) {
            ConfigManager.getInstance().setAgreeInProtocol(true);
            if (SdkRuntime.isSystemFolderDelay()) {
                StoragePaths.createDirectories();
            }
            if (SdkRuntime.getContext() != null && !DeviceIdHelper.getInstance().isInitialized()) {
                DeviceIdHelper.getInstance().init(SdkRuntime.getContext(), null);
            }
        }
    }

    /**
     * Picks the loginType extra for LoginActivity from remote config. For login mode 0 it is 16
     * when phone registration is on and 17 when it is off or the id config is null; any other mode
     * starts LoginActivity with no loginType extra. Example: mode 0 with phoneRegState 1 gives 16.
     */
    private static void checkConfigToLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (RemoteConfig.getInstance().getLoginMode() == 0) {//登录方式：0一键登录/短信/手机号登录，1用户名登录
            IdConfigInfo infoId = RemoteConfig.getInstance().getIdConfigInfo();
            if (infoId != null && infoId.getPhoneRegState() != 0) {//是否开启手机号登录注册:0 否，1 是
                intent.putExtra("loginType", 16);
            } else {
                intent.putExtra("loginType", 17);
            }
        }
        activity.startActivity(intent);
    }

    public static void exit(Activity activity, RoleInfo roleInfo) {
        // A null activity throws, but an uninitialized SDK returns silently without showing the
        // dialog.
        if (activity == null) {
            throw new RuntimeException("activity can't be null.");
        }
        if (!SdkRuntime.isInitialized()) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(activity, activity.getString(ResourceIds.StringIds.exit_game_tip));
        dialog.setGravity(Gravity.CENTER);
        dialog.setCancelClickListener(activity.getString(ResourceIds.StringIds.exit_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(activity.getString(ResourceIds.StringIds.exit_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role's type is switched to the exit type before upload; a null roleInfo is
                // still passed to sendRoleInfo.
                if (roleInfo != null) {
                    roleInfo.setType(RoleInfo.TYPE_EXIT_GAME);//修改角色类型
                }
                sendRoleInfo(roleInfo);
                // The floating view is released before the process is killed, mirroring logout.
                if (sFloatViewHelper != null) {
                    sFloatViewHelper.release();
                    sFloatViewHelper = null;
                }
                // The one-second pause runs on the thread handling the click, before killProcess
                // ends the app; nothing after killProcess executes.
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        dialog.show();
    }

    /**
     * Returns the extras held by SdkRuntime.
     */
    public static Bundle getBundleCache() {
        return SdkRuntime.getExtras();
    }

    /**
     * Returns null when the context is null or when any of the four caught reflection exceptions
     * occurs, for example when ChannelReaderUtil is not present at runtime.
     */
    public static String getGDTChannelId(Context context) {
        String channel = null;
        if (context != null) {
            try {
                // The reader class is looked up by name, so its absence shows up as
                // ClassNotFoundException here rather than as a link error.
                Class<?> requestClass = Class.forName("com.leon.channel.reader.ChannelReaderUtil");
                Method getChannelMethod = requestClass.getDeclaredMethod("getChannel", Context.class);
                getChannelMethod.setAccessible(true);
                // getChannel is invoked with a null receiver, so it is called as a static method
                // taking the context.
                channel = (String) getChannelMethod.invoke(null, context);
                LogUtil.d("getGDTChannelId->" + channel);
                return channel;
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                LogUtil.d("getGDTChannelId->catch->" + e.getMessage());
            }
        } else {
            LogUtil.d("getGDTChannelId->context is null");
        }
        return channel;
    }

    public static OnLogoutListener getOnLogoutListener() {
        return mOnLogoutListener;
    }

    /**
     * Builds the clickable keywords for the privacy dialog text. With at least three params and a
     * non-empty third entry, two keywords are returned (user agreement opening params[1], privacy
     * policy opening params[2]); otherwise only the user agreement keyword. Example: {"1","a","b"}
     * gives two keywords, {"1","a"} gives one. Callers reach this only after isPrivacyLegal
     * passed, so params[1] exists.
     */
    private static TextUtil.Keyword[] getPrivacyKeywords(final Activity activity, final String... params) {
        //params[0] 标识，1：游戏需要客户端弹一次用户协议和隐私条款，0：游戏不需要弹用户协议和隐私条款
        //params[1] 用户协议地址
        //params[2] 隐私条款地址
        if (params.length >= 3 && !TextUtils.isEmpty(params[2])) {
            return new TextUtil.Keyword[]{
                    new TextUtil.Keyword() {
                        @Override
                        public int color() {
                            return Color.parseColor("#63cddf");
                        }

                        @Override
                        public String keyword() {
                            return activity.getString(ResourceIds.StringIds.user_agreement);
                        }

                        @Override
                        public void onClick() {
                            Intent intent = new Intent(activity, GameWebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("web_url", params[1]);
                            // The page title is the resource string with the 《 and 》 brackets
                            // removed, passed as fixed_title alongside web_url.
                            String title = activity.getString(ResourceIds.StringIds.user_agreement)
                                    .replace("《", "")
                                    .replace("》", "");
                            bundle.putString("fixed_title", title);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    }, new TextUtil.Keyword() {
                @Override
                public int color() {
                    return Color.parseColor("#63cddf");
                }

                @Override
                public String keyword() {
                    return activity.getString(ResourceIds.StringIds.privacy_policy);
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(activity, GameWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", params[2]);
                    String title = activity.getString(ResourceIds.StringIds.privacy_policy)
                            .replace("《", "")
                            .replace("》", "");
                    bundle.putString("fixed_title", title);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
            };
        } else {
            return new TextUtil.Keyword[]{new TextUtil.Keyword() {
                @Override
                public int color() {
                    return Color.parseColor("#63cddf");
                }

                @Override
                public String keyword() {
                    return activity.getString(ResourceIds.StringIds.user_agreement);
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(activity, GameWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", params[1]);
                    String title = activity.getString(ResourceIds.StringIds.user_agreement)
                            .replace("《", "")
                            .replace("》", "");
                    bundle.putString("fixed_title", title);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }};
        }
    }

    public static SdkConfig getSdkConfig() {
        return SdkRuntime.getSdkConfig();
    }

    /**
     * Returns null for a null context; otherwise whatever HumeSDK.getChannel returns, logged
     * together with the HumeSDK version.
     */
    public static String getTChannelId(Context context) {
        String tChannel = null;
        if (context != null) {
            tChannel = HumeSDK.getChannel(context);
            LogUtil.d("HumeSDK tChannel=" + tChannel + ",HumeSDK Version=" + HumeSDK.getVersion());
        }
        return tChannel;
    }

    /**
     * Both arguments must be non-null or a RuntimeException is thrown. SdkRuntime.init runs first
     * so the later calls and every isInitialized check see the stored context and config.
     */
    public static void init(Context context, SdkConfig config) {
        if (context == null) {
            throw new RuntimeException("context can't be null.");
        }
        if (config == null) {
            throw new RuntimeException("sdkParams can't be null.");
        }
        SdkRuntime.init(context, config);
        AppUtil.request802();
        AsyncReporter.report(1);
        // Replaces the process-wide default uncaught exception handler with CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    /**
     * Logs in again with a cached user's name, token and id; on success the returned user becomes
     * current and the logout flag is cleared, otherwise false is returned and nothing is changed.
     */
    private static boolean initL(UserInfo userInfo) {
        TokenLoginRequest request = new TokenLoginRequest().login(userInfo.getUserName(), userInfo.getToken(), userInfo.getUserId(), null, null);
        if (request.isSuccess() && request.getUserInfo() != null) {
            UserManager.setUser(request.getUserInfo());
            ConfigManager.getInstance().setUserLogout(false);
            return true;
        }
        return false;
    }

    /**
     * Reads the consent flag persisted by ConfigManager.
     */
    public static boolean isAgreeInProtocol() {
        return ConfigManager.getInstance().isAgreeInProtocol();
    }

    /**
     * True only for one to three params whose first two entries are non-empty; the third may be
     * missing or empty. Example: {"1","a"} is legal, {"1",""} and {"1","a","b","c"} are not, and
     * an empty or null array is not.
     */
    private static boolean isPrivacyLegal(String... params) {
        return !(params == null || params.length == 0 || params.length > 3 ||
                TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1]));
    }

    //params[0] 标识，1：游戏需要客户端弹一次用户协议和隐私条款，0：游戏不需要弹用户协议和隐私条款
    //params[1] 用户协议地址
    //params[2] 隐私条款地址
    public static void login(final Activity activity, final OnLoginListener listener, final String... params) {
        //设置CP的用户协议、隐私条款信息
        StartupConfig.setup(params);
        // The consent dialog appears only for legal params with flag "1" and no stored consent;
        // everything else, including flag "0", illegal params or consent already given, goes to
        // the else branch. StartupConfig.setup above runs in both cases.
        if (isPrivacyLegal(params) && params[0].equals("1") && !ConfigManager.getInstance().isAgreeInProtocol()) {
            // The dialog content is the privacy layout with its text built by
            // TextUtil.setCheckBoxText from the text and keywords below.
            BaseDialog dialog = new BaseDialog(activity) {
                @Override
                protected View createContentView() {
                    View contentView = View.inflate(getContext(), ResourceIds.LayoutIds.privacy_dialog, null);
                    TextUtil.setCheckBoxText(new TextUtil.Highlight<TextView>() {
                        @Override
                        public TextUtil.Keyword[] keywords() {
                            return getPrivacyKeywords(activity, params);
                        }

                        @Override
                        public String text() {
                            String format = activity.getString(ResourceIds.StringIds.privacy_content_format);
                            // The format string gets "、" plus the privacy policy name when a third
                            // URL exists, else an empty string. Example: params {"1","a","b"}
                            // inserts "、" plus the policy name, {"1","a"} inserts nothing.
                            String str = params.length > 2 && !TextUtils.isEmpty(params[2]) ? String.format("、%s", activity.getString(ResourceIds.StringIds.privacy_policy)) : "";
                            return String.format(format, str);
                        }

                        @Override
                        public TextView target() {
                            return (TextView) contentView.findViewById(ResourceIds.ViewIds.privacy_content);
                        }
                    });
                    return contentView;
                }
            };
            // The dialog cannot be dismissed by back or outside touch, and confirm does not
            // auto-dismiss, so the user must choose agree or disagree and the handlers decide when
            // it closes.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setConfirmAutoDismiss(false);
            dialog.setTitle(activity.getString(ResourceIds.StringIds.privacy_title));
            dialog.setConfirmClickListener(activity.getString(ResourceIds.StringIds.privacy_agree), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //同意用户协议和隐私条款
                    ConfigManager.getInstance().setAgreeInProtocol(true);
                    if (SdkRuntime.isSystemFolderDelay()) {
                        StoragePaths.createDirectories();
                    }
                    if (SdkRuntime.getContext() != null && !DeviceIdHelper.getInstance().isInitialized()) {
                        DeviceIdHelper.getInstance().init(SdkRuntime.getContext(), null);
                    }
                    TalleRelSDK.login(activity, listener);
                    //关闭弹框
                    dialog.dismiss();
                }
            });
            dialog.setCancelClickListener(activity.getString(ResourceIds.StringIds.privacy_disagree), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The privacy listener is told false once and cleared, then the whole process
                    // is killed, so the game cannot continue without consent.
                    if (SdkRuntime.getPrivacyListener() != null) {
                        SdkRuntime.getPrivacyListener().onPrivacyClick(false);
                        SdkRuntime.setPrivacyListener((OnPrivacyListener) null);
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            dialog.show();
        } else {
            // These null checks only run on this branch; the consent dialog branch above uses
            // activity without checking it.
            if (activity == null) {
                throw new RuntimeException("activity can't be null.");
            }
            if (listener == null) {
                throw new RuntimeException("listener can't be null.");
            }
            // Before init the call returns silently and the listener is never called.
            if (!SdkRuntime.isInitialized()) {
                return;
            }
            // LoginActivity.isLoginShowing guards against opening a second login screen while one
            // is already showing.
            if (LoginActivity.isLoginShowing) {
                return;
            }
            // Reports the current consent state to the privacy listener once, then clears it so
            // later logins do not notify again.
            if (SdkRuntime.getPrivacyListener() != null) {
                SdkRuntime.getPrivacyListener().onPrivacyClick(ConfigManager.getInstance().isAgreeInProtocol());
                SdkRuntime.setPrivacyListener((OnPrivacyListener) null);
            }
            ExternalAppBridge.sendAppStartEvent();
            final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            // Permissions are skipped when a previous login was denied them or when SdkRuntime's
            // ignore flag is 1. A denial is stored at onPermissionDenied, so later logins go
            // straight to loginInner; denial and grant both continue the login.
            if (ConfigManager.getInstance().isRefusedPermissionsInLogin() || SdkRuntime.getIgnoreRequestPermission() == 1) {
                loginInner(activity, listener);
            } else {
                PermissionActivity.request(activity, permissions, false, new PermissionCallback() {
                    @Override
                    public void onPermissionDenied() {
                        ConfigManager.getInstance().setRefusedPermissionsInLogin(true);
                        loginInner(activity, listener);
                    }

                    @Override
                    public void onPermissionGranted() {
                        loginInner(activity, listener);
                    }
                });
            }
        }
    }

    /**
     * 一键登录：未绑定手机且未登录时，按全局配置先尝试一键登录，失败后走原登录方式
     */
    public static void login2(final Activity activity, final OnLoginListener listener, final String... params) {
        // A bound phone or an existing login means the plain login flow is used with the same
        // params.
        if (OnePassLoginHelper.getInstance().hasBoundPhone() || OnePassLoginHelper.getInstance().isLoggedIn()) {//已登录或者已绑定就走老的流程
            login(activity, listener, params);
        } else {
            // The global config request is keyed by the activity's hashCode as a string.
            GlobalConfigManager.getInstance().loadConfig(String.valueOf(activity.hashCode()),
                    new GlobalConfigManager.ConfigCallback() {
                        @Override
                        public void onOriginalResult(boolean isSuccess, SdkGlobalConfigInfo globalConfigInfo, String originalResult) {
                            // One-pass login is attempted only when the config load succeeded, the
                            // config is non-null, takePhoneLogin is 1 and a business id is
                            // present; any other result falls back to login with the original
                            // params.
                            if (isSuccess && globalConfigInfo != null && globalConfigInfo.getTakePhoneLogin() == 1 && !TextUtils.isEmpty(globalConfigInfo.getSdkBusinessId())) {
                                OnePassLoginHelper.getInstance().init(activity);
                                OnePassLoginHelper.getInstance().onePass(activity, new QuickLoginTokenListener() {
                                    @Override
                                    public void onGetTokenError(String code, String msg) {
                                        // A token error shows a toast carrying the error message
                                        // and then falls back to the normal login flow.
                                        ToastUtil.show(String.format("一键登录失败（%s）", msg));
                                        login(activity, listener, params);
                                    }

                                    @Override
                                    public void onGetTokenSuccess(String accessCode, String loginToken) {
                                        // The one-pass access code and token are exchanged by
                                        // LoginPresenter; a failed exchange also falls back to
                                        // login.
                                        LoginPresenter loginPresenter = new LoginPresenter(new LoginPresenter.LoginView() {
                                            @Override
                                            public void onLoginFailed() {
                                                login(activity, listener, params);
                                            }

                                            @Override
                                            public void onLoginSuccess() {
                                                // A successful one-pass login counts as consent: the
                                                // same steps as agreePrivacy run, and the privacy
                                                // listener is told true and cleared.
                                                ConfigManager.getInstance().setAgreeInProtocol(true);
                                                if (SdkRuntime.isSystemFolderDelay()) {
                                                    StoragePaths.createDirectories();
                                                }
                                                if (SdkRuntime.getContext() != null && !DeviceIdHelper.getInstance().isInitialized()) {
                                                    DeviceIdHelper.getInstance().init(SdkRuntime.getContext(), null);
                                                }

                                                if (SdkRuntime.getPrivacyListener() != null) {
                                                    SdkRuntime.getPrivacyListener().onPrivacyClick(true);
                                                    SdkRuntime.setPrivacyListener((OnPrivacyListener) null);
                                                }
                                                // The login listener and startup params are stored
                                                // here because this path bypasses login and
                                                // loginInner, which normally set them.
                                                SdkRuntime.setLoginListener(listener);
                                                StartupConfig.setup(params);
                                                ConfigManager.getInstance().setUserLogout(false);//解除游客锁定
                                                Intent intent;
                                                intent = new Intent("com.tallerel.sdk.LOGIN_SUCCESS");//登录成功
                                                if (UserManager.getIsAppReg() == 1) {//游客升级
                                                    intent.putExtra("com.tallerel.sdk.LOGIN_SUCCESS_BROADCAST_TYPE", 1);
                                                }
                                                // The LOGIN_SUCCESS broadcast carries the type extra
                                                // 1 only when UserManager.getIsAppReg() is 1;
                                                // otherwise the intent has no extras.
                                                BroadcastUtil.sendBroadcast(intent);
                                                // Sub-account handling runs only when a current user
                                                // is present after the presenter's login.
                                                if (UserManager.getUser() != null) {
                                                    AppUtil.handleSubAccount();//处理子账号
                                                }
                                            }
                                        });
                                        loginPresenter.login(accessCode, loginToken);
                                    }
                                });
                            } else {
                                login(activity, listener, params);
                            }
                        }
                    });
        }
    }

    /**
     * Runs on the UI thread of the activity. When the report setting is -1 the remote config is
     * reloaded first and this method re-enters on success; otherwise the companion app check
     * decides whether the authorization dialog is needed before loginNow.
     */
    private static void loginInner(final Activity activity, final OnLoginListener listener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The download task and login listener are set up before any branch, so every path
                // to loginNow or LoginActivity has the listener in place.
                SdkRuntime.initDownloadTask();
                SdkRuntime.setLoginListener(listener);
                int isReprotStatisByApp = RemoteConfig.getInstance().isReportStatisByApp();//-1关闭，0开启,1开启APP授权
                if (isReprotStatisByApp != -1) {
                	boolean hasRightAppVersion = false;
                	try {
                		// The companion app counts only if its package is installed with a version
                		// code of at least 1030; NameNotFoundException leaves hasRightAppVersion
                		// false.
                		PackageInfo boxInfo = SdkRuntime.getContext().getPackageManager().getPackageInfo("com.btshidai.android", 0);
                		if(boxInfo != null && boxInfo.versionCode >= 1030) {
                			hasRightAppVersion = true;
                		}
                	}catch (PackageManager.NameNotFoundException e) {
                		LogUtil.d("盒子不存在或版本不对");
                	}
                	LogUtil.d("sdkstatis", "--hasRightAppVersion="+hasRightAppVersion);
                	// Without a suitable companion app the login proceeds normally, whatever the
                	// report setting is.
                	if(!hasRightAppVersion) {
                		loginNow(activity, listener);
                	}else {
                		LogUtil.d("sdkstatis", "--isReprotStatisByApp(开启APP授权)="+isReprotStatisByApp);
                		// A value of 1 takes the authorization path; 0 falls to the else branch
                		// below and logs in normally.
                		if (isReprotStatisByApp==1) {
                			// A stored authorization success skips the wait dialog and enables the
                			// bridge directly.
                			if (ConfigManager.getInstance().isInvokeAppAuthSuccess()) {
                				ExternalAppBridge.enabled = true;
                				loginNow(activity, listener);
                			} else {
                				// The wait dialog drives the next step: app not installed
                				// dismisses and logs in normally, an auth result with no user logs
                				// in normally, an auth result with a user opens LoginActivity with
                				// that user, and onAuthFailed only shows a toast and leaves the
                				// dialog open.
                				final AuthWaitDialog authDialog = new AuthWaitDialog(activity);
                				authDialog.setAuthListener(new AuthWaitDialog.AuthListener() {
                					@Override
                					public void onAppNotInstalled() {
                						authDialog.dismiss();
                						loginNow(activity, listener);
                					}
                					
                					@Override
                					public void onAuthSuccess(final UserInfo userInfo) {
                						if (userInfo==null) {//授权失败,走原来流程
                							authDialog.dismiss();
                							ToastUtil.show(activity.getString(ResourceIds.StringIds.auth_no_user_tip));
                							ExternalAppBridge.enabled = true;
                	                        // The success flag is stored even when no user came
                	                        // back, so the next login skips the dialog at the
                	                        // check above.
                	                        ConfigManager.getInstance().setInvokeAppAuthSuccess(true);
                							loginNow(activity, listener);
                						} else {//授权成功
                							// The dialog stays up for 3000 ms before the flags are
                							// set, LoginActivity is started with the userinfo
                							// extra and the dialog is dismissed, all on the main
                							// thread.
                							CallbackDispatcher.runOnMainThreadDelayed(new Runnable() {
                	                            @Override
                	                            public void run() {
                									ExternalAppBridge.enabled = true;
                									ConfigManager.getInstance().setInvokeAppAuthSuccess(true);
                									Intent intent = new Intent(activity, LoginActivity.class);
                									intent.putExtra("userinfo", userInfo);
                									activity.startActivity(intent);
                									authDialog.dismiss();
                                                }
                                            }, 3000);
                						}
                					}
                					
                					@Override
                					public void onAuthFailed() {
                						ToastUtil.show(activity.getString(ResourceIds.StringIds.auth_failed_tip));
                					}
                				});
                				authDialog.show();
                			}
						}else {
                			loginNow(activity, listener);
                		}

                    }
                } else {
    				// Shown while the config is fetched; its message is the load tip followed by
    				// the retry suffix, unless either is empty or the tip already ends with the
    				// suffix. Example: tip "X" and suffix "Y" give "XY"; tip "XY" stays "XY".
    				final ProgressDialog progressDialog = new ProgressDialog(activity);
    				String perfix = activity.getString(ResourceIds.StringIds.load_config_tip);
    				String suffix = activity.getString(ResourceIds.StringIds.retry_suffix);
    				final String tips = !TextUtils.isEmpty(perfix) && !TextUtils.isEmpty(suffix)
    						&& !perfix.endsWith(suffix) ? perfix + suffix : perfix;
    				progressDialog.setMessage(tips);
    				progressDialog.show();
    				new Thread(new Runnable() {
    				    @Override
    				    public void run() {
    				        // The config request runs on a new background thread. On success
    				        // loginInner is called again, which posts back to the UI thread and
    				        // reads the refreshed setting; on failure only a toast is shown and
    				        // the login stops.
    				        BaseResponsePackage response = new ConfigRequest().request();
    				        if (response != null && response.isSuccess()) {
    				            loginInner(activity, listener);
    				        } else {
    				            ToastUtil.show(String.format("%s(load config error)", activity.getString(ResourceIds.StringIds.request_failed)));
    				        }
    				        // The progress dialog is dismissed only while the activity is neither
    				        // finishing nor destroyed and the dialog is still showing.
    				        if (!activity.isFinishing() && !activity.isDestroyed()
    				                && progressDialog.isShowing()) {
    				            progressDialog.dismiss();
    				        }
    				    }
    				}).start();
                }

            }
        });
    }

    private static void loginNow(final Activity activity, final OnLoginListener listener) {
        CallbackDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cache mode 1 reads the user stored per package; any other mode reads the generic
                // cached user.
                UserInfo userInfo = RemoteConfig.getInstance().getUserCacheMode() == 1 ? UserCache.readUserByPackage() : UserCache.readCachedUser();
                // When real-name before login is on, the cached user is ignored and the real-name
                // tip, age tip and identity steps run first.
                if (RemoteConfig.getInstance().getRealNameBeforeLogin() == 1) {//开启登录前实名认证
                    showRealNameDialog(activity);
                } else {//不开启登录前实名认证
                    // With no cached user, a non-null id config whose realNameAuthRegBefore is 0
                    // goes to checkConfigToLogin; a null config or any other value opens identity
                    // collection before registration.
                    if (userInfo == null) {
                        IdConfigInfo infoId = RemoteConfig.getInstance().getIdConfigInfo();
                        if (infoId != null && infoId.getRealNameAuthRegBefore() == 0) {
                            checkConfigToLogin(activity);
                        } else {
                            Intent intent = new Intent(activity, IdentityCollectBeforeRegisterActivity.class);
                            activity.startActivity(intent);
                        }
                    } else {//存在缓存用户，直接走登录界面
                        // A cached user opens LoginActivity with no loginType extra.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Logs in by a unique id without an activity: a throwaway thread first calls
     * DanjiLoginRequest, then a token login with the returned name, token and id. Only when both
     * succeed and a current user exists is success reported with that user's cp id, cp token and
     * new-user flag; any failed step falls through to notifyLoginFailed with the request-failed
     * text joined to the retry suffix.
     */
    public static void loginSingle(final String uniId, final OnLoginListener listener) {
        if (listener == null) {
            throw new RuntimeException("listener can't be null.");
        }
        // A null listener throws, but before init the call returns without calling the listener.
        if (!SdkRuntime.isInitialized()) {
            return;
        }
        SdkRuntime.initDownloadTask();
        SdkRuntime.setLoginListener(listener);
        new Thread() {
            @Override
            public void run() {
                DanjiLoginRequest request = new DanjiLoginRequest().loginDanji(uniId);
                if (request.isSuccess() && request.getUserInfo() != null) {
                    UserInfo userInfo = request.getUserInfo();
                    TokenLoginRequest request1 = new TokenLoginRequest().login(userInfo.getUserName(), userInfo.getToken(), userInfo.getUserId(), null, null);
                    if (request1.isSuccess() && request1.getUserInfo() != null) {
                        UserManager.setUser(request1.getUserInfo());
                        ConfigManager.getInstance().setUserLogout(false);
                        // The broadcast goes out before the success callback, and the early return
                        // keeps the failure callback below from also firing.
                        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.LOGIN_SUCCESS"));
                        UserInfo loginUser = UserManager.getUser();
                        if (loginUser != null) {
                            CallbackDispatcher.notifyLoginSuccess(loginUser.getCpuid(), loginUser.getCpAppToken(), loginUser.getIsNewUser());
                            return;
                        }
                    }
                }

                CallbackDispatcher.notifyLoginFailed(TextUtil.join(SdkRuntime.getContext().getString(ResourceIds.StringIds.request_failed),
                        SdkRuntime.getContext().getString(ResourceIds.StringIds.retry_suffix)));
            }
        }.start();
    }

    public static void logout() {
        // Requires init and a registered logout listener; without a listener the user stays logged
        // in.
        if (!SdkRuntime.isInitialized()) {
            return;
        }
        if (mOnLogoutListener != null) {
            // Clears the user, marks the logout in ConfigManager, releases the floating view and
            // only then calls the listener, so the listener sees the logged-out state.
            UserManager.logout();
            ConfigManager.getInstance().setUserLogout(true);
            if (sFloatViewHelper != null) {
                sFloatViewHelper.release();
                sFloatViewHelper = null;
            }
            mOnLogoutListener.onLogoutSuccess();
        }
    }

    public static void pay(final Activity activity, final PayInfo payInfo, OnPayListener listener) {

        // This report is sent before the argument checks, so it goes out even when the call then
        // throws or returns early.
        reportSemInfo("10000", 0, "login");

        if (activity == null) {
            throw new RuntimeException("activity can't be null.");
        }
        if (payInfo == null) {
            throw new RuntimeException("payInfo can't be null.");
        }
        if (listener == null) {
            throw new RuntimeException("listener can't be null.");
        }
        if (!SdkRuntime.isInitialized()) {
            return;
        }
        // Paying needs a logged-in user with a non-empty sub-account name; otherwise a
        // not-logged-in toast is shown and the listener is never called.
        if (!UserManager.isLoggedIn() || TextUtils.isEmpty(UserManager.getSubAccountName())) {
            ToastUtil.show(activity.getString(ResourceIds.StringIds.not_login_tip));
            return;
        }
        // An active PayActivity blocks a second payment screen, again without calling the
        // listener.
        if (PayActivity.isActive) {
            return;
        }
        // Server pay data is reset to an empty string before the intercept check and before
        // payInfo is passed to PayActivity.
        payInfo.setServerPayData("");
        // PayInterceptHelper decides whether payment may start. On success the listener is stored
        // and PayActivity is opened on the main thread with the payInfo extra; on failure only its
        // message is toasted and the listener is not called.
        PayInterceptHelper.getInstance().start(activity, new PayInterceptHelper.ResultListener() {
            @Override
            public void onSuccess() {
                CallbackDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkRuntime.setPayListener(listener);
                        Intent intent = new Intent(activity, PayActivity.class);
                        intent.putExtra("payinfo", payInfo);
                        activity.startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * isReportSem is only logged here; the channel event request is executed in every case, and
     * its outcome is only logged.
     */
    public static void reportSemInfo(final String channelId, final int money, final String eventType) {
        LogUtil.d("TALLEREL-SDK", "reportSemInfo,channelId:" + channelId + ",money:" + money + ",eventType:" + eventType);
        LogUtil.d("TALLEREL-SDK", "是否开启sem上报:" + RemoteConfig.getInstance().isReportSem());
        // HttpClient runs doRequest and then passes the request object to onFinish, where success
        // or failure is logged with the server message.
        HttpClient.execute(new HttpClient.RequestTask<ChannelEventRequest>() {
            @Override
            protected ChannelEventRequest doRequest() {
                return new ChannelEventRequest().reportChannelEvent(channelId, money, eventType);
            }
        }, new HttpClient.ResponseCallback<ChannelEventRequest>() {
            @Override
            protected void onFinish(ChannelEventRequest request) {
                if (request.isSuccess()) {
                    LogUtil.d("TALLEREL-SDK", "sem上报成功，结果=" + request.getMessage());
                } else {
                    LogUtil.d("TALLEREL-SDK", "sem上报失败，结果=" + request.getMessage());
                }
            }
        });

    }

    /**
     * Uploads the role through AppUtil; unlike setRoleInfo it does not store the role in
     * SdkRuntime.
     */
    public static void sendRoleInfo(RoleInfo roleInfo) {
        AppUtil.uploadRoleInfo(roleInfo);
    }

    public static void setOnLogoutListener(OnLogoutListener listener) {
        // Replaces any earlier listener; passing null makes logout() a no-op.
        mOnLogoutListener = listener;
    }

    public static void setOnPrivacyListener(final OnPrivacyListener listener) {
        // The listener is stored by a posted main-thread task; login and the disagree handler each
        // notify it once and then clear it.
        CallbackDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkRuntime.setPrivacyListener(listener);
            }
        });
    }

    public static void setRoleInfo(RoleInfo roleInfo) {
        // Stores the role in SdkRuntime without uploading it.
        SdkRuntime.setRoleInfo(roleInfo);
    }

    /**
     * Second step of the real-name chain: with no age tip configured it goes straight to
     * showIdCollectDialog, otherwise a non-cancelable tip whose confirm button continues to it.
     */
    private static void showAgeDialog(Activity activity) {
        IdConfigInfo configInfo = RemoteConfig.getInstance().getIdConfigInfo();
        if (configInfo == null || TextUtils.isEmpty(configInfo.getAgeTip())) {
            showIdCollectDialog(activity);
        } else {
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setMessage(configInfo.getAgeTip());
            dialog.setTitleText(activity.getString(ResourceIds.StringIds.age_tip_title));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveButton(activity.getString(ResourceIds.StringIds.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIdCollectDialog(activity);
                }
            });
            dialog.show();
        }
    }

    /**
     * Standalone age notice: it shows nothing when no tip is configured, and its confirm button
     * has only text, so confirming leads to no further step.
     */
    public static void showAgeNote(Activity activity) {
        Log.e("tester", "适龄提示界面showAgeNote");
        IdConfigInfo configInfo = RemoteConfig.getInstance().getIdConfigInfo();
        if (configInfo != null && !TextUtils.isEmpty(configInfo.getAgeTip())) {
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setMessage(configInfo.getAgeTip());
            dialog.setTitleText(activity.getString(ResourceIds.StringIds.age_tip_title));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveText(activity.getString(ResourceIds.StringIds.confirm));
            dialog.show();
        }
    }

    public static void showFloatView(final Activity activity) {
        // Shows the floating view only after init, for a logged-in user and when FloatManager does
        // not already report the activity as active.
        if (activity == null) {
            throw new RuntimeException("activity can't be null.");
        }
        if (!SdkRuntime.isInitialized()) {
            return;
        }
        if (!UserManager.isLoggedIn()) {
            return;
        }
        if (FloatManager.isActivityActive(activity)) {
            return;
        }
        CallbackDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A new FloatManager is created on the main thread and stored in the static field
                // that logout and exit release; any exception from show() is ignored.
                sFloatViewHelper = new FloatManager(activity);
                try {
                    sFloatViewHelper.show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Last step of the chain. A real-name-before-login setting of 1 without completed identity
     * opens identity collection; otherwise LoginActivity. Via loginNow the setting is always 1
     * here, so the LoginActivity branch means identity already succeeded.
     */
    private static void showIdCollectDialog(Activity activity) {
        LogUtil.d("TALLEREL-SDK", "是否完成实名：" + ConfigManager.getInstance().isIdentitySuccess());
        if (RemoteConfig.getInstance().getRealNameBeforeLogin() == 1 && !ConfigManager.getInstance().isIdentitySuccess()) {//弹实名
            Intent aftercheckintent = new Intent(activity, IdentityCollectBeforeRegisterActivity.class);
            activity.startActivity(aftercheckintent);
        } else {//登录界面
            Intent aftercheckintent = new Intent(activity, LoginActivity.class);
            activity.startActivity(aftercheckintent);
        }
    }

    /**
     * First step of the chain started by loginNow: with no real-name tip configured it moves
     * straight to the age step, otherwise a non-cancelable dialog whose confirm button does.
     */
    private static void showRealNameDialog(Activity activity) {
        IdConfigInfo configInfo = RemoteConfig.getInstance().getIdConfigInfo();
        if (configInfo == null || TextUtils.isEmpty(configInfo.getRealNameAuthRegBeforeTip())) {
            showAgeDialog(activity);
        } else {
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setMessage(configInfo.getRealNameAuthRegBeforeTip());
            dialog.setTitleText(activity.getString(ResourceIds.StringIds.real_name_tip_title));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveButton(activity.getString(ResourceIds.StringIds.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAgeDialog(activity);
                }
            });
            dialog.show();
        }
    }

    /**
     * Null arguments become empty strings and are passed to the token login in the order userId,
     * token, sign. The result is read as soon as login(...) returns, the same way loginSingle uses
     * it.
     */
    public static boolean silentLogin(String userId, String token, String sign) {
        final boolean[] flag = {false};
        userId = userId == null ? "" : userId;
        token = token == null ? "" : token;
        sign = sign == null ? "" : sign;
        TokenLoginRequest request = new TokenLoginRequest().login(userId, token, sign, null, null);
        // A successful login sets the user and clears the logout flag even when the method then
        // returns false.
        if (request.isSuccess() && request.getUserInfo() != null) {
            UserInfo userInfo = request.getUserInfo();
            UserManager.setUser(userInfo);
            ConfigManager.getInstance().setUserLogout(false);//解除游客锁定
            List<SubAccountInfo> arrAlt = userInfo.getAltList();
            // True is returned only when the user has at least one sub-account; the first one
            // becomes current and is saved as that user's latest sub-account id. Example: a login
            // returning two sub-accounts selects the first and returns true, while one returning
            // none returns false.
            if (arrAlt != null && arrAlt.size() != 0) {
                SubAccountInfo accountInfo = arrAlt.get(0);
                UserManager.setSubAccount(accountInfo);
                ConfigManager.getInstance().setLatestSubAccount(userInfo.getUserId(), arrAlt.get(0).getAltId());//有子账号，默认设一个
                flag[0] = true;
            }
        }
        return flag[0];
    }
}
