/*
 * Static entry point that a host game calls to reach a plugin held in SdkState, covering privacy
 * consent, login, logout, account switch and deletion, payment, role reports, extension functions,
 * exit and Activity lifecycle forwarding. Most account and payment calls follow the same path:
 * return early outside the main process, show a toast if the plugin is not initialized or no user
 * is logged in, reject null arguments, then hand a Runnable to CallbackNotifier.post. That
 * Runnable records the top Activity and any listener in SdkState before calling the plugin, so the
 * plugin can find them when it reports back. onApplicationCreate has to run before the rest. login
 * has to succeed before pay, switchAccount, deleteAccount or the role reports will do anything.
 */
package com.lorvetor.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lorvetor.sdk.bridge.SDKConfig;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.dialog.PrivacyDialog;
import com.lorvetor.sdk.oaid.OaidManager;
import com.lorvetor.sdk.pay.CallbackNotifier;
import com.lorvetor.sdk.pay.FunctionDispatcher;
import com.lorvetor.sdk.pay.PathConfig;
import com.lorvetor.sdk.pay.PayHelper;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.util.AgreementUtils;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.DebugLog;
import com.lorvetor.sdk.util.ResourceIds;
import com.lorvetor.sdk.util.ToastUtil2;

import java.util.Hashtable;

/**
 * xw sdk类, 整个sdk通过此类对外提供功能.
 */
public class XwSDK {

	/**
	 * 玩家同意了隐私协议.
	 */
	public static void agreePrivacy() {

		DebugLog.traceEntry();
		// Fails fast when called off the main thread, before any settings are written.
		AppUtils.assertMainThread("agreePrivacy函数需要在主线程中执行.");

		DebugLog.log("XwSDK.agreePrivacy->invoke");

		// When folder setup was deferred, it happens here, once the player has given consent.
		if (SdkState.isInitSystemFolderDelay()) {
			PathConfig.initFolders();
		}

		// Reads the stored flag before overwriting it, so already shows whether consent had been
		// given before this call.
		boolean already = AppSettings.getInstance().isAgreePrivacy();
		AppSettings.getInstance().setAgreePrivacy(true);

		// OAID handling gets the consent too, even when no plugin is set.
		OaidManager.agreePrivacy();

		// 通知plugin
		if (SdkState.getSdkPlugin() != null) {
			// The plugin is notified twice: once without arguments, then with a flag that is true
			// only the first time consent is recorded. If agreePrivacy is called again, the second
			// call gets false.
			SdkState.getSdkPlugin().onAgreePrivacy();
			SdkState.getSdkPlugin().onAgreePrivacy(!already);
		}
	}

	/**
	 * 是否支持账号注销功能.
	 *
	 * @param activity Activity实例, 用于承载界面.
	 * @return true代表当前渠道支持注销功能, false代表不支持.
	 */
	public static boolean isDeleteAccountSupport(final Activity activity) {
		// Returns false, with no toast, when called outside the main process. When the plugin is
		// not initialized it shows a toast and returns the default false.
		DebugLog.traceEntry();

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.isDeleteAccountSupport->notAppProcess.");
			return false;
		}

		boolean support = false;
		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		} else {
			// The null check applies only after initialization, so an uninitialized SDK returns
			// false even for a null activity.
			if (activity == null) {
				throw new IllegalArgumentException("activity参数不能为null.");
			}
			DebugLog.log("XwSDK.isDeleteAccountSupport. activity=" + activity);
			/////////////////////////////////////////////////////
			support = SdkState.getSdkPlugin().isDeleteAccountSupport(activity);
		}

		return support;
	}

	/**
	 * 删除账号.
	 *
	 * @param activity Activity实例, 用于承载界面.
	 */
	public static void deleteAccount(final Activity activity) {
		// Checks run in a fixed order: process, initialization, login, then a non-null activity.
		// Each failure shows its own toast, except the process check, which only logs.
		DebugLog.traceEntry();

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.deleteAccount->notAppProcess.");
			return;
		}

		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		}
		else if (isLogin() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.deleteAccountNotLoginTips);
		}
		else {
			if (activity == null) {
				throw new IllegalArgumentException("activity参数不能为null.");
			}
			DebugLog.log("XwSDK.deleteAccount. activity="+activity);
			/////////////////////////////////////////////////////
			CallbackNotifier.post(new Runnable() {
				@Override
				public void run() {
					SdkState.setTopActivity(activity);
					SdkState.getSdkPlugin().deleteAccount(activity);
				}
			});
		}
	}

	/**
	 * 显示隐私协议.
	 *
	 * @param activity       Activity实例, 用于承载隐私协议对话框.
	 * @param privacyListener 隐私协议监听器
	 */
	public static void showPrivacyDialog(Activity activity, final OnPrivacyListener privacyListener) {
		// Before initialization this returns silently: the listener is neither stored nor called,
		// so the caller gets no result at all.
		if (SdkState.isPluginInitialized() == false) {
			return;	//自身初始化完成, 才允许这样调用.
		}
		DebugLog.log("XwSDK.showPrivacyDialog. activity=" + activity);
		/////////////////////////////////////////////////////
		CallbackNotifier.post(new Runnable() {
			@Override
			public void run() {
				// The listener is kept in SdkState rather than handed to the dialog. In the branch
				// below it is read back from there, so a later call replaces the listener of an
				// earlier one.
				SdkState.setPrivacyListener(privacyListener);

				// 未同意且配置了协议时弹出协议(已在显示则不重复弹出), 否则直接回调
				if (AppSettings.getInstance().isAgreePrivacy() == false && AgreementUtils.hasPrivacyAgreement()) {
					// sPrivacyShowing is a static flag on PrivacyDialog, so a second request while
					// a dialog is open only swaps the stored listener and does not open another
					// dialog.
					if (PrivacyDialog.sPrivacyShowing == false) {
						final PrivacyDialog dialog = new PrivacyDialog(activity);
						dialog.show();
					}
				}
				else {
					// 已同意或者未配置
					if (SdkState.getPrivacyListener() != null) {
						// Reached when consent was already given or AgreementUtils reports no
						// privacy agreement; either way the result is reported as true at once.
						SdkState.getPrivacyListener().onResult(true);
					}
				}
			}
		});
	}

	/**
	 * 是否支持账号切换.
	 *
	 * @param activity Activity实例, 用于承载界面.
	 * @return true代表支持账号切换, false代表不支持.
	 */
	public static boolean isSwitchAccountSupport(final Activity activity) {
		// Mirrors isDeleteAccountSupport: false outside the main process or before initialization,
		// otherwise the plugin's answer, obtained synchronously.
		DebugLog.traceEntry();

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.isSwitchAccountSupport->notAppProcess.");
			return false;
		}

		boolean support = false;
		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		} else {
			if (activity == null) {
				throw new IllegalArgumentException("activity参数不能为null.");
			}
			DebugLog.log("XwSDK.isSwitchAccountSupport. activity=" + activity);
			/////////////////////////////////////////////////////
			support = SdkState.getSdkPlugin().isSwitchAccountSupport(activity);
		}

		return support;
	}

	/**
	 * 切换账号请求.
	 *
	 * @param activity Activity实例, 用于承载界面.
	 */
	public static void switchAccount(final Activity activity) {
		// Same checks as deleteAccount, in the same order, but with the switch-specific
		// not-logged-in toast.
		DebugLog.traceEntry();

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.switchAccount->notAppProcess.");
			return;
		}

		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		}
		else if (isLogin() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.switchAccountNotLoginTips);
		}
		else {
			if (activity == null) {
				throw new IllegalArgumentException("activity参数不能为null.");
			}
			DebugLog.log("XwSDK.switchAccount. activity="+activity);
			/////////////////////////////////////////////////////
			CallbackNotifier.post(new Runnable() {
				@Override
				public void run() {
					SdkState.setTopActivity(activity);
					SdkState.getSdkPlugin().switchAccount(activity);
				}
			});
		}
	}

	/**
	 * 用户是否已登录.
	 *
	 * @return true表示用户已登录.
	 */
	public static boolean isLogin() {
		DebugLog.traceEntry();

		// Login state comes only from whether SdkState holds user info. Both logout variants clear
		// it, so isLogin turns false once their posted Runnable has run.
		return SdkState.hasUserInfo();
	}

	/**
	 * 去让用户登录.
	 * SDK未初始化时不会登录.
	 *
	 * @param activity      Activity实例, 用于承载界面.
	 * @param loginListener 登陆回调.
	 */
	public static synchronized void login(final Activity activity, final OnLoginListener loginListener) {
		// Synchronized on the class, so a login call cannot overlap another login, loginSingle or
		// pay call in progress, though each one only posts the real work.
		DebugLog.traceEntry();

		loginNow(activity, loginListener);
	}

	private static void loginNow(final Activity activity, final OnLoginListener loginListener) {
		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.login->notAppProcess.");
			return;
		}

		// Runs before the initialization check, so it happens even when the login is then rejected
		// with the uninitialized toast.
		AppUtils.beforeLogin();

		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		} else {
			if (activity == null) {
				throw new IllegalArgumentException("activity不能为null.");
			}
			if (loginListener == null) {
				throw new IllegalArgumentException("onLoginListener不能为null.");
			}
			DebugLog.log("XwSDK.login. activity=" + activity);
			/////////////////////////////////////////////////////
			CallbackNotifier.post(new Runnable() {
				@Override
				public void run() {
					// The listener is stored before plugin.login runs, so a result the plugin
					// reports back through SdkState can reach this caller.
					SdkState.setTopActivity(activity);
					SdkState.setLoginListener(loginListener);
					SdkState.getSdkPlugin().login(activity);
				}
			});
		}
	}

	/**
	 * Same flow as login; pth is forwarded unchanged to the plugin's loginSingle as uniqueId.
	 */
	public static synchronized void loginSingle(final Activity activity, final String pth, final OnLoginListener loginListener) {
		DebugLog.traceEntry();

		loginSingleNow(activity, pth, loginListener);
	}

	private static void loginSingleNow(final Activity activity, final String uniqueId, final OnLoginListener loginListener) {
		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.loginSingle->notAppProcess.");
			return;
		}

		AppUtils.beforeLogin();

		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		} else {
			if (activity == null) {
				throw new IllegalArgumentException("activity不能为null.");
			}
			if (loginListener == null) {
				throw new IllegalArgumentException("onLoginListener不能为null.");
			}
			DebugLog.log("XwSDK.loginSingle. activity=" + activity);
			/////////////////////////////////////////////////////
			CallbackNotifier.post(new Runnable() {
				@Override
				public void run() {
					SdkState.setTopActivity(activity);
					SdkState.setLoginListener(loginListener);
					// Only the plugin entry point differs from loginNow: loginSingle receives the
					// extra uniqueId.
					SdkState.getSdkPlugin().loginSingle(activity, uniqueId);
				}
			});
		}
	}

	/**
	 * 登出.
	 *
	 * @param activity       Activity实例, 用于承载界面.
	 * @param logoutListener 登出回调.
	 */
	@Deprecated
	public static void logout(final Activity activity, final OnLogoutListener logoutListener) {
		// Unlike the other logout, this one does not require a logged-in user, and it calls
		// logoutListener directly instead of going through the listener registered in SdkState.
		DebugLog.traceEntry();

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.logout->notAppProcess.");
			return;
		}

		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		} else {
			if (activity == null) {
				throw new IllegalArgumentException("activity参数不能为null.");
			}
			DebugLog.log("XwSDK.logout. activity=" + activity);
			/////////////////////////////////////////////////////
			CallbackNotifier.post(new Runnable() {
				@Override
				public void run() {
					// User info is cleared before the plugin's logout, so isLogin already reports
					// false while the plugin does its work.
					SdkState.setUserInfo((UserInfo) null);
					SdkState.setTopActivity(activity);
					SdkState.getSdkPlugin().logout(activity);

					if (logoutListener != null) {
						// Called with null right after plugin.logout returns, whatever the plugin
						// did; a null listener is skipped.
						logoutListener.onLogout(null);
					}
				}
			});
		}
	}

	/**
	 * 登出.
	 *
	 * @param activity Activity实例, 用于承载界面.
	 */
	public static void logout(final Activity activity) {
		// Same as the deprecated overload, minus the direct callback. Any notice must come from
		// the plugin, for example through the listener set with setOnSdkLogoutListener.
		DebugLog.traceEntry();

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.logout->notAppProcess.");
			return;
		}

		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		} else {
			if (activity == null) {
				throw new IllegalArgumentException("activity参数不能为null.");
			}
			DebugLog.log("XwSDK.logout. activity=" + activity);
			/////////////////////////////////////////////////////
			CallbackNotifier.post(new Runnable() {
				@Override
				public void run() {
					SdkState.setUserInfo((UserInfo) null);
					SdkState.setTopActivity(activity);
					SdkState.getSdkPlugin().logout(activity);
				}
			});
		}
	}

	/**
	 * 设置游戏系统的Activity.
	 *
	 * @param activity 游戏Activity实例.
	 */
	public static void setGameMainActivity(Activity activity) {
		DebugLog.traceEntry();

		// Stores the current Activity, a separate SdkState slot from the top Activity that the
		// other calls set; no process, thread or null check is made.
		SdkState.setCurrentActivity(activity);
	}

	/**
	 * 设置SDK登出监听器.
	 *
	 * @param logoutListener 注册的登出监听器实例.
	 */
	public static void setOnSdkLogoutListener(final OnLogoutListener logoutListener) {
		DebugLog.traceEntry();

		// The listener is stored immediately and then forwarded to the plugin later. No process or
		// initialization check comes first, so the posted Runnable relies on SdkState already
		// holding a plugin.
		SdkState.setLogoutListener(logoutListener);

		/////////////////////////////////////////////////////
		CallbackNotifier.post(new Runnable() {
			@Override
			public void run() {
				SdkState.getSdkPlugin().onSetSdkLogoutListener(logoutListener);
			}
		});
	}

	/**
	 * 设置账号删除回调监听器.
	 */
	public static void setOnAccountDeleteListener(final OnAccountDeleteListener deleteListener) {
		DebugLog.traceEntry();

		// Same store-then-forward pattern as setOnSdkLogoutListener, for account deletion events.
		SdkState.setAccountDeleteListener(deleteListener);

		/////////////////////////////////////////////////////
		CallbackNotifier.post(new Runnable() {
			@Override
			public void run() {
				SdkState.getSdkPlugin().onSetAccountDeleteListener(deleteListener);
			}
		});
	}

	/**
	 * 设置账号切换监听器.
	 */
	public static void setOnAccountSwitchListener(final OnAccountSwitchListener accountSwitchListener) {
		DebugLog.traceEntry();

		// Same store-then-forward pattern, for account switch events.
		SdkState.setAccountSwitchListener(accountSwitchListener);

		/////////////////////////////////////////////////////
		CallbackNotifier.post(new Runnable() {
			@Override
			public void run() {
				SdkState.getSdkPlugin().onSetAccountSwitchListener(accountSwitchListener);
			}
		});
	}

	/**
	 * 充值.
	 *
	 * 重要提示：
	 * 调用此方法之前，SDK需要先初始化完成并且用户已经登录.
	 *
	 * @param activity    Activity实例, 用于承载界面.
	 * @param payInfo     支付信息, 游戏传递给SDK.
	 * @param payListener 支付回调, SDK传递给游戏.
	 */
	public static synchronized void pay(final Activity activity, final PayInfo payInfo, final OnPayListener payListener) {
		// Synchronized like login. Beyond the process, initialization and login gates, all three
		// arguments must be non-null, or IllegalArgumentException is thrown on the caller's
		// thread.
		DebugLog.traceEntry();

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.pay->notAppProcess.");
			return;
		}

		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		}
		else if (isLogin() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.payNotLoginTips);
		}
		else {
			if (activity == null) {
				throw new IllegalArgumentException("activity不能为null.");
			}
			if (payInfo == null) {
				throw new IllegalArgumentException("payInfo不能为null.");
			}
			if (payListener == null) {
				throw new IllegalArgumentException("onPayListener不能为null.");
			}
			DebugLog.log("XwSDK.pay. activity="+activity);
			/////////////////////////////////////////////////////
			payInfo.setServerPayData("");
			CallbackNotifier.post(new Runnable() {
				@Override
				public void run() {
					payInfo.getOrderId();
					payInfo.getPrice();
					SdkState.setTopActivity(activity);
					// The pay listener is stored before PayHelper.pay, so the result can find it
					// through SdkState.
					SdkState.setPayListener(payListener);
					PayHelper.getInstance().pay(activity, payInfo);
				}
			});
		}
	}

	/**
	 * 上报进入游戏事件.
	 *
	 * @param roleInfo 角色信息.
	 */
	public static void onEnterGame(final RoleInfo roleInfo) {
		// Checks initialization before the process, and checks the process with the application
		// context because there is no Activity argument. An uninitialized SDK therefore shows a
		// toast even in a child process.
		DebugLog.traceEntry();

		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		} else {
			// 避免子进程启动
			if (!AppUtils.isMainProcess(SdkState.getAppContext())) {
				DebugLog.log("xwsdk", "XwSDK.onEnterGame->notAppProcess.");
				return;
			}

			if (XwSDK.isLogin() == false) {
				ToastUtil2.showToast(ResourceIds.StringRes.notLoginTips);
			} else {
				if (roleInfo == null) {
					throw new IllegalArgumentException("roleInfo参数不能为null.");
				}
				// Overwrites the type on the caller's RoleInfo, so the same object later passed to
				// onRoleCreate or onRoleInfoChange gets a different type.
				roleInfo.setType(RoleInfo.TYPE_ENTER_GAME);

				DebugLog.log("XwSDK.onEnterGame->roleInfo=" + roleInfo.toString());
				/////////////////////////////////////////////////////
				AppUtils.reportRoleInfo(roleInfo);
				CallbackNotifier.post(new Runnable() {
					@Override
					public void run() {
						SdkState.getSdkPlugin().onEnterGame(roleInfo);
					}
				});
			}
		}
	}

	/**
	 * 上报创建角色事件.
	 *
	 * @param roleInfo 角色信息.
	 */
	public static void onRoleCreate(final RoleInfo roleInfo) {
		// Identical to onEnterGame except for the type stamped on the RoleInfo and the plugin
		// method called.
		DebugLog.traceEntry();

		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		} else {
			// 避免子进程启动
			if (!AppUtils.isMainProcess(SdkState.getAppContext())) {
				DebugLog.log("xwsdk", "XwSDK.onRoleCreate->notAppProcess.");
				return;
			}

			if (XwSDK.isLogin() == false) {
				ToastUtil2.showToast(ResourceIds.StringRes.notLoginTips);
			} else {
				if (roleInfo == null) {
					throw new IllegalArgumentException("roleInfo参数不能为null.");
				}
				roleInfo.setType(RoleInfo.TYPE_ROLE_CREATE);

				DebugLog.log("XwSDK.onRoleCreate->roleInfo=" + roleInfo.toString());
				/////////////////////////////////////////////////////
				AppUtils.reportRoleInfo(roleInfo);
				CallbackNotifier.post(new Runnable() {
					@Override
					public void run() {
						SdkState.getSdkPlugin().onRoleCreate(roleInfo);
					}
				});
			}
		}
	}

	/**
	 * 上报角色信息变更事件.
	 *
	 * @param roleInfo 角色信息.
	 */
	public static void onRoleInfoChange(final RoleInfo roleInfo) {
		// Identical to onEnterGame, except that it stamps the update type and calls
		// onRoleInfoChange on the plugin.
		DebugLog.traceEntry();

		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		} else {
			// 避免子进程启动
			if (!AppUtils.isMainProcess(SdkState.getAppContext())) {
				DebugLog.log("xwsdk", "XwSDK.onRoleInfoChange->notAppProcess.");
				return;
			}

			if (XwSDK.isLogin() == false) {
				ToastUtil2.showToast(ResourceIds.StringRes.notLoginTips);
			} else {
				if (roleInfo == null) {
					throw new IllegalArgumentException("roleInfo参数不能为null.");
				}
				roleInfo.setType(RoleInfo.TYPE_ROLE_UPDATE);

				DebugLog.log("XwSDK.onRoleInfoChange->roleInfo=" + roleInfo.toString());
				/////////////////////////////////////////////////////
				AppUtils.reportRoleInfo(roleInfo);
				CallbackNotifier.post(new Runnable() {
					@Override
					public void run() {
						SdkState.getSdkPlugin().onRoleInfoChange(roleInfo);
					}
				});
			}
		}
	}

	/**
	 * 调用扩展功能.
	 *
	 * @param functionCode 自定义功能码.
	 * @param inParam      输入参数.
	 * @param listener     回调监听器.
	 */
	public static void function(final int functionCode, final Hashtable<String, Object> inParam, final OnFunctionListener listener) {
		// No process or login check. Before initialization the listener, if any, gets a failure
		// with a message and null data; otherwise FunctionDispatcher handles the code and owns the
		// callback.
		DebugLog.traceEntry();

		if (SdkState.isPluginInitialized() == false) {
			if (listener != null) {
				listener.onResult(false, "sdk还没初始化。", null);
			}
		} else {
			DebugLog.log("XwSDK.function->functionCode:" + functionCode);
			FunctionDispatcher.getInstance().dispatch(functionCode, inParam, listener);
		}
	}

	/**
	 * 调用扩展功能.
	 *
	 * @param functionParam 自定义功能参数.
	 * @param inParam      输入参数.
	 * @param listener     回调监听器.
	 */
	public static void function(final String functionParam, final Hashtable<String, Object> inParam, final OnFunctionListener listener) {
		// String-keyed variant of the numeric function call, with the same initialization
		// fallback.
		DebugLog.traceEntry();

		if (SdkState.isPluginInitialized() == false) {
			if (listener != null) {
				listener.onResult(false, "sdk还没初始化。", null);
			}
		} else {
			DebugLog.log("XwSDK.function->functionCode:" + functionParam);
			FunctionDispatcher.getInstance().dispatch(functionParam, inParam, listener);
		}
	}

	/**
	 * 退出.
	 *
	 * @param activity 游戏Activity实例, 用于承载界面.
	 * @param roleInfo 角色信息.
	 * @param listener 退出监听器.
	 */
	public static void exitSdk(final Activity activity, final RoleInfo roleInfo, final OnExitListener listener) {
		// Before initialization this only logs: listener is never called, so a caller waiting on
		// it to finish exiting gets no callback.
		DebugLog.traceEntry();

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.exitSdk->notAppProcess.");
			return;
		}

		if (SdkState.isPluginInitialized() == false) {
			DebugLog.log("sdk还没初始化");
		}
		else {
			DebugLog.log("XwSDK.exit->activity=" + activity);
			DebugLog.log("XwSDK.exit->roleInfo=" + roleInfo);
			/////////////////////////////////////////////////////
			CallbackNotifier.post(new Runnable() {
				@Override
				public void run() {
					// activity, roleInfo and listener reach the plugin unchecked and may be null.
					SdkState.getSdkPlugin().exitInternal(activity, roleInfo, listener);
				}
			});
		}
	}

	/**
	 * 获取SDK配置内容.
	 *
	 * @return SDK配置内容.
	 */
	public static SDKConfig getSDKConfig() {

		// Same result as getSdkConfig; both read the config held in SdkState.
		return SdkState.getSdkConfig();
	}

	/**
	 * 获取SDK配置内容.
	 *
	 * @return SDK配置内容.
	 */
	public static SDKConfig getSdkConfig() {

		// Same result as getSDKConfig.
		return SdkState.getSdkConfig();
	}

	/**
	 * 获取SDK版本号字符串.
	 *
	 * @return sdk版本号字符串.
	 */
	public static String getSDKVersionName() {
		return SdkState.getSdkVersionName();
	}

	/**
	 * 获取SDK整型版本号.
	 *
	 * @return sdk整型版本号.
	 */
	public static int getSDKVersionCode() {
		// Both version getters return whatever SdkState holds.
		return SdkState.getSdkVersionCode();
	}

	/**
	 * 在Activity的onCreate中使用.
	 *
	 * @param activity 游戏的Activity实例
	 */
	public static void onCreate(final Activity activity) {
		// Unlike the account calls, the lifecycle forwarders check activity for null before the
		// process check. They call the plugin synchronously, without CallbackNotifier. They test
		// only that a plugin exists, not isPluginInitialized.
		DebugLog.traceEntry();

		if (activity == null) {
			throw new IllegalArgumentException("activity参数不能为null.");
		}

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.onCreate->notAppProcess.");
			return;
		}

		AppUtils.assertMainThread("onCreate函数需要在主线程中执行.");

		DebugLog.log("XwSDK.onCreate->activity=" + activity);
		/////////////////////////////////////////////////////
		if (SdkState.getSdkPlugin() != null) {
			// Each lifecycle forwarder sets the top Activity before the plugin runs, so later
			// deferred calls see the most recently active one.
			SdkState.setTopActivity(activity);
			SdkState.getSdkPlugin().onCreate(activity);
		}
	}

	/**
	 * 在Activity的onNewIntent中使用.
	 *
	 * @param activity 游戏的Activity实例
	 */
	public static void onNewIntent(final Activity activity, final Intent intent) {
		// Same pattern as onCreate; intent is passed through without a null check.
		DebugLog.traceEntry();

		if (activity == null) {
			throw new IllegalArgumentException("activity参数不能为null.");
		}

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.onNewIntent->notAppProcess.");
			return;
		}

		AppUtils.assertMainThread("onNewIntent函数需要在主线程中执行.");

		DebugLog.log("XwSDK.onNewIntent->activity=" + activity);
		/////////////////////////////////////////////////////
		if (SdkState.getSdkPlugin() != null) {
			SdkState.setTopActivity(activity);
			SdkState.getSdkPlugin().onNewIntent(activity, intent);
		}
	}

	/**
	 * 在Activity的onRestart中使用.
	 *
	 * @param activity 游戏的Activity实例
	 */
	public static void onRestart(final Activity activity) {
		// Same checks and synchronous forwarding as onCreate.
		DebugLog.traceEntry();

		if (activity == null) {
			throw new IllegalArgumentException("activity参数不能为null.");
		}

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.onRestart->notAppProcess.");
			return;
		}

		AppUtils.assertMainThread("onRestart函数需要在主线程中执行.");

		DebugLog.log("XwSDK.onRestart->activity=" + activity);
		/////////////////////////////////////////////////////
		if (SdkState.getSdkPlugin() != null) {
			SdkState.setTopActivity(activity);
			SdkState.getSdkPlugin().onRestart(activity);
		}
	}

	/**
	 * 在Activity的onDestroy中使用.
	 *
	 * @param activity 游戏的Activity实例
	 */
	public static void onDestroy(final Activity activity) {
		// The Activity being destroyed still becomes the top Activity just before the plugin is
		// told.
		DebugLog.traceEntry();

		if (activity == null) {
			throw new IllegalArgumentException("activity参数不能为null.");
		}

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.onDestroy->notAppProcess.");
			return;
		}

		AppUtils.assertMainThread("onDestroy函数需要在主线程中执行.");

		DebugLog.log("XwSDK.onDestroy->activity=" + activity);
		/////////////////////////////////////////////////////
		if (SdkState.getSdkPlugin() != null) {
			SdkState.setTopActivity(activity);
			SdkState.getSdkPlugin().onDestroy(activity);
		}
	}

	/**
	 * 在Activity的onPause中使用.
	 *
	 * @param activity 游戏的Activity实例
	 */
	public static void onPause(final Activity activity) {
		// Same checks and synchronous forwarding as onCreate.
		DebugLog.traceEntry();

		if (activity == null) {
			throw new IllegalArgumentException("activity参数不能为null.");
		}

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.onPause->notAppProcess.");
			return;
		}

		AppUtils.assertMainThread("onPause函数需要在主线程中执行.");

		DebugLog.log("XwSDK.onPause->activity=" + activity);
		/////////////////////////////////////////////////////
		if (SdkState.getSdkPlugin() != null) {
			SdkState.setTopActivity(activity);
			SdkState.getSdkPlugin().onPause(activity);
		}
	}

	/**
	 * 在Activity的onResume中使用.
	 *
	 * @param activity 游戏的Activity实例
	 */
	public static void onResume(final Activity activity) {
		// Same checks and synchronous forwarding as onCreate.
		DebugLog.traceEntry();

		if (activity == null) {
			throw new IllegalArgumentException("activity参数不能为null.");
		}

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.onResume->notAppProcess.");
			return;
		}

		AppUtils.assertMainThread("onResume函数需要在主线程中执行.");

		DebugLog.log("XwSDK.onResume->activity=" + activity);
		/////////////////////////////////////////////////////
		if (SdkState.getSdkPlugin() != null) {
			SdkState.setTopActivity(activity);
			SdkState.getSdkPlugin().onResume(activity);
		}
	}

	/**
	 * 在Activity的onBackPressed中使用.
	 *
	 * @param activity 游戏的Activity实例
	 */
	public static void onBackPressed(final Activity activity) {
		// Forwards only to the plugin; nothing here calls the Activity's own back handling.
		DebugLog.traceEntry();

		if (activity == null) {
			throw new IllegalArgumentException("activity参数不能为null.");
		}

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.onBackPressed->notAppProcess.");
			return;
		}

		AppUtils.assertMainThread("onBackPressed函数需要在主线程中执行.");

		DebugLog.log("XwSDK.onBackPressed->activity=" + activity);
		/////////////////////////////////////////////////////
		if (SdkState.getSdkPlugin() != null) {
			SdkState.setTopActivity(activity);
			SdkState.getSdkPlugin().onBackPressed(activity);
		}
	}

	/**
	 * 在Activity的onStart中使用.
	 *
	 * @param activity 游戏的Activity实例
	 */
	public static void onStart(final Activity activity) {
		// Same checks and synchronous forwarding as onCreate.
		DebugLog.traceEntry();

		if (activity == null) {
			throw new IllegalArgumentException("activity参数不能为null.");
		}

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.onStart->notAppProcess.");
			return;
		}

		AppUtils.assertMainThread("onStart函数需要在主线程中执行.");

		DebugLog.log("XwSDK.onStart->activity=" + activity);
		/////////////////////////////////////////////////////
		if (SdkState.getSdkPlugin() != null) {
			SdkState.setTopActivity(activity);
			SdkState.getSdkPlugin().onStart(activity);
		}
	}

	/**
	 * 在Activity的onStop中使用.
	 *
	 * @param activity 游戏的Activity实例
	 */
	public static void onStop(final Activity activity) {
		// Same checks and synchronous forwarding as onCreate.
		DebugLog.traceEntry();

		if (activity == null) {
			throw new IllegalArgumentException("activity参数不能为null.");
		}

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.onStop->notAppProcess.");
			return;
		}

		AppUtils.assertMainThread("onStop函数需要在主线程中执行.");

		DebugLog.log("XwSDK.onStop->activity=" + activity);
		/////////////////////////////////////////////////////
		if (SdkState.getSdkPlugin() != null) {
			SdkState.setTopActivity(activity);
			SdkState.getSdkPlugin().onStop(activity);
		}

	}

	/**
	 * 对Activity的onActivityResult方法进行代理.
	 *
	 * 方法说明：
	 * 1. 在游戏的Activity的onActivityResult方法中使用.
	 * 
	 * @param activity 游戏的Activity实例
	 */
	public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent resultIntent) {
		// requestCode, resultCode and resultIntent go to the plugin unchanged, so it must filter
		// out requests it did not start.
		DebugLog.traceEntry();

		if (activity == null) {
			throw new IllegalArgumentException("activity参数不能为null.");
		}

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("xwsdk", "XwSDK.onActivityResult->notAppProcess.");
			return;
		}

		AppUtils.assertMainThread("onActivityResult函数需要在主线程中执行.");

		DebugLog.log("XwSDK.onActivityResult->activity=" + activity);
		/////////////////////////////////////////////////////
		if (SdkState.getSdkPlugin() != null) {
			SdkState.setTopActivity(activity);
			SdkState.getSdkPlugin().onActivityResult(activity, requestCode, resultCode, resultIntent);
		}
	}

	/**
	 * 对游戏的requestPermissionsResult方法进行代理.
	 *
	 * 方法说明：
	 * 1. 在游戏的Activity的onRequestPermissionsResult方法中使用.
	 *
	 * @param activity 游戏的Activity实例
	 */
	public static void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
		// Same guards as the other forwarders; the permission arrays pass through as given.
		DebugLog.traceEntry();

		if (activity == null) {
			throw new IllegalArgumentException("activity参数不能为null.");
		}

		// 避免子进程启动
		if (!AppUtils.isMainProcess(activity)) {
			DebugLog.log("XwSDK.onRequestPermissionsResult->not in appProcess.");
			return;
		}

		AppUtils.assertMainThread("onRequestPermissionsResult need run on main thread.");

		DebugLog.log("XwSDK.onRequestPermissionsResult->activity is " + activity);

		if (SdkState.getSdkPlugin() != null) {
			SdkState.setTopActivity(activity);
			SdkState.getSdkPlugin().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		}
	}

	/**
	 * 上报游戏事件.
	 *
	 * @param gameEvent 事件.
	 * @param extra     事件附加信息.
	 */
	public static void onGameEvent(final int gameEvent, final Bundle extra) {

		// Has no traceEntry; the gates are the same as the role reports, initialization first and
		// then the process check against the application context.
		if (SdkState.isPluginInitialized() == false) {
			ToastUtil2.showToast(ResourceIds.StringRes.uninitializedTips);
		} else {
			// 避免子进程启动
			if (!AppUtils.isMainProcess(SdkState.getAppContext())) {
				DebugLog.log("xwsdk", "XwSDK.onGameEvent->notAppProcess.");
				return;
			}

			DebugLog.log("XwSDK.onGameEvent->gameEvent=" + gameEvent + ", extra=" + AppUtils.bundleToString(extra));
			/////////////////////////////////////////////////////
			CallbackNotifier.post(new Runnable() {
				@Override
				public void run() {
					// gameEvent and extra go to the plugin unchecked, after the log line has
					// rendered extra through bundleToString.
					SdkState.getSdkPlugin().onGameEvent(gameEvent, extra);
				}
			});
		}
	}

	/**
	 * 在Application的onCreate中使用.
	 *
	 * @param app 游戏的Application实例
	 */
	public static void onApplicationCreate(Application app) {
		// Throws on a null app before any process check, then returns quietly in child processes
		// and asserts the main thread.
		DebugLog.traceEntry();

		if (app == null) {
			throw new IllegalArgumentException("app参数不能为null.");
		}

		if (!AppUtils.isMainProcess(app)) {
			DebugLog.log("xwsdk", "XwSDK.onApplicationCreate->notAppProcess.");
			return;
		}

		AppUtils.assertMainThread("onApplicationCreate函数需要在主线程中执行.");

		// Guarded by SdkState.isInitialized, so a second call only logs and the application setup
		// runs at most once per process, unless it failed.
		if (SdkState.isInitialized() == false) {
			try {
				// Any Exception from setup is caught below, so a failed start does not crash the
				// host. SdkState then remains uninitialized, and the other calls show the
				// uninitialized toast or return early.
				new XwApplication().initXwApplication(app);

				DebugLog.log("XwSDK.onApplicationCreate->XwApplication实例化成功.");
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.log("XwSDK.onApplicationCreate->XwApplication实例化失败. " + e.getMessage());
			}
		}
		else {
			DebugLog.log("XwSDK.onApplicationCreate->XwApplication已经实例化.");
		}
	}
}
