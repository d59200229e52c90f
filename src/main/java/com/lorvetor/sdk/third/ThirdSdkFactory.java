/*
 * Turns a channel configuration JSON string into a channel reporting SDK. createSdk and
 * isIncludeReportConfig share one parse. The text is scanned for each name in sChannels, in order,
 * and each name found is tried with that channel's own JSON keys until one gives an app id and a
 * positive upload flag. setApp and setPackageChannelId should be called before createSdk, since
 * their current values are passed into the new SDK's constructor.
 */
package com.lorvetor.sdk.third;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;
import com.lorvetor.sdk.third.sdk.AiqiyiSdk;
import com.lorvetor.sdk.third.sdk.BaiduSdk;
import com.lorvetor.sdk.third.sdk.GdtSdk;
import com.lorvetor.sdk.third.sdk.KuaishouSdk;
import com.lorvetor.sdk.third.sdk.ToutiaoSdk;
import com.lorvetor.sdk.third.sdk.UcSdk;

import org.json.JSONObject;

// 渠道报告sdk创建
public class ThirdSdkFactory {

    /**
     * Each type code equals the index of its name in sChannels, which is how loadParam turns a
     * matched name into its type.
     */
    public static final int UC = 0,
            BAIDU = 1,
            GDT = 2,
            TOUTIAO = 3,
            AIQIYI = 4,
            KUAISHOU = 5;

    /**
     * Order matters: the first name found whose keys parse to a usable ReporterInfo wins, so when
     * several channels are configured the earlier entry here is chosen.
     */
    private static final String[] sChannels = new String[]{
            "uc", "baidu", "gdt", "toutiao", "aiqiyi", "kuaishou"
    };
    /**
     * Set by createSdk only after a ReporterInfo was parsed; a failed parse returns early and
     * leaves the previous value in place.
     */
    private BaseReportSdk mReportSdk;
    private Application mApp;
    private String mPackageChannelId;

    // 创建
    public BaseReportSdk createSdk(String jsonStr) {
        debug("createSdk,jsonStr=" + jsonStr);
        // A null result covers empty input, no channel name in the text, JSON that fails to parse,
        // and a missing app id or non-positive upload flag.
        ReporterInfo info = loadParam(jsonStr);
        if (info == null) {
            return null;
        }
        debug("createSdk,渠道参数获取成功。ReporterInfo=" + info.toString());
        switch (info.getType()) {
            case UC:
                mReportSdk = new UcSdk(info, mApp, mPackageChannelId);
                break;
            case BAIDU:
                mReportSdk = new BaiduSdk(info, mApp, mPackageChannelId);
                break;
            case GDT:
                mReportSdk = new GdtSdk(info, mApp, mPackageChannelId);
                break;
            case TOUTIAO:
                mReportSdk = new ToutiaoSdk(info, mApp, mPackageChannelId);
                break;
            case AIQIYI:
                mReportSdk = new AiqiyiSdk(info, mApp, mPackageChannelId);
                break;
            case KUAISHOU:
                mReportSdk = new KuaishouSdk(info, mApp, mPackageChannelId);
                break;
            default:
                mReportSdk = null;
        }
        return mReportSdk;
    }

    // 判断是否包含渠道参数
    public boolean isIncludeReportConfig(String json) {
        // Returns true exactly when createSdk would build an SDK, without building one, because
        // the switch accepts every type loadParam can produce.
        ReporterInfo info = loadParam(json);
        if (info == null) {
            return false;
        }
        switch (info.getType()) {
            case UC:
            case BAIDU:
            case GDT:
            case TOUTIAO:
            case AIQIYI:
            case KUAISHOU:
                return true;
            default:
                return false;
        }
    }

    private ReporterInfo loadParam(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ReporterInfo info = null;
        for (int i = 0; i < sChannels.length; i++) {
            // This is a plain substring test on the raw text, so a channel name anywhere, in a key
            // or a value, makes that channel a candidate; for example, a string with the key
            // baiduAppId is a candidate for baidu.
            if (!str.contains(sChannels[i])) {
                continue;
            }
            try {
                // A parse error for one candidate is logged, and the scan moves on to the next
                // name instead of failing the whole lookup.
                info = loadParam(str, i, sChannels[i]);
            } catch (Exception e) {
                e.printStackTrace();
                debug("loadParam,出现异常：" + e.getMessage());
            }
            if (info != null) {
                break;
            }
        }
        return info;
    }

    /**
     * The JSON is parsed again for each candidate. optString gives an empty string for a missing
     * id or key, and the flag defaults to "0". Example: {"baiduAppId":"123","isUploadBaidu":"1"}
     * with type BAIDU yields appId 123, an empty appKey and isUpload 1.
     */
    private ReporterInfo loadParam(String str, int type, String channelName) throws Exception {
        JSONObject job = new JSONObject(str);
        String appId = null;
        String appKey = null;
        int isUpload = 0;
        String temp = "";
        switch (type) {
            case BAIDU:
                appId = job.optString("baiduAppId");
                appKey = job.optString("baiduAppKey");
                temp = job.optString("isUploadBaidu", "0");
                if (TextUtils.isEmpty(temp)) {
                    isUpload = 0;
                } else {
                    // Integer.parseInt throws on a non-numeric flag such as "yes". The exception
                    // reaches the caller, which logs it and skips this channel.
                    isUpload = Integer.parseInt(temp);
                }
                break;
            case GDT:
                appId = job.optString("UserActionSetID");
                appKey = job.optString("AppSecretKey");
                temp = job.optString("isUploadgdt", "0");
                if (TextUtils.isEmpty(temp)) {
                    isUpload = 0;
                } else {
                    isUpload = Integer.parseInt(temp);
                }
                break;
            case UC:
                appId = job.optString("ucGismAppId");
                appKey = job.optString("ucGismAppName");
                temp = job.optString("isUploadUcGism", "0");
                if (TextUtils.isEmpty(temp)) {
                    isUpload = 0;
                } else {
                    isUpload = Integer.parseInt(temp);
                }
                break;
            case AIQIYI:
                // This channel reads no app key, so appKey stays null in the resulting info.
                appId = job.optString("aiqiyiAppId");
                temp = job.optString("isUploadAiqiyi", "0");
                if (TextUtils.isEmpty(temp)) {
                    isUpload = 0;
                } else {
                    isUpload = Integer.parseInt(temp);
                }
                break;
            case TOUTIAO:
                appId = job.optString("toutiaoAppId");
                appKey = job.optString("toutiaoAppName");
                temp = job.optString("isuploadtoutiao", "0");
                if (TextUtils.isEmpty(temp)) {
                    isUpload = 0;
                } else {
                    isUpload = Integer.parseInt(temp);
                }
                break;
            case KUAISHOU:
                appId = job.optString("kuaishouAppId");
                appKey = job.optString("kuaishouAppName");
                temp = job.optString("isUploadKuaishou", "0");
                if (TextUtils.isEmpty(temp)) {
                    isUpload = 0;
                } else {
                    isUpload = Integer.parseInt(temp);
                }
                break;
            default:
                break;
        }
        debug("loadParam，检查解析后结果：" + "ChannelName=" + channelName + ",appId=" + appId + ",appKey=" + appKey+ ",isUpload=" + isUpload);
        // Both an app id and a flag of at least 1 are required. Otherwise this channel counts as
        // not configured, and the null lets the caller try the next name.
        if (TextUtils.isEmpty(appId) || isUpload <= 0) {
            return null;
        }
        ReporterInfo info = new ReporterInfo();
        info.setAppId(appId);
        info.setAppKey(appKey);
        info.setIsUpload(isUpload);
        info.setType(type);
        info.setChannelName(channelName);
        return info;
    }

    public BaseReportSdk getmReportSdk() {
        return mReportSdk;
    }

    public void setmReportSdk(BaseReportSdk mReportSdk) {
        this.mReportSdk = mReportSdk;
    }

    public Application getApp() {
        return mApp;
    }

    public void setApp(Application app) {
        mApp = app;
    }

    public String getPackageChannelId() {
        return mPackageChannelId;
    }

    public void setPackageChannelId(String packageChannelId) {
        mPackageChannelId = packageChannelId;
    }

    /**
     * All factory log lines go to Logcat at debug level, under one fixed tag with a fixed prefix.
     */
    private void debug(String s) {
        Log.d("TALLEREL-SDK", "==渠道创建==" + s);
    }
}
