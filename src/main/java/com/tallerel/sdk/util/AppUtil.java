/*
 * Static helpers shared across the SDK. They leave the app for outside targets (browser, dialer, a
 * chat app, other installed packages), build device and package identifiers, mask personal text,
 * check whether UI objects are still usable and restart the process. Many methods read the shared
 * application context from SdkRuntime or the current activity from ActivityHolder, so the SDK must
 * be set up before they are called. The chat and dial helpers catch launch failures, copy a value
 * to the clipboard, show a toast and report the outcome as a boolean. Several helpers reach
 * framework or plugin classes by reflection and swallow exceptions, returning empty or default
 * values instead.
 */
package com.tallerel.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.helper.ActivityHolder;
import com.tallerel.framework.utils.MD5Util;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.api.RoleInfo;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.config.AppLifecycleManager;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.common.core.CallbackDispatcher;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.SubAccountInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.net.request.ConfigRequest;
import com.tallerel.sdk.net.request.RoleReportRequest;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * App相关工具
 */
public class AppUtil {

    /**
     * Opens a group QR page through the mqqopensdkapi scheme, appending groupId as the last
     * parameter of an inner link that is already URL-encoded. Returns true even when no activity
     * is current and nothing is started. It returns false only when startActivity throws, for
     * example ActivityNotFoundException when nothing handles the scheme, and in that case copyText
     * goes to the clipboard and a toast is shown.
     */
    public static boolean openQqQrCode(String groupId, String copyText) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + groupId));
        try {
            Activity activity = ActivityHolder.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            copyToClipboard(copyText);
            ToastUtil.show(ResourceIds.StringIds.open_qq_group_failed);
            return false;
        }
        return true;
    }

    public static boolean openQqChat(final String qq, String qqlink) {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
        if((!TextUtils.isEmpty(qqlink))&&qqlink.startsWith("http://")){
            url = qqlink;
        }
        try { // 如果手机没有安装QQ，会抛出异常，直接结束就可以了。
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Activity act = ActivityHolder.getInstance().getCurrentActivity();
            if(act != null){
                act.startActivity(intent);
            }else{
                Context c = SdkRuntime.getContext();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            copyToClipboard(qq);
            ToastUtil.show(ResourceIds.StringIds.open_qq_chat_failed);
            return false;
        }
        return true;
    }
    
    /**
     * Asks ActivityManager to bring this activity's task to the foreground; a null activity is
     * ignored.
     */
    public static void bringToFront(Activity activity){
        if(activity!=null){
            ((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(activity.getTaskId(), 0);
        }
    }
    
    /**
     * Returns this app's own PackageInfo with no extra flags, or null when the package manager
     * reports the name as not found.
     */
    public static PackageInfo getPackageInfo(Context context) {  
        PackageInfo pi = null;  
        try {  
            PackageManager pm = context.getPackageManager();  
            pi = pm.getPackageInfo(context.getPackageName(),  
                    0);  
            return pi;  
        } catch (PackageManager.NameNotFoundException e) {  
            return pi;  
        }  
    }
    
    /**
     * @Title: getReYunDeviceId
     */
    public static String getReYunDeviceId() {
        // Calls the static no-argument getReYunDeviceId on the plugin bridge class by reflection;
        // any reflection failure leaves the empty string. Concatenating onto "" turns a null
        // return into the text "null".
        String deviceId = "";
        try {
            Class<?> cs = Class.forName("com.lorvetor.sdk.bridge.AbsSDKPlugin");
            Method method = cs.getMethod("getReYunDeviceId");
            String d = (String) method.invoke(null);
            deviceId = deviceId + d;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Invokes the bridge's static speedChange(Context, int) by reflection; setAccessible lets it
     * reach a non-public declared method. Returns false when the class or method is absent or the
     * call throws, and the outcome is only logged.
     */
    public static boolean invokeSpeedChange(int speed) {
        boolean success = false;
        try {
            Class<?> cs = Class.forName("com.lorvetor.sdk.bridge.AbsSDKPlugin");
            // 获取这个方法，参数类型必须和目标方法一致，否则抛出异常
            Method method = cs.getDeclaredMethod("speedChange", android.content.Context.class, int.class);
            method.setAccessible(true);
            // 定义参数值
            success = (boolean) method.invoke(null, new Object[] { SdkRuntime.getContext(), speed });
            LogUtil.d("gamespeed", speed + "倍加速调用结果=" + success);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("gamespeed", "调用加速异常=" + e.getMessage());
        }
        return success;
    }

    /**
     * Same reflective path as invokeSpeedChange but for initSpeedChangeModule with the default
     * speed; failures are only logged, so the caller gets no signal whether the module started.
     */
    public static void initSpeedChange(int defaultSpeed) {
        try {
            Class<?> cs = Class.forName("com.lorvetor.sdk.bridge.AbsSDKPlugin");
            // 获取这个方法，参数类型必须和目标方法一致，否则抛出异常
            Method method = cs.getDeclaredMethod("initSpeedChangeModule", Context.class, int.class);
            method.setAccessible(true);
            // 定义参数值
            method.invoke(null, new Object[] { SdkRuntime.getContext(), defaultSpeed });
            LogUtil.d("gamespeed", "加速初始化");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("gamespeed", "初始化加速异常=" + e.getMessage());
        }
    }

    /**
     * Lists the distinct package names that own a generated R class by scanning every class name
     * in every dex file of the thread's context class loader. It walks private fields in turn:
     * BaseDexClassLoader.pathList, then DexPathList.dexElements, then each Element's dexFile.
     * Returns null on any failure, including a context class loader that is not a
     * BaseDexClassLoader.
     */
    public static List<String> getRPackages(Context context) {
        try {
            List<String> arr = new ArrayList<String>();
            BaseDexClassLoader classLoader = (BaseDexClassLoader) Thread.currentThread().getContextClassLoader();
            Class baseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader");
            Field pathListField = baseDexClassLoaderClass.getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object pathList = pathListField.get(classLoader);

            Class dexPathListClass = Class.forName("dalvik.system.DexPathList");
            Field dexElementsField = dexPathListClass.getDeclaredField("dexElements");
            dexElementsField.setAccessible(true);
            Object[] dexElements = (Object[]) dexElementsField.get(pathList);

            Class elementClass = Class.forName("dalvik.system.DexPathList$Element");
            Field dexFileField = elementClass.getDeclaredField("dexFile");
            dexFileField.setAccessible(true);

            for (int i = 0; i < dexElements.length; i++) {
                DexFile dex = (DexFile) dexFileField.get(dexElements[i]);
                Enumeration<String> enumeration = dex.entries();
                while (enumeration.hasMoreElements()) {

                    String className = enumeration.nextElement();
                    if (className != null && className.contains(".R$")) {
                        // Everything before the last ".R$" is the package, so "a.b.c.R$string"
                        // gives "a.b.c"; the contains check keeps each package once although every
                        // R inner class matches.
                        String pk = className.substring(0, className.lastIndexOf(".R$"));
                        if (!arr.contains(pk)) {
                            arr.add(pk);
                        }
                    }

                }
            }
            if (arr.size() > 0) {
                LogUtil.d("--packageOfR=" + Arrays.toString(arr.toArray()));
            }

            return arr;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 用默认浏览器打开网页
     *
     * @param url 网页链接
     */
    public static void openBrowser(Uri url) {
        // First tries an explicit text/html type so that only handlers declaring that type match.
        // If no activity accepts it, it retries with the bare URI so any viewer can open it. Both
        // attempts start from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set.
        // A null context or URL returns without doing anything.
        Context context = SdkRuntime.getContext();
        if (context == null || url == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = "text/html";
            intent.setDataAndType(url, type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens the dialer with the number filled in (ACTION_DIAL, which places no call). Returns
     * false with no side effect when no activity is current or the number is empty; only a thrown
     * exception leads to the clipboard copy and the toast.
     */
    public static boolean dialPhone(String phone) {
        try {
            Activity activity = ActivityHolder.getInstance().getCurrentActivity();
            if (activity != null && !TextUtils.isEmpty(phone)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            copyToClipboard(phone);
            ToastUtil.show(ResourceIds.StringIds.dial_failed);
        }
        return false;
    }

    /**
     * Finishes login by choosing a sub-account from the current user's alt list. Without a user it
     * does nothing; a missing or empty list reports login failure with two joined messages.
     */
    public static void handleSubAccount(){
        UserInfo userInfo = UserManager.getUser();
        if (userInfo == null) {
            return;
        }
        List<SubAccountInfo> subList = userInfo.getAltList();
        if (subList == null || subList.size() == 0) {
            // 没有子账号列表时回调登录失败
            CallbackDispatcher.notifyLoginFailed(TextUtil.join(
                    SdkRuntime.getContext().getString(ResourceIds.StringIds.switch_sub_account_failed),
                    SdkRuntime.getContext().getString(ResourceIds.StringIds.no_sub_account_list)));
            return;
        }
        // A server choice is needed only when an ID config exists and the remote choose-server
        // flag equals 1; the choice screen then takes over and this method reports nothing itself.
        IdConfigInfo idConfigInfo = RemoteConfig.getInstance().getIdConfigInfo();
        boolean startChooseServer = false;
        if (idConfigInfo != null) {
            if(RemoteConfig.getInstance().getChooseServerFlag() == 1){
                //需要选服
                startChooseServer = true;
            }
        }
        if(startChooseServer){
            ActivityNavigator.startChooseSubAccount();
        }else {
            // 没有选服配置或不需要选服时，默认第一个子账号登录
            UserManager.setSubAccount(subList.get(0));
            ConfigManager.getInstance().setLatestSubAccount(userInfo.getUserId(),subList.get(0).getAltId());
            CallbackDispatcher.notifyLoginSuccess(userInfo.getCpuid(), userInfo.getCpAppToken(), userInfo.getIsNewUser());
        }
    }

        /**
         * Sends a ConfigRequest through HttpClient, doing the network call in doRequest and
         * receiving the result in onFinish. The outcome is only logged, so callers cannot tell
         * whether it succeeded.
         */
        public static void request802() {
        HttpClient.execute(new HttpClient.RequestTask<ConfigRequest>() {
            @Override
            protected ConfigRequest doRequest() {
                ConfigRequest req = new ConfigRequest();
                return req.request();
            }
        }, new HttpClient.ResponseCallback<ConfigRequest>() {
            @Override
            protected void onFinish(ConfigRequest object) {
                if (object.isSuccess()) {
                    LogUtil.d("GAME-SDK","802请求成功");
                } else {
                    LogUtil.d("GAME-SDK","802请求失败");
                }
            }

        });
    }

    /**
     * After a one-second delay on the main thread, it finishes background activities, relaunches
     * the app's launcher activity and kills the current process so that the launch runs in a fresh
     * process.
     */
    public static void restartApp(final Context context) {
        CallbackDispatcher.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                finishAllActivities();

                // For the manufacturer matched here with a model containing "M", the relaunch is
                // scheduled with AlarmManager 200 ms ahead and the process is killed at once, so
                // the system starts the app after the old process is gone.
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer != null && manufacturer.contains("Meizu")) {
                    String model = Build.MODEL;
                    if (model != null && model.contains("M")) {
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        // Request code -1 with FLAG_CANCEL_CURRENT replaces any earlier pending
                        // intent with the same identity; FLAG_IMMUTABLE is required for pending
                        // intents from Android 12 on.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), -1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pendingIntent);
                        Process.killProcess(Process.myPid());
                        return;
                    }
                }

                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
                Process.killProcess(Process.myPid());
            }
        }, 1000L);
    }

    /**
     * Gets the process's ActivityThread through its static currentActivityThread and reads the
     * private mActivities map, whose values are per-activity client records. Each record marked
     * paused or stopped has its activity finished, so the resumed one stays. Any reflection
     * failure is printed and ends the loop.
     */
    public static void finishAllActivities() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(activityThreadClass);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<IBinder, Object> activities = (Map) activitiesField.get(activityThread);

            for (Map.Entry<IBinder, Object> entry : activities.entrySet()) {
                Object activityRecord = entry.getValue();
                Class<?> activityRecordClass = null;
                // The nested record class is matched by either simple name, ActivityRecord or
                // ActivityClientRecord, because platform releases name it differently.
                Class<?>[] classes = activityThreadClass.getDeclaredClasses();
                for (Class<?> clazz : classes) {
                    if (clazz.getSimpleName().equals("ActivityRecord") || clazz.getSimpleName().equals("ActivityClientRecord")) {
                        activityRecordClass = clazz;
                        break;
                    }
                }

                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                boolean paused = (boolean) pausedField.get(activityRecord);

                Field stoppedField = activityRecordClass.getDeclaredField("stopped");
                stoppedField.setAccessible(true);
                boolean stopped = (boolean) stoppedField.get(activityRecord);

                if (paused || stopped) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    android.app.Activity activity = (android.app.Activity) activityField.get(activityRecord);
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes four concatenated parts with MD5Util and lowercases the result. The parts are the sum
     * of each of 13 Build string lengths mod 10 (each term 0–9, so the sum is 0–117; for example
     * BRAND "google" adds 6), the ANDROID_ID, the Bluetooth adapter address and the interface MAC
     * file. All three reads share one try, so a failure leaves the later parts null, and they
     * enter the hash as the text "null".
     */
    public static String getDeviceId() {
        String androidId = null, macAddr = null;
        String partInfo = null;
        try {
            partInfo = String.valueOf(Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                    + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                    + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                    + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                    + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                    + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                    + Build.USER.length() % 10);
            androidId = Settings.Secure.getString(
                    SdkRuntime.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            macAddr = BluetoothAdapter.getDefaultAdapter().getAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String mac = getMacAddress();
        return MD5Util.getMd5(partInfo + androidId + macAddr + mac).toLowerCase();
    }


    /**
     * 获取MAC地址
     *
     * @return MAC地址，如："00:0D:B4:00:CF:B4"
     */
    public static String getMacAddress() {
        // Reads the first line of the wlan0 address file, falling back to eth0 when wlan0 does not
        // exist. Returns "" when neither file opens, the read fails or the file is empty.
        FileReader fr = null;
        try {
            fr = new FileReader("/sys/class/net/wlan0/address");
        } catch (FileNotFoundException e) {
            try {
                fr = new FileReader("/sys/class/net/eth0/address");
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        String mac = null;
        if (fr != null) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(fr, 1024);
                mac = br.readLine();
            } catch (IOException e) {
                // 读取失败时返回空字符串
            } finally {
                try {
                    if (fr != null) {
                        fr.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mac == null ? "" : mac;
    }

    /**
     * Reports the role on a new background thread. It returns early for a null roleInfo, or when
     * both the role id and the role name are empty; one of them is enough to report.
     */
    public static void uploadRoleInfo(final RoleInfo roleInfo) {
        if(roleInfo == null){
            return;
        }
        if (TextUtils.isEmpty(roleInfo.getRoleId()) && TextUtils.isEmpty(roleInfo.getRoleName())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user is read when the thread runs, not when this method is called.
                String userId = UserManager.getUserId();
                String userName = UserManager.getUserName();
                String roleid = roleInfo.getRoleId();
                String rolename = roleInfo.getRoleName();
                String serverId = roleInfo.getServerId();
                String serverName = roleInfo.getServerName();
                String level = roleInfo.getRoleLevel();
                int type = roleInfo.getType();
                RoleReportRequest request = new RoleReportRequest();
                request.reportRole(userId, userName, roleid, rolename, serverId, serverName, level, type);
            }
        }).start();
    }

    /**
     * Stars the middle four digits of every run of 11 consecutive digits, so "13812345678" becomes
     * "138****5678". Text without such a run comes back unchanged, and null or empty gives "".
     */
    public static String maskPhone(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return "";
    }

    /**
     * Keeps the first and last characters and stars the rest: "Ab" gives "A*" and "Alice" gives
     * "A***e". A single character is returned as is, and null or empty gives "". Lengths count
     * UTF-16 units, so a surrogate pair counts as two.
     */
    public static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() == 1) {
            return name;
        } else if (name.length() == 2) {
            return name.substring(0, 1) + "*";
        } else if (name.length() > 2) {
            StringBuilder sb = new StringBuilder();
            sb.append(name.substring(0, 1));
            for (int i = 1; i < name.length() - 1; i++) {
                sb.append("*");
            }
            sb.append(name.substring(name.length() - 1, name.length()));
            return sb.toString();
        }
        return "";
    }

    /**
     * Uses the android.content ClipboardManager from API 11 and the older android.text one below
     * that; the clip label is always "label".
     */
    public static void copyToClipboard(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            ClipboardManager clipboardManager = (ClipboardManager) SdkRuntime.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", text);
            clipboardManager.setPrimaryClip(clipData);
        } else{
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) SdkRuntime.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        }
    }

    /**
     * Null is not alive, and activities and fragments are judged by their host activity. A View is
     * checked only when its context is itself an Activity; a wrapped context, like any other
     * object type, counts as alive.
     */
    public static boolean isAlive(Object object) {
        if (object == null) {
            return false;
        } else if (object instanceof Activity) {
            return isActivityAlive((Activity) object);
        } else if (object instanceof Fragment) {
            return isFragmentAlive((Fragment) object);
        } else if (object instanceof View) {
            View v = (View) object;
            Context context = v.getContext();
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                return isActivityAlive(activity);
            }
            return true;
        }
        return true;
    }

    /**
     * Needs a live host activity and a fragment that is not detached; a fragment with no activity
     * yet fails because isActivityAlive rejects null.
     */
    public static boolean isFragmentAlive(Fragment fragment) {
        return isActivityAlive(fragment.getActivity()) && !fragment.isDetached();
    }

    /**
     * isDestroyed exists only from API 17, so on older releases only the finishing state is
     * checked.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    /**
     * Returns the text after the last '/', so "a/b/c.txt" gives "c.txt". A path with no slash or
     * with a trailing slash gives "", not the path.
     */
    public static String getFileName(String path){
        if(TextUtils.isEmpty(path)){
            return"";
        }
        if(path.lastIndexOf("/") != -1){
            return path.substring(path.lastIndexOf("/") + 1);
        }
        return "";
    }

    /**
     * Returns the ANDROID_ID only when the protocol is agreed, READ_PHONE_STATE is granted and the
     * app is in the foreground; otherwise it returns "". A null result or the literal "null" is
     * normalized to "".
     */
    public static String getAndroidId(Context context){
        if (ConfigManager.getInstance().isAgreeInProtocol() && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && AppLifecycleManager.getInstance().isAppInForeground()) {
            String id;
           try{
               id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
           }catch (Exception e){
               e.printStackTrace();
               id = "";
           }

            return (id == null || "null".equalsIgnoreCase(id)) ? "" : id;
        }
        return "";
    }

    /**
     * Reads the platform status_bar_height dimen from the application's resources; returns 0 when
     * that resource is missing.
     */
    public static int getStatusBarHeightByApp() {
        int height = 0;
        Resources resources = SdkRuntime.getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Same lookup through the given context, but a missing resource yields -1, so callers can tell
     * it apart from a real height.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return -1;
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS and leaves the other window flags as they are;
     * the change takes effect when setAttributes writes the params back.
     */
    public static void setTranslucentStatus(boolean on, Activity activity) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * A null or empty url is ignored; any other url goes through openBrowser's typed attempt and
     * then its untyped attempt.
     */
    public static void openUrl(String url) {
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            openBrowser(uri);
        }
    }

    /**
     * A package counts as installed when getPackageInfo returns it; NameNotFoundException or any
     * other failure gives false.
     */
    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager pm = SdkRuntime.getContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            if(info != null){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Resolves the package's launch intent to the first matching activity and starts that
     * component explicitly in a new task. The new Intent carries only the component, not the
     * launch intent's action or category. Nothing happens for an empty name, a missing launch
     * intent or no resolved activity; a package that is not installed and any thrown exception
     * each show a toast.
     */
    public static void launchApp(Context context, String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            if(!isPackageInstalled(packageName)){
                ToastUtil.show(ResourceIds.StringIds.app_not_installed);
                return;
            }
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
                if (resolveInfo != null && resolveInfo.size() > 0) {
                    ResolveInfo info = resolveInfo.iterator().next();
                    if (info != null) {
                        String actPackageName = info.activityInfo.packageName;
                        String className = info.activityInfo.name;
                        ComponentName cpn = new ComponentName(actPackageName, className);
                        intent = new Intent();
                        intent.setComponent(cpn);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            ToastUtil.show(ResourceIds.StringIds.launch_app_failed);
            e.printStackTrace();
        }
    }
}
