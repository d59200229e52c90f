package com.lorvetor.sdk.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.DebugLog;

/**
 * Typed accessors over the "tallerel_setting" file; every write is a synchronous commit.
 */
public class AppSettings extends BasePrefs {

	private static AppSettings mInstance = null;

	public AppSettings(Context context, String prefsName) {
		super(context, prefsName);
	}

	/**
	 * Lazily built from SdkState's app context, which must be available by the first call.
	 */
	public static synchronized AppSettings getInstance() {
		if (mInstance == null) {
			Context context = SdkState.getAppContext();
			mInstance = new AppSettings(context, "tallerel_setting");
		}
		return mInstance;
	}

	public final void setAgreePrivacy(boolean isAgree) {
		putBoolean("IS_AGREE_PRIVACY", isAgree);
	}

	public final boolean isAgreePrivacy() {
		// Defaults to false, so the privacy gate in CacheHolder stays closed until this is set.
		return getBoolean("IS_AGREE_PRIVACY", false);
	}

	public void setLastPayType(int i) {
		DebugLog.log("--setLastPayType="+i);
		putInt("xw_last_index", i);
	}

	public int getLastPayType() {
		// -1 means no pay type has been stored yet.
		return getInt("xw_last_index", -1);
	}

	/**
	 * Ignores empty and already-present ids, so each id appears once. An id containing a comma
	 * would be split apart when read back. The list grows without limit.
	 */
	public void addPushMsgId(String tid) {
		if (TextUtils.isEmpty(tid) ||containsPushMsgId(tid)) {
			return;
		}
		String t = getPushMsgIdList();
		if (!TextUtils.isEmpty(t)) {
			t += "," + tid;
		} else {
			t = tid;
		}
		putString("xw_push_msg_id_list", t);
	}
	/**
	 * tid must not be null when the stored list is non-empty, since equals is called on it.
	 */
	public boolean containsPushMsgId(String tid) {
		boolean isContain = false;
		String t = getPushMsgIdList();
		if (!TextUtils.isEmpty(t)) {
			String[] tids = t.split(",");
			for (String id : tids) {
				if (tid.equals(id)) {
					isContain = true;
					break;
				}
			}
		}
		return isContain;

	}
	//获取以逗号分隔的推送消息id列表
	public String getPushMsgIdList() {
		return getString("xw_push_msg_id_list", "");
	}

	public void setDebugUserName(String userName) {
		putString("debug_user_name", userName);
	}

	public void setDebugUserPwd(String userPwd) {
		putString("debug_user_pwd", userPwd);
	}
	public String getDebugUserName() {
		return getString("debug_user_name", "");
	}

	public String getDebugUserPwd() {
		return getString("debug_user_pwd", "");
	}


	public String getInnerDiscountConfig() {
		return getString("INNER_DISCOUNT_CONFIG", "");
	}

	public void setInnerDiscountConfig(String config) {
		putString("INNER_DISCOUNT_CONFIG", TextUtils.isEmpty(config)?"":config);
	}
}
