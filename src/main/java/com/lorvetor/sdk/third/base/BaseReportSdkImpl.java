/*
 * Declares the callbacks a channel reporting SDK receives: activity lifecycle, account register,
 * login and logout, role changes, payment results, and the debug and oaid settings.
 */
package com.lorvetor.sdk.third.base;

import android.app.Activity;

import com.lorvetor.sdk.api.RoleInfo;

public interface BaseReportSdkImpl {

    void init();

    void register(String accountId);

    void loginSuccess(String accountId);

    void loginFailed();

    void logoutSuccess();

    void payOder();

    /**
     * In BaseReportSdk the onPrePay methods decide whether and when to report, while paySuccess
     * and payFailed perform the report itself.
     */
    void onPrePaySuccess(String orderId, int moneyYuan, int moneyFen, int goodsNum);

    void paySuccess(String orderId, int moneyYuan, int moneyFen, int goodsNum);
    void onPrePayFailed(String orderId, int moneyYuan, int moneyFen, int goodsNum);

    void payFailed(String orderId, int moneyYuan, int moneyFen, int goodsNum);
    void payAllReport();

    void onRoleInfoChange(RoleInfo info);

    void setDebug(boolean b);

    boolean isDebug();

    void setOaid(String oaid);

    void onCreate(Activity activity);

    void start(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void exit();
}
