/*
 * Keeps the process-wide current user and an optional sub-account in static fields; "logged in"
 * means only that user is non-null. setUser swaps the user and persists it through UserCache. The
 * getters return neutral values ("" or 0) when nobody is logged in. logout clears both fields,
 * broadcasts the logout, and clears the one-pass login cache.
 */
package com.tallerel.sdk.common.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.helper.ActivityHolder;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.login.onepass.OnePassLoginHelper;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.SubAccountInfo;

import java.text.DecimalFormat;

public class UserManager {
    private static UserInfo user;

    private static SubAccountInfo subAccount;

    /**
     * Ignored while logged out, so a sub-account cannot exist without a user.
     */
    public static void setSubAccount(SubAccountInfo info) {
        if (isLoggedIn()) {
            subAccount = info;
        }
    }

    public static String getSubAccountName() {
        if (isLoggedIn() && subAccount != null) {
            return subAccount.getAltId();
        } else {
            return "";
        }
    }

    public static UserInfo getUser() {
        return user;
    }

    public static void setUser(UserInfo userInfo) {
        // The sub-account survives only when the new user has the same user id as the old one; for
        // example A to A keeps it, while A to B, null to A, or A to null clears it.
        if (userInfo == null || user == null || !TextUtils.equals(userInfo.getUserId(), user.getUserId())) {
            subAccount = null;
        }
        user = userInfo;
        // Passing null clears the user in memory without the logout broadcast, and
        // saveUserFile(null) writes nothing.
        UserCache.saveUserFile(user);
    }

    public static int getIsAppReg() {
        if (isLoggedIn()) {
            return user.getIsAppReg();
        } else {
            return 0;
        }
    }

    public static int getIsIdentityReg() {
        if (isLoggedIn()) {
            return user.getIsIdentityReg();
        } else {
            return 0;
        }
    }

    public static int getLoginType() {
        if (isLoggedIn()) {
            return user.getLoginType();
        } else {
            return 0;
        }
    }

    public static String getToken() {
        if (isLoggedIn()) {
            return user.getToken();
        } else {
            return "";
        }
    }

    public static String getUserChannelId() {
        if (isLoggedIn()) {
            return user.getUserChannelId();
        } else {
            return "";
        }
    }

    public static String getHeadUrl() {
        if (isLoggedIn()) {
            return user.getHeadUrl();
        } else {
            return "";
        }
    }

    public static String getUserId() {
        if (isLoggedIn()) {
            return user.getUserId();
        } else {
            return "";
        }
    }

    public static String getBindPhone() {
        if (isLoggedIn()) {
            return user.getBindPhoneNum();
        } else {
            return "";
        }
    }

    public static String getUserName() {
        if (isLoggedIn()) {
            return user.getUserName();
        } else {
            return "";
        }
    }

    public static float getCoin() {
        if (isLoggedIn()) {
            return user.getCoin();
        } else {
            return 0;
        }
    }

    public static String formatCoin() {
        // For example 12.5 becomes "12.50", and a logged-out user gives "0.00"; the decimal
        // separator follows the default locale.
        DecimalFormat df2 = new DecimalFormat("0.00");
        return df2.format(getCoin());
    }

    public static void logout() {
        user = null;
        subAccount = null;
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.LOGOUT_SUCCESS"));
        // Uses the current activity when there is one, otherwise the SDK runtime context, so the
        // cache is cleared even with no activity in front.
        Context context = ActivityHolder.getInstance().getCurrentActivity();
        if (context == null) {
            context = SdkRuntime.getContext();
        }
        OnePassLoginHelper.getInstance().clearCache(context);
    }

    public static boolean isLoggedIn() {
        return user != null;
    }

    public static boolean needsIdentityVerification() {
        UserInfo info = getUser();
        IdConfigInfo configInfo = RemoteConfig.getInstance().getIdConfigInfo();
        boolean status = false;
        // True only when a user is logged in, their identityReg is not 1, remote config is
        // present, and the two config flags equal 2 and 1 respectively.
        if (info != null && info.getIsIdentityReg() != 1 && configInfo != null) {
            status = configInfo.getRealNameAuthLoginAfter() == 2 && configInfo.getRealNameAuthEntryBefore() == 1;
        }
        return status;
    }
}
