/*
 * Holds the server-delivered SDK configuration in one lazily created process-wide instance. The
 * static parse method reads a JSON object string and writes each key it recognizes into that
 * instance, mostly as integer flags that the field notes mark as on when equal to 1. The rest of
 * the SDK reads these values through getters after parse has run. Before that, fields keep their
 * Java defaults or the explicit -1 and 1 starting values. A later payload that lacks a key leaves
 * the earlier value in place, except for the handful of keys parse writes unconditionally.
 */
package com.tallerel.sdk.common.core;

import com.tallerel.sdk.common.entity.AltIntroInfo;
import com.tallerel.sdk.common.entity.AppBoxInfo;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.PanelUserInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.entity.ShareInfo;
import com.tallerel.sdk.common.entity.WxConfigInfo;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
	private static RemoteConfig instance;
	private ServiceInfo serviceInfo;
	private AppBoxInfo appBoxInfo;
	private WxConfigInfo wxConfigInfo;
	private int altState;
	private int isAccelerate;/*是否加速通道*/
	/**
	 * Starts at -1 to mean never set, but parse writes it with optInt defaulting to 0, so after
	 * one parse reaches that point it is never -1 again.
	 */
	private int isReportStatisByApp = -1;
	private int fuliCouponState;
	private int coinPayState;/*是否游戏币支付*/
	/**
	 * Starts at 1 rather than 0 and keeps that value until a payload carries speedtype.
	 */
	private int speedType = 1;
	private int redPackState;
	private int isChannelUserAuth;
	/**
	 * This field and the other -1 initialised flags let callers tell a value the server never sent
	 * from an explicit 0; parse overwrites them only when their key is present.
	 */
	private int isAutoRegister = -1;
	private int isOnlyCoinPay;
	private int isReportLog = -1;
	private int closeAutoLogin = -1;
	private int switchAccount = -1;
	@Deprecated
	public void setCashPackState(int cashPackState) {
	}
	public void setRedPackState(int redPackState) {
		this.redPackState = redPackState;
	}
	private String defaultPayType;
	/**
	 * Pay-type keys in the order the payload array lists them; null until a payload carries
	 * paytype_sort.
	 */
	private ArrayList<String> paytypeSort;
	private IdConfigInfo idConfigInfo;
	private AltIntroInfo altIntroInfo;

	private int jfkeFuState;
	private String jfkeFuCode;

	private int loginMode;/*登录方式：0一键登录/短信/手机号登录，1用户名登录*/
	private int userCacheMode;/*1 按本应用读取缓存账号*/
	private int realNameBeforeLogin;/*1 开启登录前实名认证*/
	private int reportSem;/*是否开启sem上报*/
	private int chooseServerFlag;/*1 登录后选择子账号*/
	private ShareInfo shareInfo;
	private int hideEntryFlag;/*1 隐藏新建/切换账号入口*/
	private int serviceHidden;/*1 隐藏客服入口*/
	private int hideHelpFlag;/*1 隐藏帮助入口*/
	private int hideTipsMode;/*1 不显示实名提示语*/
	private int giftTipType;/*1 礼包空列表用另一提示语*/
	private int hideAccountFlag;/*1 悬浮面板隐藏账号*/
	private int accountFloatState;/*1 开启账号悬浮*/
	private String accountFloatValue;
	private int extraToolFlag;/*1 悬浮面板显示扩展工具*/
	private String fbConfig;
	private PanelUserInfo panelUser;
	private int hidePromotion;/*1 支付页隐藏优惠*/
	private int showBonus;/*1 支付页显示赠送*/
	private int paySwitch;/*1 开启支付*/

	/**
	 * synchronized ensures only one instance is created even if several threads make the first
	 * call at once.
	 */
	public static synchronized RemoteConfig getInstance() {
		if(instance==null) {
			instance = new RemoteConfig();
		}
		return instance;
	}

	public void setServiceInfo(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	public int getAltState() {
		return altState;
	}

	public AppBoxInfo getAppBoxInfo() {
		return appBoxInfo;
	}
	
	public int getCoinPayState() {
		return coinPayState;
	}

	public void setAccelerate(int isAccelerate) { this.isAccelerate = isAccelerate;}

	public int getFuliCouponState() {
		return fuliCouponState;
	}
	
	public IdConfigInfo getIdConfigInfo() {
		return idConfigInfo;
	}

	public int isAccelerate() {
		return isAccelerate;
	}

	public int isAutoRegister() {
		return isAutoRegister;
	}

	public int getChannelUserAuth() {
		return isChannelUserAuth;
	}
	
	public int getCloseAutoLogin() {
		return closeAutoLogin;
	}

	public int isReportStatisByApp() {
		return isReportStatisByApp;
	}
	public void setSpeedType(int speedType) {
		this.speedType = speedType;
	}
	
	public int getSwitchAccount() { return switchAccount; }

	public String getJfkeFuCode() { return jfkeFuCode; }

	public int getJfkeFuState() { return jfkeFuState; }

	public ArrayList<String> getPaytypeSort() {
		return paytypeSort;
	}

	public int getRedPackState() {
		return redPackState;
	}
	
	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public int getSpeedType() {
		return speedType;
	}

	public WxConfigInfo getWxConfigInfo() {
		return wxConfigInfo;
	}

	public void setIdConfigInfo(IdConfigInfo idConfigInfo) {
		this.idConfigInfo = idConfigInfo;
	}

	public void setDefaultPayType(String defaultPayType) {
		this.defaultPayType = defaultPayType;
	}
	
	public void setCoinPayState(int coinPayState) {
		this.coinPayState = coinPayState;
	}
	
	public void setFuliCouponState(int fuliCouponState) {
		this.fuliCouponState = fuliCouponState;
	}

	public String getDefaultPayType() {
		return defaultPayType;
	}

	public void setAutoRegister(int isAutoRegister) {
		this.isAutoRegister = isAutoRegister;
	}

	public void setChannelUserAuth(int isChannelUserAuth) {
		this.isChannelUserAuth = isChannelUserAuth;
	}

	public void setReportStatisByApp(int isReportStatisByApp) {
		this.isReportStatisByApp = isReportStatisByApp;
	}

	public void setOnlyCoinPay(int isOnlyCoinPay) {
		this.isOnlyCoinPay = isOnlyCoinPay;
	}

	public void setReportLog(int isReportLog) {
		this.isReportLog = isReportLog;
	}

	public void setSwitchAccount(int switchAccount) { this.switchAccount = switchAccount; }

	public void setJfkeFuState(int jfkeFuState) { this.jfkeFuState = jfkeFuState; }

	public int isOnlyCoinPay() {
		return isOnlyCoinPay;
	}
	
	public int isReportLog() {
		return isReportLog;
	}

	public void setAppBoxInfo(AppBoxInfo appInfo) {
		this.appBoxInfo = appInfo;
	}

	public void setJfkeFuCode(String jfkeFuCode) { this.jfkeFuCode = jfkeFuCode; }

	public int getLoginMode() { return loginMode; }

	public int getUserCacheMode() { return userCacheMode; }

	public int getRealNameBeforeLogin() { return realNameBeforeLogin; }

	/**
	 * Unlike the other flag getters this one converts to boolean: only exactly 1 is true, so 2 or
	 * -1 read as false.
	 */
	public boolean isReportSem() { return reportSem == 1; }

	public int getChooseServerFlag() { return chooseServerFlag; }

	public ShareInfo getShareInfo() { return shareInfo; }

	public int getHideEntryFlag() { return hideEntryFlag; }

	public int getServiceHidden() { return serviceHidden; }

	public int getHideHelpFlag() { return hideHelpFlag; }

	public int getHideTipsMode() { return hideTipsMode; }

	public int getGiftTipType() { return giftTipType; }

	public int getHideAccountFlag() { return hideAccountFlag; }

	public int getAccountFloatState() { return accountFloatState; }

	public String getAccountFloatValue() { return accountFloatValue; }

	public int getExtraToolFlag() { return extraToolFlag; }

	public String getFbConfig() { return fbConfig; }

	public PanelUserInfo getPanelUser() { return panelUser; }

	public int getHidePromotion() { return hidePromotion; }

	public int getShowBonus() { return showBonus; }

	public int getPaySwitch() { return paySwitch; }

	public void setWxConfigInfo(WxConfigInfo wxInfo) {
		this.wxConfigInfo = wxInfo;
	}

	public AltIntroInfo getAltIntroInfo() {
		return altIntroInfo;
	}

	public void setCloseAutoLogin(int closeAutoLogin) {
		this.closeAutoLogin = closeAutoLogin;
	}

	public void setAltIntroInfo(AltIntroInfo altIntroInfo) {
		this.altIntroInfo = altIntroInfo;
	}

	public void setAltState(int status) {
		this.altState = status;
	}

	/**
	 * Stores the list reference as given; parse hands over a freshly built list on each call.
	 */
	public void setPaytypeSort(ArrayList<String> paytypeSort) {
		this.paytypeSort = paytypeSort;
	}
	
	/**
	 * Returns false on any JSONException: malformed JSON, a missing serviceinfo or idconf, or a
	 * present value that cannot be converted. Keys processed before the failure stay updated, so a
	 * failed parse can leave a mix of new and earlier values.
	 */
	public static boolean parse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// serviceinfo and idconf are required: getString throws when either is absent, so
			// parse stops before any optional key is read. Each nested object is passed on as its
			// JSON text.
			RemoteConfig.getInstance().setServiceInfo(ServiceInfo.fromJson(json.getString("serviceinfo")));
			RemoteConfig.getInstance().setIdConfigInfo(IdConfigInfo.fromJson(json.getString("idconf")));
			// The has() guards keep earlier values for absent keys. A present value is still
			// converted: getInt accepts a numeric string such as "1" and stores 1, but throws on
			// "abc".
			if (json.has("appboxinfo")) {
				RemoteConfig.getInstance().setAppBoxInfo(AppBoxInfo.fromJson(json.getString("appboxinfo")));
			}
			if (json.has("wxconfiginfo")) {
				RemoteConfig.getInstance().setWxConfigInfo(WxConfigInfo.fromJson(json.getString("wxconfiginfo")));
			}
			if (json.has("altstate")) {
				RemoteConfig.getInstance().setAltState(json.getInt("altstate"));
			}
			if (json.has("isaccelerate")) {
				RemoteConfig.getInstance().setAccelerate(json.getInt("isaccelerate"));
			}
			if (json.has("speedtype")) {
				RemoteConfig.getInstance().setSpeedType(json.getInt("speedtype"));
			}
			if (json.has("coinpaystate")) {
				RemoteConfig.getInstance().setCoinPayState(json.getInt("coinpaystate"));
			}
			if (json.has("fulicouponstate")) {
				RemoteConfig.getInstance().setFuliCouponState(json.getInt("fulicouponstate"));
			}
			if (json.has("alt_intro")) {
				RemoteConfig.getInstance().setAltIntroInfo(AltIntroInfo.fromJson(json.getString("alt_intro")));
			}
			if (json.has("isonlycoinpay")) {
				RemoteConfig.getInstance().setOnlyCoinPay(json.getInt("isonlycoinpay"));
			}
			if (json.has("ischanneluserauth")) {
				RemoteConfig.getInstance().setChannelUserAuth(json.getInt("ischanneluserauth"));
			}
			if (json.has("cashpackstate")) {
				RemoteConfig.getInstance().setCashPackState(json.getInt("cashpackstate"));
			}
			if (json.has("redpackstate")) {
				RemoteConfig.getInstance().setRedPackState(json.getInt("redpackstate"));
			}
			// Written unconditionally, so a payload without this key resets the flag to 0.
			RemoteConfig.getInstance().setReportStatisByApp(json.optInt("isreprotstatisbyapp", 0));
			if (json.has("isautoregister")) {
				RemoteConfig.getInstance().setAutoRegister(json.getInt("isautoregister"));
			}
			if (json.has("isreportlog")) {
				RemoteConfig.getInstance().setReportLog(json.getInt("isreportlog"));
			}
			
			if (json.has("default_paytype")) {
				RemoteConfig.getInstance().setDefaultPayType(json.getString("default_paytype"));
			}
			if (json.has("paytype_sort")) {
				// Elements are read with getString, so numbers become their text form: [1, "wx"]
				// gives "1" and "wx". An empty array stores an empty list, not null.
				JSONArray json2 = json.getJSONArray("paytype_sort");
				ArrayList<String> paytypeSort = new ArrayList<>();
				for (int i=0; i<json2.length(); i++) {
					paytypeSort.add(json2.getString(i));
				}
				RemoteConfig.getInstance().setPaytypeSort(paytypeSort);
			}
			if (json.has("iscloseautologin")) {
				RemoteConfig.getInstance().setCloseAutoLogin(json.getInt("iscloseautologin"));
			}
			if (json.has("isswitchaccount")) {
				RemoteConfig.getInstance().setSwitchAccount(json.getInt("isswitchaccount"));
			}
			if (json.has("loginmode")) {
				// From here on parse assigns fields directly, because these fields have no
				// setters.
				RemoteConfig.getInstance().loginMode = json.getInt("loginmode");
			}
			if (json.has("usercachemode")) {
				RemoteConfig.getInstance().userCacheMode = json.getInt("usercachemode");
			}
			if (json.has("realnamebeforelogin")) {
				RemoteConfig.getInstance().realNameBeforeLogin = json.getInt("realnamebeforelogin");
			}
			if (json.has("isreportsem")) {
				RemoteConfig.getInstance().reportSem = json.getInt("isreportsem");
			}
			if (json.has("ischooseserver")) {
				RemoteConfig.getInstance().chooseServerFlag = json.getInt("ischooseserver");
			}
			if (json.has("hideentry")) {
				RemoteConfig.getInstance().hideEntryFlag = json.getInt("hideentry");
			}
			if (json.has("hideservice")) {
				RemoteConfig.getInstance().serviceHidden = json.getInt("hideservice");
			}
			if (json.has("hidehelp")) {
				RemoteConfig.getInstance().hideHelpFlag = json.getInt("hidehelp");
			}
			if (json.has("hidetips")) {
				RemoteConfig.getInstance().hideTipsMode = json.getInt("hidetips");
			}
			if (json.has("gifttiptype")) {
				RemoteConfig.getInstance().giftTipType = json.getInt("gifttiptype");
			}
			if (json.has("hideaccount")) {
				RemoteConfig.getInstance().hideAccountFlag = json.getInt("hideaccount");
			}
			if (json.has("accountfloatstate")) {
				RemoteConfig.getInstance().accountFloatState = json.getInt("accountfloatstate");
			}
			if (json.has("accountfloatvalue")) {
				RemoteConfig.getInstance().accountFloatValue = json.getString("accountfloatvalue");
			}
			if (json.has("extratool")) {
				RemoteConfig.getInstance().extraToolFlag = json.getInt("extratool");
			}
			if (json.has("fbconfig")) {
				RemoteConfig.getInstance().fbConfig = json.getString("fbconfig");
			}
			if (json.has("paneluser")) {
				// Nested objects in this block are decoded by Gson from the value's JSON text,
				// with a new Gson created for each key.
				RemoteConfig.getInstance().panelUser = new Gson().fromJson(json.getString("paneluser"), PanelUserInfo.class);
			}
			if (json.has("hidepromotion")) {
				RemoteConfig.getInstance().hidePromotion = json.getInt("hidepromotion");
			}
			if (json.has("showbonus")) {
				RemoteConfig.getInstance().showBonus = json.getInt("showbonus");
			}
			if (json.has("payswitch")) {
				RemoteConfig.getInstance().paySwitch = json.getInt("payswitch");
			}
			if (json.has("shareinfo")) {
				RemoteConfig.getInstance().shareInfo = new Gson().fromJson(json.getString("shareinfo"), ShareInfo.class);
			}
			// optInt and optString never throw. An absent jfkefustate becomes 0 and an absent
			// jfkefucode becomes the empty string, and both replace any earlier values.
			RemoteConfig.getInstance().setJfkeFuState(json.optInt("jfkefustate"));
			RemoteConfig.getInstance().setJfkeFuCode(json.optString("jfkefucode"));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
