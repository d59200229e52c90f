/*
 * Pays through a separate plugin app. start reads the plugin package, download URL and plugin code
 * from the order's payData JSON. It launches the plugin's PayActivity when PackageChecker reports
 * it installed; otherwise it downloads and installs the plugin and closes the payment. Results
 * come back as broadcasts to ResultReceiver, which reaches the presenter through the static
 * instance field set in the constructor. That field is cleared once a result is delivered, so only
 * the most recently built presenter gets results, and broadcasts that arrive while it is null are
 * ignored.
 */
package com.tallerel.sdk.common.pay.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.download.core.DownloadFile;
import com.tallerel.framework.download.core.IProgressListener;
import com.tallerel.framework.utils.FileUtil;
import com.tallerel.sdk.config.InstallHelper;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.base.util.PackageChecker;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.util.StoragePaths;
import com.tallerel.sdk.common.download.DownloadServiceClient;
import com.tallerel.sdk.net.request.CreateOrderRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinPluginPresenter extends BasePayPresenter<BasePayPresenter.PayView> {
    /**
     * Static so that ResultReceiver, which holds no reference to the presenter, can reach its view
     * and activity.
     */
    public static WeiXinPluginPresenter instance;

    public WeiXinPluginPresenter(PayView view, Activity activity, CreateOrderRequest request) {
        super(view, activity, request);

        instance = this;
    }

    @Override
    public void start() {
        mView.showLoading();

        String payData = payInfo.getPayData();
        payInfo.getOrderId();
        int payType = payInfo.getPayType();
        LogUtil.d("weixin plugin pay payData=" + payData);

        try {
            // payData must be a JSON object; optString gives "" and optInt gives 0 for missing
            // keys, so a missing plugurl leads to the empty-url failure below when the plugin is
            // absent.
            JSONObject jsonObject = new JSONObject(payData);
            String package_ = jsonObject.optString("plugpackage");
            String url = jsonObject.optString("plugurl");
            int pluginCode = jsonObject.optInt("plugcode");

            if (PackageChecker.isInstalled(package_, pluginCode)) {
                launchPlugin(package_, payType, payData);
            } else {
                if (TextUtils.isEmpty(url)) {
                    mView.onPayFailed(activity.getString(ResourceIds.StringIds.payFailed));
                    return;
                }

                // 插件未安装时先下载插件再安装
                final String fileName = FileUtil.getFileName(url);
                // The file is saved in the APK directory under the name taken from the URL, and
                // the install step reuses that same path.
                DownloadServiceClient.download(url, StoragePaths.apkDir + fileName, new IProgressListener() {
                    @Override
                    public void onProgressChanged(DownloadFile df, int progress) {
                        // When the listener reports 5, loading is hidden, the saved file goes to
                        // InstallHelper, and the payment ends through onPayClosed (result 4 in
                        // PayOrderActivity) instead of continuing.
                        if (progress == 5) {
                            mView.hideLoading();

                            InstallHelper.getInstance().install(StoragePaths.apkDir + fileName);

                            mView.onPayClosed();
                        }
                    }

                    @Override
                    public void onError(DownloadFile df, int code) {
                        // A download error fails the payment with the downloadFailed text; the
                        // error code is not passed on.
                        String text = activity.getString(ResourceIds.StringIds.downloadFailed);
                        mView.onPayFailed(text);
                    }
                });
            }
        } catch (JSONException e) {
            // Invalid payData JSON fails the payment with payFailed followed by "(error:001)".
            e.printStackTrace();
            String errMsg = String.format("%s(error:001)",
                    activity.getString(ResourceIds.StringIds.payFailed));
            mView.onPayFailed(errMsg);
        }
    }

    public static class PluginKeys {
        public static String EXTRA_PAY_INFO = "payinfo";
        public static String ACTION_WX_PAY = "paytype.wx";
        public static String ACTION_MINIPROGRAM_PAY = "paytype.wx.ipaynow.miniprogram";
    }

    /**
     * Starts <package>.PayActivity with the raw payData under "payinfo". Pay type 16 uses
     * ACTION_WX_PAY and any other type, here 20, uses ACTION_MINIPROGRAM_PAY. Returns without a
     * callback when activity is null.
     */
    private void launchPlugin(String package_, int paytype, String payInfo) {
        if (activity == null) {
            return;
        }

        String action = PluginKeys.ACTION_MINIPROGRAM_PAY;
        if (paytype == 16) {
            action = PluginKeys.ACTION_WX_PAY;
        }
        final String name = package_ + ".PayActivity";
        ComponentName componentName = new ComponentName(package_, name);

        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(PluginKeys.EXTRA_PAY_INFO, payInfo);
        intent.setPackage(activity.getPackageName());
        intent.setComponent(componentName);
        activity.startActivity(intent);

        LogUtil.d("weixin plugin pay called plugin");
    }

    public static class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (instance == null) {
                return;
            }
            final String action = intent.getAction();
            // Plugin result: a missing resultCode defaults to -3 and counts as failure; 0 means
            // success, -2 means cancel, and anything else fails with payFailed.
            if (TextUtils.equals(action, "pay.weixin.plugin.payresult")) {
                int resultCode = intent.getIntExtra("resultCode", -3);
                String resultMsg = intent.getStringExtra("resultMsg");
                LogUtil.d("weixin plugin pay onReceive resultCode=" + resultCode + " resultMsg=" + resultMsg);

                if (resultCode == 0) {
                    instance.mView.onPaySuccess();
                } else if (resultCode == -2) {
                    instance.mView.onPayCancel();
                } else {
                    instance.mView.onPayFailed(instance.activity.getString(ResourceIds.StringIds.payFailed));
                }

                instance = null;
            } else if (TextUtils.equals(action, "pay.weixin.ipaynow.miniprogram.plugin.payresult")) {
                // Mini-program result: AppUtil.bringToFront is called with the presenter's
                // activity first, then the verdict is delivered 500 ms later. respCode "00" means
                // success, "02" means cancel, and anything else, including a missing code, fails
                // with payFailed.
                final String respCode = intent.getStringExtra("respCode");
                String errorCode = intent.getStringExtra("errorCode");
                String errorMsg = intent.getStringExtra("errorMsg");
                LogUtil.d("cysdk", "weixin miniprogram pay onReceive respCode=" + respCode + " errorCode=" + errorCode + " errorMsg=" + errorMsg);

                AppUtil.bringToFront(instance.activity);

                // onReceive runs on the main thread, so this Handler posts the delayed verdict
                // there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(respCode, "00")) {
                            instance.mView.onPaySuccess();
                        } else if (TextUtils.equals(respCode, "02")) {
                            instance.mView.onPayCancel();
                        } else {
                            instance.mView.onPayFailed(instance.activity.getString(ResourceIds.StringIds.payFailed));
                        }

                        instance = null;
                    }
                }, 500);
            }
        }
    }
}
