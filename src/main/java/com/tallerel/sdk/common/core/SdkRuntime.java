/*
 * Keeps process-wide SDK state in static fields: the application context, the host's SdkConfig,
 * the current role, the login, pay and privacy listeners, and an extras Bundle. init must run
 * before anything that uses the context or extras. init fixes the channel id, registers resource
 * packages, prepares directories, device-id collection and the download connection, and sets the
 * initialized flag last. Getters that read sdkConfig or roleInfo return defaults while those are
 * unset. CallbackDispatcher reads the listeners at callback time, so replacing one takes effect
 * for callbacks that have not run yet.
 */
package com.tallerel.sdk.common.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tallerel.framework.FwManager;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.api.OnLoginListener;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.OnPrivacyListener;
import com.tallerel.sdk.api.RoleInfo;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.config.DeviceIdHelper;
import com.tallerel.sdk.config.InstallHelper;
import com.tallerel.sdk.base.device.ExternalAppBridge;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ExtraConfigReader;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.util.StoragePaths;
import com.tallerel.sdk.common.download.DownloadServiceClient;
import com.tallerel.sdk.presenter.AccountStatusPresenter;

import java.util.List;

public class SdkRuntime {
	private static Context appContext;
	private static RoleInfo roleInfo;
	private static SdkConfig sdkConfig;
	private static Bundle extras;
	private static boolean initialized;		// 标记是否已初始化

	private static OnLoginListener loginListener;
	private static OnPayListener payListener;
	private static OnPrivacyListener privacyListener;

    private static DownloadServiceClient.DownloadClient downloadTask;
    private static boolean systemFolderDelay;

	/**
	 * Only the application context of the passed context is kept, so passing an Activity does not
	 * retain it. Calling init again replaces the config and creates a new extras Bundle, which
	 * drops any pay-report flag set earlier.
	 */
	public static void init(Context context, SdkConfig config) {
		appContext = context.getApplicationContext();
		sdkConfig = config;
		
		// 读取渠道号，为空时使用默认值
		String extraChannelId = ExtraConfigReader.getExtraChannelId(context);
		// The extra-config channel id wins; only a null or empty one falls back to DeviceInfo.
		// Either result overwrites the channel id already in the passed config.
		if(TextUtils.isEmpty(extraChannelId)){
			extraChannelId = DeviceInfo.getChannelId();
		}
		sdkConfig.setChannelId(extraChannelId);
		
		extras = new Bundle();
		
		// 初始化资源 ID 管理
		ResourceIds.init(context);

		// 初始化资源管理器
		FwManager.init(context);
		
		// 设置 SDK 资源包
		List<String> listPName = AppUtil.getRPackages(context);
		// Each extra package is registered with both ResourceIds and FwManager so the two resource
		// lookups cover the same packages.
		if(listPName != null && listPName.size() > 0){
			for(String name:listPName){
				ResourceIds.addPackageName(name);
				FwManager.addPackageName(name);
			}
		}
		
		// 设置 Toast 结尾语
		ToastUtil.setEndsWith(ResourceIds.StringIds.toastSuffix);

		try {
			Context appContext = SdkRuntime.appContext;
			ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				// Bundle.getBoolean returns false for an absent key, so the delay stays off unless
				// the manifest metadata sets it to true.
				systemFolderDelay = bundle.getBoolean("tallerel_init_system_folder_delay");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Directories are created unless the delay flag is on and the protocol is not yet agreed;
		// only in that case does init skip creation.
		if (!systemFolderDelay || ConfigManager.getInstance().isAgreeInProtocol()) {
			// 创建必要的目录
			StoragePaths.createDirectories();
		}

		// Device-id collection starts only once the protocol is agreed, and getOaid waits on
		// DeviceIdHelper only under that same condition.
		if (ConfigManager.getInstance().isAgreeInProtocol()) {
			// OAID 采集
			DeviceIdHelper.getInstance().init(context, null);
		}
		
		// 初始化下载任务
	    initDownloadTask();
		
		// APK 安装助手
		InstallHelper.getInstance().init(appContext);
		
		// 初始化外部 App 桥接
		ExternalAppBridge.init(context);
		
		// 释放 AccountStatusPresenter
		AccountStatusPresenter.getInstance().release();

		// Set last, so isInitialized reports true only after every step above has returned without
		// throwing.
		initialized = true;
	}
	
	public static long getAppId() {
		return sdkConfig != null ? sdkConfig.getAppId() : 0;
	}
	
	public static String getAppKey() {
		return sdkConfig != null ? sdkConfig.getAppKey() : null;
	}
	
	public static Bundle getExtras() {
		return extras;
	}
	
	public static String getChannelId() {
		return sdkConfig != null ? sdkConfig.getChannelId() : "10000";
	}
	
	public static Context getContext() {
		return appContext;
	}

	public static String getRoleId() {
		return roleInfo != null ? roleInfo.getRoleId() : null;
	}

	public static RoleInfo getRoleInfo() {
		return roleInfo;
	}
	
	public static String getServerId() {
		return roleInfo != null ? roleInfo.getServerId() : null;
	}
	
    public static int getIgnoreRequestPermission() {
        return sdkConfig != null ? sdkConfig.getIgnoreRequestPermission() : 0;
    }

    public static boolean isSystemFolderDelay() {
	    return systemFolderDelay;
    }
    
    /**
     * When the protocol is agreed and DeviceIdHelper is not ready, the caller blocks in wait() on
     * that helper's monitor until notified. An interrupt ends the wait and the method goes on with
     * whatever id is available. The helper's id is preferred, an empty one falls back to the
     * config's oaid, and a null or empty result comes back as the empty string.
     */
    public static String getOaid() {
        if (!ConfigManager.getInstance().isAgreeInProtocol()) {
            return "";
        }
        synchronized (DeviceIdHelper.getInstance()) {
            if (!DeviceIdHelper.getInstance().isReady()) {
                try {
                    DeviceIdHelper.getInstance().wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        String oaid = DeviceIdHelper.getInstance().getOaid();
        if (TextUtils.isEmpty(oaid)) {
            oaid = sdkConfig != null ? sdkConfig.getOaid() : null;
        }
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }
	
	public static OnLoginListener getLoginListener() {
		return loginListener;
	}
	
	public static OnPayListener getPayListener() {
		return payListener;
	}
	
	public static OnPrivacyListener getPrivacyListener() {
		return privacyListener;
	}
	
	public static int getOrientation() {
		return sdkConfig != null ? sdkConfig.getOrientation() : SdkConfig.LANDSCAPE;
	}
	
	public static SdkConfig getSdkConfig() {
		return sdkConfig;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void initDownloadTask() {
        // Connects only when there is no client yet or the service is no longer bound, so repeated
        // calls reuse a live binding.
        if (downloadTask == null || !DownloadServiceClient.isBound()) {
            Context context = appContext;
            downloadTask = DownloadServiceClient.connect(context, null);
        }
	}

	public static void setLoginListener(OnLoginListener listener) {
		loginListener = listener;
	}
	
	public static void setPayListener(OnPayListener listener) {
		payListener = listener;
	}
	
	public static void setPrivacyListener(OnPrivacyListener listener) {
		privacyListener = listener;
	}

	/**
	 * extras is created in init, so init must have run first. The flag is read back through
	 * getExtras under the key isPayReport.
	 */
	public static void setPayReportFlag(int flag) {
		extras.putInt("isPayReport", flag);
	}

	public static void setRoleInfo(RoleInfo in) {
		roleInfo = in;
	}
}
