/*
 * Hands the order's payData to the IpaynowPlugin singleton as a transaction string and turns the
 * plugin's callbacks into PayView calls. The constructor initializes the plugin with the activity.
 * start installs the supplied loading view and this presenter as result receiver, then calls pay.
 * onIpaynowTransResult maps respCode to success, cancel or a failure message, and onPluginError
 * reports a generic failure.
 */
package com.tallerel.sdk.common.pay.presenter;

import android.app.Activity;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.net.request.CreateOrderRequest;

public class IpaynowPresenter extends BasePayPresenter<BasePayPresenter.PayView>
		implements ReceivePayResult {

	private final IpaynowLoading loading;

	public IpaynowPresenter(PayView view, Activity activity, CreateOrderRequest payInfo, IpaynowLoading loading) {
		super(view, activity, payInfo);
		this.loading = loading;

		// init runs in the constructor so the plugin is prepared before start is called.
		IpaynowPlugin.getInstance().init(activity);
	}

	@Override
	public void start() {
		String tn = payInfo.getPayData();
		// The loading view and the result receiver are set before pay, so the result has somewhere
		// to go when it arrives.
		IpaynowPlugin.getInstance()
				.setCustomLoading(loading)
				.setCallResultReceiver(this)
				.pay(tn);
	}

	@Override
	public void onIpaynowTransResult(ResponseParams params) {
		// A null result counts as a failure with pay_result_empty text, or with a null message
		// when there is no activity.
		if (params == null) {
			String message = null;
			if (activity != null) {
				message = activity.getString(ResourceIds.StringIds.pay_result_empty);
			}

			mView.onPayFailed(message);
			return;
		}

		String respCode = params.respCode;
		String errorCode = params.errorCode;
		String respMsg = params.respMsg;

		// "00" is success and "02" is a user cancel sent to onPayCancel, not reported as a
		// failure; every other code falls to the failure branch.
		if ("00".equals(respCode)) {
			// 交易成功
			mView.onPaySuccess();

		} else if ("02".equals(respCode)) {
			// 用户取消支付
			mView.onPayCancel();

			// 交易失败
		} else {
			// With no activity nothing is appended and the view receives an empty string; codes
			// other than "01" and "03" get only the pay_failed text.
			StringBuilder builder = new StringBuilder();
			if (activity != null) {
				if ("01".equals(respCode)) {// 失败
					builder.append(String.format("%s:%s", activity.getString(ResourceIds.StringIds.pay_status_label), activity.getString(ResourceIds.StringIds.pay_status_failed)));
					builder.append("\n");
					builder.append(String.format("%s:", activity.getString(ResourceIds.StringIds.error_code_label)));
					builder.append(errorCode);
					builder.append("\n");
					builder.append(String.format("%s:", activity.getString(ResourceIds.StringIds.error_message_label)));
					builder.append(respMsg);
				} else if ("03".equals(respCode)) {// 未知，支付状态不确定
					builder.append(String.format("%s:%s", activity.getString(ResourceIds.StringIds.pay_status_label), activity.getString(ResourceIds.StringIds.pay_status_unknown)));
					builder.append("\n");
					builder.append(String.format("%s:", activity.getString(ResourceIds.StringIds.error_message_label)));
					builder.append(respMsg);
				} else {// 其他情况，未知错误
					builder.append(activity.getString(ResourceIds.StringIds.pay_failed));
				}
			}

			mView.onPayFailed(builder.toString());
		}
	}

	@Override
	public void onPluginError(Throwable e) {
		String message = null;
		if (activity != null) {
			message = activity.getString(ResourceIds.StringIds.pay_failed);
		}

		// The view is told first; the throwable's message is only logged and never shown to the
		// user.
		mView.onPayFailed(message);

		if (e != null) {
			String m = e.getMessage();
			LogUtil.d(m);
		}
	}
}
