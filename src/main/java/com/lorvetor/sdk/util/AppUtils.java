package com.lorvetor.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.prefs.CacheHolder;
import com.lorvetor.sdk.pay.CallbackNotifier;
import com.lorvetor.sdk.pay.DexLoader;
import com.lorvetor.sdk.pay.SdkConstants;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.dialog.MsgPullActivity;
import com.lorvetor.sdk.dialog.VipServiceActivity;
import com.lorvetor.sdk.model.MsgInfo;
import com.lorvetor.sdk.model.VipServiceInfo;
import com.lorvetor.sdk.runtime.AppStateHelper;
import com.lorvetor.sdk.api2.NoticeTask;
import com.lorvetor.sdk.api2.RoleReportTask;
import com.lorvetor.sdk.api2.QqInfoProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import androidx.core.content.ContextCompat;

public class AppUtils {
	private static boolean libLoaded = false;
	private static Object nativeInstance;
	
	private static boolean dexLoaded = false;
	
	public static String getChannelId() {
		String channel = null;
		try {
			
			Class cls = Class.forName(
					"com.tallerel.sdk.api.TalleRelSDK");
			Method me = cls
					.getMethod("getTChannelId", Context.class);
			channel = (String) me.invoke(null, SdkState.getAppContext());
			if (!TextUtils.isEmpty(channel)) {
				return channel;
			}
		} catch (Exception e) {
		}
		
		try {
			
			Class cls = Class.forName(
					"com.tallerel.sdk.api.TalleRelSDK");
			Method me = cls
					.getMethod("getGDTChannelId", Context.class);
			channel = (String) me.invoke(null, SdkState.getAppContext());
			if (!TextUtils.isEmpty(channel)) {
				return channel;
			}
		} catch (Exception e) {
		}
		channel = AppUtils.getChannelFromApk();
		if (TextUtils.isEmpty(channel))
			channel = AppUtils.getChannelFromRaw(SdkState.getAppContext());
		return channel;
	}
	private static String getChannelFromApk() {
        String channel = "";  
        ApplicationInfo appinfo = SdkState.getAppContext().getApplicationInfo();  
        String sourceDir = appinfo.sourceDir;  
        ZipFile zipfile = null;  
        try {  
            zipfile = new ZipFile(sourceDir);  
            Enumeration entries = zipfile.entries();  
            while(entries.hasMoreElements()) {  
                ZipEntry entry = ((ZipEntry)entries.nextElement());  
                String entryName = entry.getName();  
                if (entryName.contains("META-INF/xw_channel_")){  
                    channel = entryName.replace("META-INF/xw_channel_", "");  
                    break;  
                }  
            }  
        } catch (Exception e) {
            e.printStackTrace();  
        } finally {  
            if (zipfile != null) {  
                try {  
                    zipfile.close();  
                } catch (Exception e) {  
                    e.printStackTrace(); 
                }  
            }  
        }  
        return channel;      
    }

	public static String getDeviceId(Context context) {
		if (AppSettings.getInstance().isAgreePrivacy()
				&& (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
				&& AppStateHelper.getInstance().isAppActive())
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				if (imei == null || "null".equalsIgnoreCase(imei))
					imei = "";
				return imei;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		return "";
	}

	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static  synchronized String getDeviceKey(Context context) {
		StringBuilder key = new StringBuilder();
		key.append(getDeviceId(context));
		key.append("-");
		key.append(AppUtils.getUuid(context));
		return key.toString();
	}

	public static int getNetworkType(Context context) {
		String network = NetworkUtil.getNetworkType(context);
		if ("wifi".equals(network))
			return 1;
		if ("".equals(network))
			return 2;
		if ("".equals(network))
			return 3;
		if ("".equals(network))
			return 5;
		return 4;
	}

	public static PackageInfo getPackageInfo(Context context) {
		PackageManager packageManager = context.getPackageManager();

		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo;
	}

	public static String getChannelOrEmpty(Context context) {
		String channel = ChannelHelper.getChannel(context);
		if (TextUtils.isEmpty(channel)) {
			return "";
		}
		return channel;
	}

	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		return new int[] { widthPixels, heightPixels };
	}

	public static String readSingleLineRaw(Context context) {
		InputStream is = null;
		BufferedReader br = null;
		try {
			is = context.getResources().openRawResource(
					getResourceId("", "raw",
							context));
			br = new BufferedReader(new InputStreamReader(is));
			List<String> lines = new ArrayList<String>();
			String line = null;
			while ((line = br.readLine()) != null) {
				if (TextUtils.isEmpty(line)) {
					continue;
				}
				lines.add(line);
			}
			if (lines.size() != 1)
				return "";
			return lines.get(0).trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				if (is != null)
					is.close();
				if (br != null)
					br.close();
			} catch (Exception e) {
			}
		}
	}

	private static boolean pushRequested = false;
	public static String getUuid(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String uuid = "";
		uuid = sp.getString("sp_uuid", "");
		if (!TextUtils.isEmpty(uuid)) {
			if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
				CacheHolder.getInstance().saveUuid(uuid);
		} else {
			if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
				uuid = CacheHolder.getInstance().getUuid();
			if (!TextUtils.isEmpty(uuid)) {
				sp.edit().putString("sp_uuid", uuid).commit();
			} else {
				uuid = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("sp_uuid", uuid).commit();
				if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
					CacheHolder.getInstance().saveUuid(uuid);
			}
		}
		return uuid;
	}

	public static int getVersionCode(Context context) {
		int verCode = 0;
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			verCode = info.versionCode;
		}  catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	public static String getVersionName(Context context) {
		String appName = context.getPackageName();
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(appName, 0);
			versionName = pi.versionName.replaceAll("", "");
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public static boolean isMainProcess(Context context) {
		String channel = getChannelOrEmpty(context);
		PackageInfo packageInfo = AppUtils.getPackageInfo(context);
		String packageName = "";
		if (packageInfo != null) {
			packageName = packageInfo.packageName;
		}
		if (channel != null && channel.equals(packageName)) {
			return true;
		} else {
			return false;
		}
	}

	

	public static boolean isDebugMode(Context context) {
		if (isMainProcess(context)) {
			String flag = readSingleLineRaw(context);
			boolean devMode = DebugLog.isDebugEnabled();
			return "1".equals(flag) || devMode ? true : false;
		}
		return false;
	}

	public static void restartApp(final Context context) {
		ToastUtil2.show(ResourceIds.StringRes.restartAfterSwitchTips);
		CallbackNotifier.postDelayed(new Runnable() {

			@Override
			public void run() {
				AppUtils.finishAllActivities();

				String brand = Build.MANUFACTURER;
				String model = Build.MODEL;
				if (brand != null && brand.contains("") && model != null
						&& model.contains("")) {
					Intent restartIntent = context.getPackageManager()
							.getLaunchIntentForPackage(context.getPackageName());
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context.getApplicationContext(), -1, restartIntent,
							PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					AlarmManager alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					alarmManager.set(AlarmManager.RTC,
							System.currentTimeMillis() + 200, pendingIntent);
				} else {
					Intent intent = context.getPackageManager()
							.getLaunchIntentForPackage(context.getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			}

		}, 2000);
	}

	public static String getAndroidId(Context context) {
		String androidId = "";
		if (AppSettings.getInstance().isAgreePrivacy()
				&& (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
				&& AppStateHelper.getInstance().isAppActive())
			try {
				androidId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				if (androidId == null || "null".equalsIgnoreCase(androidId))
					androidId = "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		return androidId;
	}
	@SuppressLint("NewApi")
	public static String  getImei(Context context){
	String imei ="";

		if(AppSettings.getInstance().isAgreePrivacy()
				&& (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
				&& AppStateHelper.getInstance().isAppActive()){
			try {
				TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					Class cl=telephonyManager.getClass();
					Method method=cl.getMethod("getDeviceId",int.class);
					imei=(String)method.invoke(telephonyManager,1);
				}else{
					Class cl=telephonyManager.getClass();
					Method method=cl.getMethod("getImei",int.class);
					imei=(String)method.invoke(telephonyManager,1);
				}
				if (imei == null || "null".equalsIgnoreCase(imei))
					imei = "";
			}catch (Exception e){
				e.printStackTrace();
			}

		}

	return imei;
	}

	public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
	
	private static void launchMsgPull(MsgInfo info) {
		Context context = SdkState.getAppContext();
		Intent intent = new Intent(context, MsgPullActivity.class);
		intent.putExtra("key_msginfo", info);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static synchronized void requestPushMessage() {
        Context context = SdkState.getAppContext();
        boolean pass = (!pushRequested) && isMainProcess(context);
        if (!pass)
            return;
        long lastExitMillis = AbsSDKPlugin.getLongFromSp("key_last_exit_millis", 0);
        long interval = System.currentTimeMillis() - lastExitMillis;
        if (interval < 9 * 1000)
        	return;
    	DebugLog.log("--requestPushMessage");
        pushRequested = true;
        new Thread(new Runnable() {

            public void run() {
                NoticeTask.NoticeResponse response = new NoticeTask().fetchNotices();
            	if (response == null || !response.isSuccess())
            		return;
            	if (response.announcement != null) {
            		CallbackNotifier.postDelayed(new Runnable() {
    					@Override
    					public void run() {
    						launchMsgPull(response.announcement);
    					}}, 6000);
            	}
            	if (response.update != null) {
            		CallbackNotifier.postDelayed(new Runnable() {
    					@Override
    					public void run() {
    						launchMsgPull(response.update);
    					}}, 5000);
            	}
            	if (response.forcedUpdate != null) {
            		CallbackNotifier.postDelayed(new Runnable() {
    					@Override
    					public void run() {
    						launchMsgPull(response.forcedUpdate);
    					}}, 6000);
            	}
            }
        }).start();
    }
	
	/**
	 * Called by XwSDK before each login: asks for the push messages again when the request at
	 * start was skipped (requestPushMessage runs once per process).
	 */
	public static void beforeLogin() {
		requestPushMessage();
	}

	public static int getResourceId(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	public static String getDeviceModel() {
		String model = android.os.Build.MODEL;
		if (!TextUtils.isEmpty(model)) {
			model = model.replaceAll("", "");
		} else {
			model = "";
		}
		return model;
	}
	@SuppressLint("NewApi")
	public static void startNativePay(final Activity activity, final PayInfo payInfo, int payChannel){
		if (payChannel == 2) {
			payChannel = 3;
		}
		String dexPass = null;
		if (payChannel == 1) {
			dexPass = "";
		}
		else if (payChannel == 2) {
			dexPass = "";
		}
		else if (payChannel == 3) {
			dexPass = "";
		}
		if (!TextUtils.isEmpty(dexPass)) {
			try {
				if (!dexLoaded) {
					System.currentTimeMillis();
					String cacheDir = activity.getCacheDir().getAbsolutePath() + "/swap_extra";
					if (!FileUtils.exists(cacheDir))
						FileUtils.createDirectory(cacheDir);
					String dexName = StringCipher.decrypt("");
					String dexPath = cacheDir + "/" + dexName;
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
						dexPath += ".dex";
					FileUtils.createFile(dexPath, true);
					InputStream open = activity.getAssets().open(dexName);
					FileUtils.writeStream(dexPath, open);
					List<File> dexPaths = new ArrayList<File>();
					dexPaths.add(new File(dexPath));
					DexLoader.loadDex(activity.getClassLoader(), new File(cacheDir),
							dexPaths);
					dexLoaded = true;
				}
				Class plugs = Class.forName(StringCipher.decrypt(""));
				Object plug = Proxy.newProxyInstance(plugs.getClassLoader(), new Class[]{plugs}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args)
							throws Throwable {
						// unmatched methods hand back the proxy itself
						Object r = proxy;
						try {						
							if ("notifyPaySuccess".equals(method.getName())) {
								AbsSDKPlugin.notifyPaySuccess();
								r = "";
							} else if ("notifyPayFailed".equals(method.getName())) {
								String msg = (String) args[0];
								AbsSDKPlugin.notifyPayFailed(msg);
								r = "";
							}  else if ("notifyPayCancel".equals(method.getName())) {
								AbsSDKPlugin.notifyPayCancel();
								r = "";
							}  else if ("backToNativePay".equals(method.getName())) {
								startPay(activity, payInfo);
								r = "";
							} else if ("httpRequest".equals(method.getName())) {
								String url = (String) args[0];
								Hashtable param = (Hashtable) args[1];
								r = AbsSDKPlugin.httpRequest(url, param);
							} else if ("getUserName".equals(method.getName())) {
								r = SdkState.getUserInfo().getUserName();
							} else if ("getUserId".equals(method.getName())) {
								r = SdkState.getUserInfo().getUserId();
							} else if ("getAppId".equals(method.getName())) {
								r = SdkState.getAppId();
							} else if ("getMoney".equals(method.getName())) {
								r = payInfo.getPrice();
							} else if ("getOrderId".equals(method.getName())) {
								r = payInfo.getOrderId();
							} else if ("getServerId".equals(method.getName())) {
								r = payInfo.getServerId();
							} else if ("getServerName".equals(method.getName())) {
								r = payInfo.getServerName();
							} else if ("getRoleId".equals(method.getName())) {
								r = payInfo.getRoleId();
							} else if ("getRoleName".equals(method.getName())) {
								r = payInfo.getRoleName();
							}  else if ("getRoleLevel".equals(method.getName())) {
								r = payInfo.getRoleLevel();
							} else if ("".equals(method.getName())) {
								r = payInfo.getExt();
							}  else if ("getFlagMsg".equals(method.getName())) {
							r = payInfo.getFlagMsg();
						} else if ("getUrl".equals(method.getName())) {
								r = SdkConstants.url;
							} else if ("debug".equals(method.getName())) {
								String msg = (String) args[0];
								DebugLog.log(msg);
								r = "";
							} else if ("showMsg".equals(method.getName())) {
								String msg = (String) args[0];
								ToastUtil2.show(msg);
								r = "";
							}
						} catch (Exception e) {
							e.printStackTrace();
							startPay(activity, payInfo);
						}
						return r;
					}
				});
				Class ar = Class.forName(StringCipher.decrypt(""));
				Method sw = ar.getMethod("swap", Activity.class, String.class, plugs);
				boolean swapped = (boolean) sw.invoke(null, activity, StringCipher.decrypt(dexPass), plug);
				if (!swapped)
					startPay(activity, payInfo);
			} catch (Exception e) {
				e.printStackTrace();
				dexLoaded = false;
				startPay(activity, payInfo);
			}
		} else {
			startPay(activity, payInfo);
		}
	}

	public static void openBrowser(Context context, String url) {
		if (!TextUtils.isEmpty(url))
			AppUtils.startViewIntent(context, Uri.parse(url));
	}

	public static String getAppName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = getPackageInfo(context);
		return (String) packageManager
				.getApplicationLabel(packageInfo.applicationInfo);
	}

	public static boolean isPackageAvailable(Context context, String pkgName) {
		if (pkgName == null || "".equals(pkgName))
			return false;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			if (pinfo != null)
				return pkgName.equals(pinfo.packageName);
		} catch (Exception e) {
		}
		return false;
	}

	public static String getChannelFromRaw(
			Context context) {
		InputStream is = null;
		BufferedReader br = null;
		try {
			is = context.getResources().openRawResource(
					getResourceId("xw_channel", "raw",
							context));
			br = new BufferedReader(new InputStreamReader(is));
			List<String> lines = new ArrayList<String>();
			String line = null;
			while ((line = br.readLine()) != null) {
				if (TextUtils.isEmpty(line)) {
					continue;
				}
				lines.add(line);
			}
			if (lines.size() != 1)
				return "";
			return lines.get(0).trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				if (is != null)
					is.close();
				if (br != null)
					br.close();
			} catch (Exception e) {
			}
		}
	}
	
	@SuppressLint("NewApi")
	public static void initNativeLib(Context context, int priLevel) {
		try {
			if (!libLoaded) {
				String libDir = StringCipher.decrypt("");
				String libFileName = StringCipher.decrypt("");
				String libName = StringCipher.decrypt("");
				String libClass = StringCipher.decrypt("");
				String libKey = StringCipher.decrypt("");
				String libFileSuffix = StringCipher.decrypt("");
				String cacheDir = context.getCacheDir().getAbsolutePath() + File.separator + libDir;
				FileUtils.createDirectory(cacheDir, true);
				String libPath = cacheDir + File.separator + libFileName + libFileSuffix;
				FileUtils.createFile(libPath, true);
				InputStream open = context.getAssets().open(libDir + File.separator + libFileName);
				open.skip(8);
				FileUtils.writeStream(libPath, open);
				List<File> dexPaths = new ArrayList<File>();
				dexPaths.add(new File(libPath));
				DexLoader.loadDex(context.getClassLoader(), new File(cacheDir),
						dexPaths);
				Class<?> libCls = Class.forName(StringCipher.decrypt(""));
				nativeInstance = libCls.newInstance();
				Method loadLib = libCls.getMethod("loadLib", Context.class, String.class, String.class, String.class, String.class, int.class);
				loadLib.invoke(nativeInstance, context, libDir, libName, libClass, libKey, priLevel);
				libLoaded = true;
			}
		} catch (Exception e) {
			libLoaded = false;
		}
	}
	
	public static boolean setNativeLevel(Context context, int priLevel) {
		try {
			if (libLoaded) {
				if (priLevel <= 1) {
					priLevel = 1;
				} else if (priLevel <= 2) {
					priLevel = 2;
				} else if (priLevel <= 3) {
					priLevel = 3;
				} else if (priLevel == 4) {
					priLevel = 4;
				} else {
					priLevel = 5;
				}
				Method setPriLevel = nativeInstance.getClass().getMethod(StringCipher.decrypt(""), Context.class, int.class);
				setPriLevel.invoke(nativeInstance, context, priLevel);
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	@SuppressLint("NewApi")
	public static void copyToClipboard(Context context, String text) {
		if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", text);
            cm.setPrimaryClip(clip);
		} else {
            android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
		}
	}
	
	public static void startPay(Activity activity, PayInfo payInfo) {
		SdkState.setTopActivity(activity);
		SdkState.getSdkPlugin().pay(activity, payInfo);
	}

	public static String bundleToString(Bundle b) {
		String msg = "";
		if (b != null) {
			Set<String> keys = b.keySet();
			if (keys != null && keys.size() > 0) {
				StringBuilder buffer = new StringBuilder();
				for (String key : keys) {
					buffer.append(key + ":" + b.get(key) + "");
				}
				msg = buffer.toString();
			}
		}
		return msg;
	}
	// 判断应用是否安装
	public static boolean isPackageInstalled(Context context, String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			try {
				PackageInfo packageInfo = context
						.getPackageManager().getPackageInfo(packageName, 0);
				if (packageInfo != null) {
					return true;
				}
				return false;
			} catch (Exception e) {

			}
		}
		return false;
	}

	public static void startViewIntent(Context context, Uri mUri) {
		if (context != null && mUri != null)
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(mUri, "text/html");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(mUri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e2) {

				}
			}
	}
	
	public static void finishAllActivities() {
		try {
			Class activityThreadClass = Class
					.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod(
					"currentActivityThread").invoke(activityThreadClass);

			Field activitiesField = activityThreadClass
					.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map activities = (Map) activitiesField.get(activityThread);

			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = null;

				// the record class may be named either ActivityRecord or ActivityClientRecord
				for (Class cls : activityThreadClass.getDeclaredClasses()) {
					if (cls.getSimpleName().equals("ActivityRecord")) {
						activityRecordClass = cls;
						break;
					} else if (cls.getSimpleName().equals("ActivityClientRecord")) {
						activityRecordClass = cls;
						break;
					}
				}

				Field pausedField = activityRecordClass
						.getDeclaredField("paused");
				pausedField.setAccessible(true);
				boolean paused = pausedField.getBoolean(activityRecord);

				Field stopField = activityRecordClass
						.getDeclaredField("stopped");
				stopField.setAccessible(true);
				boolean stopped = stopField.getBoolean(activityRecord);

				if (paused || stopped) {
					Field activityField = activityRecordClass
							.getDeclaredField("activity");
					activityField.setAccessible(true);
					Activity activity = (Activity) activityField
							.get(activityRecord);
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void assertMainThread(String message) {
		int ver = SdkState.getVersionCode(SdkState.getAppContext());
		if (ver >= 118) {
			if (!isMainThread())
				throw new IllegalStateException(message);
		}
	}

	public static void reportRoleInfo(final RoleInfo info) {
		if (info == null)
			return;
		if (TextUtils.isEmpty(info.getRoleId())
				&& TextUtils.isEmpty(info.getRoleName()))
			return;
		final UserInfo userInfo = SdkState.getUserInfo();
        if (userInfo == null)
            return;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String uid = userInfo.getUserId();
				String userName = userInfo.getUserName();
	            String roleName = info.getRoleName();
	            String roleId = info.getRoleId();
	            String serverId = info.getServerId();
	            String roleLevel = info.getRoleLevel();
	            String ext = info.getRoleLevelExt();
	            String serverName = info.getServerName();
				String rolePower = info.getRolePower();
				int type = info.getType();
				new RoleReportTask().reportRole(uid, userName,
						roleId, roleName, roleLevel, serverId,
						serverName,ext, rolePower,
						type);
				DebugLog.log("--reportRoleInfo(type=" + type + ")");
			}
		}).start();
	}
	
	public static void showVipService(final Context context, final int tag) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
				}
			int language = 1;
			   if (SdkState.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				   language = 2;
				QqInfoProvider.QqInfo response = new QqInfoProvider().requestQqInfo(language, tag);
				if (response == null || !response.isSuccess())
					return;
				VipServiceInfo info = new VipServiceInfo();
				info.setServiceUrl(response.link);
				info.setIntroHtml(response.qqIntro);
				info.setQqId(response.qq);
				info.setQqUrl(response.qqKey);
				Intent intent = new Intent(context, VipServiceActivity.class);
				
				intent.putExtra("key_vip_service_info", info);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}).start();
	}
	
	public static boolean openUrl(String referer, String url) {
		boolean success = true;
		if (TextUtils.isEmpty(url) || !url.startsWith("http://")) {
			// fall back to the fixed prefix followed by referer
			url = "" + referer;
		}
		try {
			Activity activity = SdkState.getCurrentActivity();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (activity != null)
				activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.copyToClipboard(SdkState.getAppContext(), referer);
			ToastUtil2.show(ResourceIds.StringRes.pullUpQqFailure);
			success = false;
		}
		return success;
	}

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}


}
