package com.tallerel.sdk.common.pay.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.net.request.CreateOrderRequest;
import com.tallerel.sdk.net.request.OrderRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeixinH5Presenter extends BasePayPresenter<BasePayPresenter.PayView> {

	/**
	 * mwebUrl, orderId and referer are filled in start before setupWebView reads them; they stay
	 * null until then.
	 */
	private String mwebUrl;
	private String orderId;
	/**
	 * Set only in start after the WebView is built and never cleared in this class, so each
	 * onResume after that schedules a new query.
	 */
	private boolean queryPending;
	private String referer;

	public WeixinH5Presenter(PayView view, Activity activity, CreateOrderRequest payInfo) {
		super(view, activity, payInfo);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case 16: {// 查询支付结果
				sendEmptyUiMessage(32);

				// The session token is passed as the userId argument, and the user's CpAppToken is
				// passed as ssoId.
				String userId = UserManager.getToken();
				String ssoId = UserManager.getUser().getCpAppToken();

				OrderRequest request = new OrderRequest().requestOrder(orderId, userId, ssoId);

				Message message = obtainUiMessage();
				message.what = 36;

				if (request.isSuccess()) {
					// Only on a successful request does a returned UserInfo replace the stored
					// user, followed by a USER_INFO_CHANGED broadcast.
					UserInfo user = request.getUserInfo();
					if (user != null) {
						UserManager.setUser(user);
						BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));
					}
				}

				// State and message are forwarded whether or not the request succeeded; the UI
				// side treats only state 1 as paid.
				int state = request.getState();

				message.arg1 = state;
				message.obj = request.getMessage();
				message.sendToTarget();
			}
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case 32:// 显示加载
				mView.showLoading();
				break;
			case 34:// 隐藏加载
				mView.hideLoading();
				break;
			case 36: {// 查询结果
				// Loading is hidden before the result is reported; it was shown by onResume and
				// again by the background handler.
				sendEmptyUiMessage(34);

				int state = msg.arg1;
				if (state == 1) {
					String message = mContext.getString(ResourceIds.StringIds.pay_success);
					handlePayResult(1, message);
				} else {
					handlePayResult(2, (String) msg.obj);
				}
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Any pending query is removed before a new one is scheduled, so repeated resumes within
		// three seconds lead to a single query.
		if (queryPending) {
			LogUtil.d("xwsdk", "weixin h5 result query...");
			// 延迟 3 秒查询支付状态
			removeBackgroundMessages(16);
			sendEmptyUiMessage(32);
			sendEmptyBackgroundMessageDelayed(16, 3000L);
		}
	}

	private void setupWebView() {
		WebView webView = new WebView(activity);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebChromeClient(new WebChromeClient());

		Map<String, String> extraHeaders = new HashMap<>();
		// The host value from payData is sent as the Referer header on the first load only.
		extraHeaders.put("Referer", referer);

		webView.loadUrl(mwebUrl, extraHeaders);
		// The WebView is not added to any layout in this class and is made fully transparent.
		webView.setAlpha(0.0F);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("weixin://")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						activity.startActivity(intent);
					} catch (Exception e) {
						ToastUtil.show(ResourceIds.StringIds.weixin_open_failed);
					}

					return true;
				}

				// Other URLs are reloaded with an empty header map, so they carry no Referer.
				view.loadUrl(url, new HashMap<String, String>());
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	public void start() {
		// 延后 300 毫秒启用支付
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception here, such as malformed payData JSON, ends the flow with
					// weixin_pay_failed and leaves queryPending false, so resumes do not query.
					orderId = payInfo.getOrderId();

					JSONObject json = new JSONObject(payInfo.getPayData());
					mwebUrl = json.optString("mweb_url", "");
					referer = json.optString("host");

					// 这里直接用 webview 连接 mwebUrl
					setupWebView();

					queryPending = true;
				} catch (Exception e) {
					e.printStackTrace();
					handlePayResult(2, activity.getString(ResourceIds.StringIds.weixin_pay_failed));
				}
			}
		}, 300L);
	}

	/**
	 * @param code    支付流程返回码
	 *                   1  成功
	 *                   2  失败
	 *                   3  取消
	 * @param message 流程说明
	 */
	private void handlePayResult(int code, String message) {
		switch (code) {
			case 1:
				mView.onPaySuccess();
				LogUtil.d("支付流程结果：成功");
				break;
			case 2:
				// An empty or null message is replaced with the weixin_pay_failed text.
				mView.onPayFailed(TextUtils.isEmpty(message) ?
						activity.getString(ResourceIds.StringIds.weixin_pay_failed) : message);
				LogUtil.d("支付流程结果：失败");
				break;
			case 3:
				mView.onPayCancel();
				LogUtil.d("支付流程结果：取消");
				break;
		}
	}
}
