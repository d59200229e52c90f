/*
 * Persists small SDK settings and flags under fixed keys in a store named "xw_setting", reached
 * through the lazily created shared instance from getInstance. Each getter reads one key through
 * the inherited getBoolean, getInt, getLong or getString helpers with a fixed fallback. Each
 * setter writes the same key back through the matching put helper, so a getter and setter pair
 * share one constant. Two pairs build their keys at call time from a part the caller supplies,
 * which gives one stored value per account. Nothing is cached in this class; every call goes to
 * the inherited store.
 */
package com.tallerel.sdk.util;

import android.content.Context;

import com.tallerel.framework.FwManager;
import com.tallerel.framework.base.BasePreferenceHelper;

public class ConfigManager  extends BasePreferenceHelper {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static ConfigManager instance;

    /**
     * Public, so callers can also open stores under other names; getInstance always passes
     * "xw_setting".
     */
    public ConfigManager(Context context, String name) {
        super(context, name);
    }

    private static final String PERSONAL_MSG_LAST_TIME = "PERSONAL_MSG_LAST_TIME";
    private static final String SYSTEM_MSG_LAST_TIME = "SYSTEM_MSG_LAST_TIME";

    private static final String KEFU_CENTER_RED_POINT_VERSION = "KEFU_CENTER_RED_POINT_VERSION";
    private static final String ANNOUNCEMENT_RED_POINT_VERSION = "ANNOUNCEMENT_RED_POINT_VERSION";
    private static final String GIFTBAG_RED_POINT_VERSION = "GIFTBAG_RED_POINT_VERSION";
    private static final String USER_CENTER_RED_POINT_VERSION = "USER_CENTER_RED_POINT_VERSION";

    private static final String IF_SHOW_FOLAT_FAST = "IF_SHOW_FOLAT_FAST";//是否显示快捷悬浮

    private static final String CLICK_FLOAT_TIME = "CLICK_FLOAT_TIME"; // 点击悬浮窗的最后时间
    private static final String LAST_PAY_WAY = "LAST_PAY_WAY"; //最后一次支付的支付方式

    private static final String LAST_USER_DATA_FILE_PATH = "LAST_USER_DATA_FILE_PATH"; // 最后一次上传的用户账号数据文件路径
    private static final String IS_REFUSED_PERMISSIONS_IN_LOGIN = "IS_REFUSED_PERMISSIONS_IN_LOGIN"; // 在登录时是否拒绝过权限

    private static final String IS_IDENTITY_SUCCESS = "IS_IDENTITY_SUCCESS"; // 身份验证是否成功了
    private static final String IS_INVOKE_APP_AUTH_SUCCESS = "IS_INVOKE_APP_AUTH_SUCCESS"; // 调用应用授权是否成功了
    private static final String IS_AGREE_IN_PROTOCOL = "IS_AGREE_IN_PROTOCOL"; // 在协议页面中是否已经同意了协议
    private static final String USER_IS_LOGOUT = "USER_IS_LOGOUT"; // 用户是否登出了
    private static final String APP_PUSH_MSG_ID = "APP_PUSH_MSG_ID"; //应用推送消息的ID
    private static final String HAS_SHOW_FLOAT_VIEW_REMOVE_TIPS = "HAS_SHOW_FLOAT_VIEW_REMOVE_TIPS";

    private static final String TEXT_PUSH_MSG_ID = "TEXT_PUSH_MSG_ID"; //文本推送消息的ID
    private static final String UPDATE_PUSH_MSG_ID = "UPDATE_PUSH_MSG_ID"; //更新推送消息的ID
    private static final String ORIENTATION_SWITCHED = "ORIENTATION_SWITCHED"; //是否切换过横竖屏

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance. The context is taken from FwManager.getContext() during that first call and
     * kept for the life of the instance.
     */
    public static synchronized ConfigManager getInstance() {
        if(instance == null){
            Context context = FwManager.getContext();
            instance = new ConfigManager(context,"xw_setting" );

        }
        return instance;
    }

    /**
     * Reads false when the flag has never been written; the app auth pair below works the same
     * way.
     */
    public boolean isIdentitySuccess() {
        return getBoolean(IS_IDENTITY_SUCCESS, false);
    }

    public void setIdentitySuccess(boolean value) {
        putBoolean(IS_IDENTITY_SUCCESS, value);
    }

    public boolean isInvokeAppAuthSuccess() {
        return getBoolean(IS_INVOKE_APP_AUTH_SUCCESS, false);
    }

    public void setInvokeAppAuthSuccess(boolean value) {
        putBoolean(IS_INVOKE_APP_AUTH_SUCCESS, value);
    }


    /**
     * Prefixes the caller key with "auto_account_", so key "42" is stored under "auto_account_42".
     * getAutoAccount builds the same composed key and falls back to "".
     */
    public void setAutoAccount(String key, String value) {
        putString("auto_account_" + key, value);
    }

    public String getAutoAccount(String key) {
        return getString("auto_account_" + key, "");
    }

    //保存最新的使用过的子账号
    public void setLatestSubAccount(String mainAccount, String value) {
        // The main account is appended with no separator, so main account "abc" maps to key
        // "LATEST_SUB_ACCOUNTabc". The getter builds the identical key and falls back to "".
        putString("LATEST_SUB_ACCOUNT" + mainAccount, value);
    }

    public String getLatestSubAccount(String mainAccount) {

        return getString("LATEST_SUB_ACCOUNT" + mainAccount, "");
    }

    /**
     * Stored as a long, and read back with 0 when unset; the system message pair below follows the
     * same scheme.
     */
    public void setPersonalMsgLastTime(long lastTime) {
        putLong(PERSONAL_MSG_LAST_TIME, lastTime);
    }

    public long getPersonalMsgLastTime() {

        return getLong(PERSONAL_MSG_LAST_TIME, 0);
    }

    public void setSystemMsgLastTime(long lastTime) {
        putLong(SYSTEM_MSG_LAST_TIME, lastTime);
    }

    public long getSystemMsgLastTime() {

        return getLong(SYSTEM_MSG_LAST_TIME, 0);
    }

    /**
     * Red point versions are kept as strings with "" as the unset value; the four pairs below
     * differ only in their key.
     */
    public void setKefuCenterRedPointVersion(String version) {
        putString(KEFU_CENTER_RED_POINT_VERSION, version);
    }

    public String getKefuCenterRedPointVersion() {

        return getString(KEFU_CENTER_RED_POINT_VERSION, "");
    }

    public void setAnnouncementRedPointVersion(String version) {
        putString(ANNOUNCEMENT_RED_POINT_VERSION, version);
    }

    public String getAnnouncementRedPointVersion() {

        return getString(ANNOUNCEMENT_RED_POINT_VERSION, "");
    }

    public void setGiftbagRedPointVersion(String version) {
        putString(GIFTBAG_RED_POINT_VERSION, version);
    }

    public String getGiftbagRedPointVersion() {

        return getString(GIFTBAG_RED_POINT_VERSION, "");
    }


    public void setUserCenterRedPointVersion(String version) {
        putString(USER_CENTER_RED_POINT_VERSION, version);
    }

    public String getUserCenterRedPointVersion() {

        return getString(USER_CENTER_RED_POINT_VERSION, "");
    }

    /**
     * The key and the method names keep the spelling "FOLAT". Changing the key string would leave
     * values already stored under the old key unreachable.
     */
    public boolean isIfShowFolatFast() {
        return getBoolean(IF_SHOW_FOLAT_FAST, false);
    }

    public void setIfShowFolatFast(boolean isShow) {
        putBoolean(IF_SHOW_FOLAT_FAST, isShow);
    }

    public long getClickFloatTime() {
        return getLong(CLICK_FLOAT_TIME, 0);
    }

    public void setClickFloatTime(long clickTime) {
        putLong(CLICK_FLOAT_TIME, clickTime);
    }

    /**
     * Stored as an int code, with 0 when unset.
     */
    public int getLastPayWay() {
        return getInt(LAST_PAY_WAY, 0);
    }

    public void setLastPayWay(int lastPayWay) {
        putInt(LAST_PAY_WAY, lastPayWay);
    }

    public String getLastUserDataFilePath() {
        return getString(LAST_USER_DATA_FILE_PATH, "");
    }

    public void setLastUserDataFilePath(String lastUserDataFilePath) {
        putString(LAST_USER_DATA_FILE_PATH, lastUserDataFilePath);
    }

    /**
     * Final, like the protocol and logout accessors, so subclasses cannot change how these flags
     * are stored.
     */
    public final void setRefusedPermissionsInLogin(boolean isRefused) {
        putBoolean(IS_REFUSED_PERMISSIONS_IN_LOGIN, isRefused);
    }

    public final boolean isRefusedPermissionsInLogin() {
        return getBoolean(IS_REFUSED_PERMISSIONS_IN_LOGIN, false);
    }

    public void setAppPushMsgId(int value) {
        putInt(APP_PUSH_MSG_ID, value);
    }

    /**
     * Falls back to -1 when unset, unlike the 0 used for pay way and float tips, so -1 means no id
     * has been stored yet. The text and update message ids use the same -1.
     */
    public int getAppPushMsgId() {
        return getInt(APP_PUSH_MSG_ID, -1);
    }

    public final boolean isAgreeInProtocol() {
        return getBoolean(IS_AGREE_IN_PROTOCOL, false);
    }

    public final void setAgreeInProtocol(boolean value) {
        putBoolean(IS_AGREE_IN_PROTOCOL, value);
    }

    public final boolean isUserLogout() {
        return getBoolean(USER_IS_LOGOUT, false);
    }

    public final void setUserLogout(boolean value) {
        putBoolean(USER_IS_LOGOUT, value);
    }

    /**
     * Stored as an int with 0 when unset, not as a boolean, even though the key reads like a
     * yes/no flag.
     */
    public int getHasShowFloatViewRemoveTips() {
        return getInt(HAS_SHOW_FLOAT_VIEW_REMOVE_TIPS, 0);
    }

    public void setHasShowFloatViewRemoveTips(int value) {
        putInt(HAS_SHOW_FLOAT_VIEW_REMOVE_TIPS, value);
    }

    public int getTextPushMsgId() {
        return getInt(TEXT_PUSH_MSG_ID, -1);
    }

    public void setTextPushMsgId(int value) {
        putInt(TEXT_PUSH_MSG_ID, value);
    }

    public int getUpdatePushMsgId() {
        return getInt(UPDATE_PUSH_MSG_ID, -1);
    }

    public void setUpdatePushMsgId(int value) {
        putInt(UPDATE_PUSH_MSG_ID, value);
    }

    public void setOrientationSwitched(boolean value) {
        putBoolean(ORIENTATION_SWITCHED, value);
    }

}
