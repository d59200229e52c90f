/*
 * Runs one payment order through a singleton. pay() checks its arguments and fills in the amount.
 * It then loads the inner-discount config, from the cache first and otherwise by dispatching
 * function 802, and may multiply the amount. From there it either posts message 17 straight to the
 * main-thread handler for an internal plugin, or posts 32 to a background HandlerThread. The
 * worker shows progress (16), runs requestPayment(), hides progress (19) and posts the response as
 * 17 or the error text as 18. On the main thread, 17 picks the payment route and 18 shows a
 * failure toast; both clear the activity and paying fields, which the caller's thread, the worker
 * and the main looper all share.
 */
package com.lorvetor.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lorvetor.sdk.api.OnFunctionListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api2.PayTask2;
import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.dialog.PaySelectDialog;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.DebugLog;
import com.lorvetor.sdk.util.FileUtils;
import com.lorvetor.sdk.util.ResourceIds;
import com.lorvetor.sdk.util.StringCipher;
import com.lorvetor.sdk.util.ToastUtil2;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper
{
    /**
     * Made fresh in pay() unless the previous dialog is still showing; message 19 dismisses it and
     * sets it to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Created lazily by getInstance(); the constructor also starts the worker thread.
     */
    private static PayHelper instance;
    /**
     * Set true only on the non-internal path when a background request is queued; messages 17 and
     * 18 set it back to false, and pay() refuses a second order while it is true.
     */
    private boolean paying;
    /**
     * The activity passed to the latest pay() call; message 17 launches payment with it, and both
     * 17 and 18 set it to null afterwards.
     */
    private Activity activity;
    /**
     * The order accepted by the latest pay() call; the worker reads it in requestPayment() and
     * message 17 writes the server fields into it.
     */
    private PayInfo payInfo;

    /**
     * Bound to workThread's looper, so the blocking request in requestPayment() runs off the main
     * thread; it acts only on message 32.
     */
    private PayWorkHandler workHandler;
    /**
     * Uses the main looper, so dialogs, toasts and payment launches run on the UI thread whichever
     * thread posts the message; messages are handled in the order they were sent.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 16: // show progress
                    if (progressDialog != null && !progressDialog.isShowing())
                    {
                        progressDialog.show();
                    }
                    break;
                case 17: // order data received, start payment
                    // If activity or payInfo is null, or obj is missing or of another type, only
                    // the internal-error toast is shown; the fields are still reset below.
                    if (activity != null && payInfo != null)
                    {
                        Object obj = msg.obj;
                        if (obj != null)
                        {
                            // A PayResponse comes from the worker; a String comes from the
                            // internal-plugin path in pay(), where it is the order id.
                            if (obj instanceof AbsSDKPlugin.PayResponse || obj instanceof String)
                            {
                                if (obj instanceof AbsSDKPlugin.PayResponse)
                                {
                                    AbsSDKPlugin.PayResponse response = (AbsSDKPlugin.PayResponse) obj;
                                    // The server fields are copied before routing, so the startPay
                                    // and startNativePay calls below receive them inside payInfo.
                                    payInfo.setServerPayData(response.getPayData());
                                    payInfo.setServerOrderId(response.getOrderId());
                                    payInfo.setServerExt(response.getExt());
                                    payInfo.setFlagMsg(response.getFlagMsg());

                                    DebugLog.log("--serverPayData=" + payInfo.getServerPayData());
                                    DebugLog.log("--flagMsg=" + payInfo.getFlagMsg());

                                    //@ 支付类型优先参考直接读取上次的支付方式
                                    int lastPayType = AppSettings.getInstance().getLastPayType();
                                    DebugLog.log("--lastPayType=" + lastPayType);

                                    // If the cache file holds JSON, its int field replaces
                                    // lastPayType first and its string field then replaces
                                    // flagMsg; if the string field is absent, the exception is
                                    // caught after lastPayType has already changed, so flagMsg
                                    // keeps the server value.
                                    StringBuilder readResult = FileUtils.readFile(PathConfig.payCacheDir + StringCipher.decipher("203E0C167C42424C477250223A04"));
                                    if (readResult != null)
                                    {
                                        String cacheInfo = readResult.toString();
                                        if (!TextUtils.isEmpty(cacheInfo))
                                        {
                                            try
                                            {
                                                JSONObject jsonObject = new JSONObject(cacheInfo);
                                                lastPayType = jsonObject.getInt(StringCipher.decipher("333816015A4150"));
                                                //@ 更改flagMsg
                                                payInfo.setFlagMsg(jsonObject.getString(StringCipher.decipher("25350E12")));
                                                DebugLog.log("--change flagMsg:" + payInfo.getFlagMsg());
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // An empty flagMsg goes straight to startPay. A non-empty
                                    // value that matches none of the names falls through to
                                    // lastPayType: for example, "other" with lastPayType 2 gives
                                    // startNativePay mode 2, while -1 or any value besides 1 and 2
                                    // gives startPay.
                                    String flagMsg = payInfo.getFlagMsg();
                                    if (!TextUtils.isEmpty(flagMsg))
                                    {
                                        if ("cgxp_ali".equalsIgnoreCase(flagMsg))
                                        {
                                            AppUtils.startNativePay(activity, payInfo, 1);
                                        }
                                        else if ("cgxp_wx".equalsIgnoreCase(flagMsg))
                                        {
                                            AppUtils.startNativePay(activity, payInfo, 2);
                                        }
                                        else if ("cgxp_wx2".equalsIgnoreCase(flagMsg))
                                        {
                                            AppUtils.startNativePay(activity, payInfo, 3);
                                        }
                                        else if ("cgxp_select".equalsIgnoreCase(flagMsg))
                                        {
                                            // This case sets the activity field to null as soon as
                                            // it finishes, which is before the user picks in the
                                            // dialog, so the listener captures this local copy
                                            // instead.
                                            final Activity activity = PayHelper.this.activity;
                                            PaySelectDialog dialog = new PaySelectDialog(activity);
                                            dialog.setCanceledOnTouchOutside(true);
                                            dialog.setOnPayTypeSelectListener(new PaySelectDialog.OnPayTypeSelectListener()
                                            {
                                                @Override
                                                public void onPayTypeSelect(int payType)
                                                {
                                                    // The dialog's numbers map crosswise: selection 1
                                                    // starts native mode 2 and selection 2 starts mode
                                                    // 1; any other selection starts nothing.
                                                    if (payType == 1)
                                                    {
                                                        AppUtils.startNativePay(activity, payInfo, 2);
                                                    }
                                                    else if (payType == 2)
                                                    {
                                                        AppUtils.startNativePay(activity, payInfo, 1);
                                                    }
                                                }
                                            });
                                            dialog.show();
                                        }
                                        else if ("cgxp_official".equalsIgnoreCase(flagMsg))
                                        {
                                            AppUtils.startPay(activity, payInfo);
                                        }
                                        else
                                        {
                                            if (lastPayType != -1)
                                            {
                                                if (lastPayType == 1)
                                                {
                                                    AppUtils.startNativePay(activity, payInfo, 1);
                                                }
                                                else if (lastPayType == 2)
                                                {
                                                    AppUtils.startNativePay(activity, payInfo, 2);
                                                }
                                                else
                                                {
                                                    AppUtils.startPay(activity, payInfo);
                                                }
                                            }
                                            else
                                            {
                                                AppUtils.startPay(activity, payInfo);
                                            }
                                        }
                                    }
                                    else
                                    {

                                        AppUtils.startPay(activity, payInfo);
                                    }
                                }
                                else
                                {
                                    // Only serverPayData is set here (the order id on the internal
                                    // path); the other server fields and flagMsg keep their
                                    // earlier values, and startPay is always used.
                                    String payData = (String) obj;
                                    payInfo.setServerPayData(payData);
                                    DebugLog.log("--x_serverPayData=" + payInfo.getServerPayData());
                                    AppUtils.startPay(activity, payInfo);
                                }
                            }
                            else
                            {
                                ToastUtil2.show(ResourceIds.StringRes.orderSubmitInternalError);
                            }
                        }
                        else
                        {
                            ToastUtil2.show(ResourceIds.StringRes.orderSubmitInternalError);
                        }
                    }
                    else
                    {
                        ToastUtil2.show(ResourceIds.StringRes.orderSubmitInternalError);
                    }
                    // Cleared on every branch of this case, so the next pay() call is not blocked
                    // as a repeat; the payment calls above have already received the activity.
                    activity = null;
                    paying = false;
                    break;
                case 18: // order submit failed
                {
                    Object obj = msg.obj;
                    if (obj instanceof String)
                    {
                        // The worker sends the response message or a JSON error message here; a
                        // null obj, for example from a null response, fails the instanceof test
                        // and gets the generic resource text.
                        ToastUtil2.show(String.format("订单提交失败，请重试（%s）", obj));
                    }
                    else
                    {
                        ToastUtil2.show(ResourceIds.StringRes.orderSubmitFailure);
                    }

                    activity = null;
                    paying = false;
                }
                break;
                case 19: // dismiss progress
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        // Set to null so that pay() builds a new dialog for the next order.
                        progressDialog = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private HandlerThread workThread;

    private PayHelper()
    {
        // Started once with the singleton; its looper backs workHandler for as long as the
        // instance lives.
        workThread = new HandlerThread("PayHelper:" + PayHelper.class.getSimpleName());
        workThread.start();
        workHandler = new PayWorkHandler(workThread.getLooper());
    }

    /**
     * Returns an empty string until pay() has accepted an order.
     */
    public synchronized String getOrderId()
    {
        return payInfo != null ? payInfo.getOrderId() : "";
    }

    /**
     * Synchronized on the class so that concurrent first calls create only one instance and one
     * worker thread.
     */
    public synchronized static PayHelper getInstance()
    {
        if (instance == null)
        {
            instance = new PayHelper();
        }
        return instance;
    }

    /**
     * Runs on the worker thread. The plugin is asked first and its response is returned only if
     * isSuccess(). If there is no plugin, or the plugin returns null or a failure, the same
     * payInfo is sent through PayTask2, whose response is returned as is.
     */
    private AbsSDKPlugin.PayResponse requestPayment()
    {
        AbsSDKPlugin.PayResponse response = null;
        if (SdkState.getSdkPlugin() != null)
        {
            response = SdkState.getSdkPlugin().requestPayData(payInfo);
            if (response != null && response.isSuccess())
            {
                return response;
            }
        }

        String token = SdkState.getUserId();
        long appId = SdkState.getAppId();
        final String orderId = payInfo.getOrderId();
        // The amount is scaled by 100 before sending; for example, money 6.50 gives total 650.00.
        BigDecimal total = payInfo.getMoney().multiply(new BigDecimal(100));
        String serverId = payInfo.getServerId();
        String roleId = payInfo.getRoleId();
        String roleName = payInfo.getRoleName();
        String ext = payInfo.getExt();
        String currency = payInfo.getCurrency().value();
        Context context = SdkState.getAppContext();
        int lastPayType = AppSettings.getInstance().getLastPayType();
        // Both package-availability checks are sent as flags, 1 when the package is available and
        // 0 when it is not, together with the stored last pay type.
        boolean installAli = AppUtils.isPackageAvailable(context, StringCipher.decipher("2036025B46561B4C59494A2C300B5B625D5C5D56547F3331001B46"));
        boolean installWx = AppUtils.isPackageAvailable(context, StringCipher.decipher("2036025B57545B4E52434C6D3402"));

        PayTask2 payTask = new PayTask2();
        String pluginGoodsInfo = null;
        if (SdkState.getSdkPlugin() != null)
        {
            // The plugin may add its own goods JSON; a null result is sent as an empty string.
            pluginGoodsInfo = SdkState.getSdkPlugin().createPayInfoJson(payInfo);
        }
        return payTask
                .pay(token, appId, total, orderId, serverId, roleId, roleName, ext,
                        pluginGoodsInfo == null ? "" : pluginGoodsInfo, lastPayType, (installAli) ? 1 : 0, installWx ? 1 : 0, currency);
    }

    /**
     * Synchronized on the singleton. A null activity, null params or an empty order id each show a
     * toast and return with no handler message. Otherwise the discount callback decides the path:
     * it may run inside this call when the config is cached.
     */
    public synchronized void pay(Activity activity, PayInfo payParams)
    {
        if (activity == null)
        {
            ToastUtil2.show("activity is null.");
            return;
        }

        if (payParams == null)
        {
            ToastUtil2.show("payParams is null.");
            return;
        }

        if (TextUtils.isEmpty(payParams.getOrderId()))
        {
            ToastUtil2.show(ResourceIds.StringRes.orderNoNullTips);
            return;
        }

        BigDecimal _shouldPay = payParams.getMoney();
        BigDecimal zeroMoney = new BigDecimal(0);
        // compareTo is used, so 0.00 also counts as zero (equals would also compare scale); money
        // 0 with price 6 takes the price, while price 0 leaves it at 0.
        if (_shouldPay.compareTo(zeroMoney) == 0)
        {
            if (payParams.getPrice() > 0)
            {
                payParams.setMoney(payParams.getPrice());
            }
        }
        DebugLog.log("--payParams=" + payParams.toString());

        this.activity = activity;
        // A new dialog is made on every call unless an earlier one is still showing.
        if (this.progressDialog == null || !this.progressDialog.isShowing())
        {
            this.progressDialog = new ProgressDialog(activity);
            this.progressDialog.setMessage(activity.getResources().getString(ResourceIds.StringRes.bePayingTips));
        }

        /**
         * 统一处理内置折扣逻辑
         */
        loadDiscountConfig(new OnFunctionListener()
        {
            // Called from loadDiscountConfig, either at once with the cached text or through the
            // dispatcher; a failure goes to message 18 with the error text.
            @Override
            public void onResult(boolean success, String errorMsg, String result)
            {
                if (success)
                {
                    try
                    {
                        // Expects the config inside a "data" object; a missing "data" throws and
                        // ends up in message 18, while missing fields inside it read as -1.
                        JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                        int isinnerdiscount = jsonObject.optInt("isinnerdiscount", -1);
                        int innerdiscountpercent = jsonObject.optInt("innerdiscountpercent", -1);

                        // The cache is written only when both fields are present and the stored
                        // text is empty or differs from the rebuilt JSON, so a cached config read
                        // back unchanged is not rewritten.
                        if (isinnerdiscount != -1 && innerdiscountpercent != -1)
                        {
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("isinnerdiscount", isinnerdiscount);
                            jsonObject1.put("innerdiscountpercent", innerdiscountpercent);

                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("data", jsonObject1);
                            String originConfig = AppSettings.getInstance().getInnerDiscountConfig();

                            if (TextUtils.isEmpty(originConfig))
                            {
                                DebugLog.log(String.format("缓存内置折扣配置（%s|%s）", isinnerdiscount, innerdiscountpercent));
                                AppSettings.getInstance().setInnerDiscountConfig(jsonObject2.toString());
                            }
                            else if (!TextUtils.isEmpty(originConfig) && !originConfig.equals(jsonObject2.toString()))
                            {
                                DebugLog.log(String.format("缓存内置折扣配置（%s|%s）", isinnerdiscount, innerdiscountpercent));
                                AppSettings.getInstance().setInnerDiscountConfig(jsonObject2.toString());
                            }
                        }

                        //@ 内置折扣
                        if (isinnerdiscount == 1)
                        {
                            DebugLog.log(String.format("当前游戏为内置折扣游戏，金额膨胀倍数为%s", innerdiscountpercent));
                        }
                        else
                        {
                            DebugLog.log("当前游戏为非内置折扣游戏");
                        }

                        //@ 金额膨胀，默认为0时不处理
                        if (isinnerdiscount == 1 && innerdiscountpercent > 0)
                        {
                            BigDecimal percent = new BigDecimal(innerdiscountpercent);
                            BigDecimal money = payParams.getMoney().multiply(percent);
                            DebugLog.log(String.format("支付金额由%s膨胀为%s", payParams.getMoney(), money));
                            payParams.setShowMoney(payParams.getMoney());
                            payParams.setMoney(money);
                        }

                        // payInfo is assigned only after the multiplication, and on the regular
                        // path only after the repeat check, so the worker thread and handler see
                        // the final amount.
                        AbsSDKPlugin plugin = SdkState.getSdkPlugin();
                        // The internal plugin path skips the repeat check and the worker, and
                        // paying stays false; message 17 then receives the order id as a String.
                        if (plugin != null && plugin.isInternalPlugin())
                        {
                            PayHelper.this.payInfo = payParams;
                            String orderid = payInfo.getOrderId();
                            uiHandler.obtainMessage(17, orderid).sendToTarget();
                        }
                        else
                        {
                            // The repeat check returns with only a toast, after the discount cache
                            // may already have been updated.
                            if (paying)
                            {
                                ToastUtil2.show(ResourceIds.StringRes.invokePayRepeatTips);
                                return;
                            }
                            PayHelper.this.payInfo = payParams;
                            paying = true;
                            // The worker reads payInfo when it handles message 32, so the field
                            // must be set first.
                            workHandler.sendEmptyMessage(32);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // Message 18 shows the parse error and resets activity and paying.
                        uiHandler.obtainMessage(18, e.getMessage()).sendToTarget();
                    }
                }
                else
                {
                    uiHandler.obtainMessage(18, errorMsg).sendToTarget();
                }
            }
        });
    }

    /**
     * A null callback does nothing. Cached text that parses is passed back at once with success.
     * Cached text that fails to parse is logged, and, like an empty cache, falls through to
     * dispatch code 802 with a null argument.
     */
    private void loadDiscountConfig(OnFunctionListener callback)
    {
        if (callback != null)
        {
            String config = AppSettings.getInstance().getInnerDiscountConfig();
            if (!TextUtils.isEmpty(config))
            {
                DebugLog.log(String.format("读取到缓存内置折扣配置（%s）", config));
                try
                {
                    JSONObject jsonObject = new JSONObject(config);
                    callback.onResult(true, "", jsonObject.toString());
                    return;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    DebugLog.log(String.format("解析缓存内置折扣配置异常（%s）", e.getMessage()));
                }
            }

            FunctionDispatcher.getInstance().dispatch(802, null, callback);
        }
    }

    private class PayWorkHandler extends Handler
    {
        PayWorkHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Returns without posting anything if no order is set, so neither progress nor a toast
            // appears.
            super.handleMessage(msg);
            // 32: request the order data in the background
            if (msg.what == 32)
            {
                if (payInfo == null)
                {
                    return;
                }
                // Progress is shown before the blocking request, and 19 is posted before the
                // result, so the main looper dismisses the dialog before message 17 launches
                // payment.
                uiHandler.sendEmptyMessage(16);

                BaseResponse response = requestPayment();
                uiHandler.sendEmptyMessage(19);
                if (response != null && response.isSuccess())
                {
                    uiHandler.obtainMessage(17, response).sendToTarget();
                }
                else
                {
                    // A null response gives a null obj, which message 18 shows as the generic
                    // failure text.
                    String errorMsg = response != null ? response.getRespMsg() : null;
                    uiHandler.obtainMessage(18, errorMsg).sendToTarget();
                }
            }
        }
    }
}
