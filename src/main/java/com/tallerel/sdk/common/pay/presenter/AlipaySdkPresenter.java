/*
 * Turns a created order's payData into a ReqParams request for the PayApi singleton and reports
 * the outcome to the PayView. The constructor registers this presenter as the singleton's result
 * listener. start parses the order's JSON and calls toPay. onPayResult maps the returned PayStatus
 * to onPaySuccess or to onPayFailed with a localized message. onDestroy clears the listener so a
 * destroyed presenter stops receiving results.
 */
package com.tallerel.sdk.common.pay.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.torvovio.api.PayApi;
import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.api.listener.PayResultListener;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.net.request.CreateOrderRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipaySdkPresenter extends BasePayPresenter<BasePayPresenter.PayView> implements PayResultListener {

	public AlipaySdkPresenter(PayView view, Activity activity, CreateOrderRequest payInfo) {
		super(view, activity, payInfo);

		// The listener is set here, before start calls toPay, so the result callback for that
		// payment has a receiver.
		PayApi.getInstance().setPayResultListener(this);
	}

	@Override
	public void start() {
		String payData = payInfo.getPayData();
		if (!TextUtils.isEmpty(payData)) {
			try {
				ReqParams params = new ReqParams();
				JSONObject json = new JSONObject(payData);
				// optString returns an empty string for a missing key, so absent fields do not
				// throw; only malformed JSON reaches the catch below.
				params.orderNo = json.optString("order_no");
				params.payData = json.optString("pay_data");
				params.payType = json.optString("resp_pay_type");
				// This presenter always tags the request with the "ALI" channel; WxPayPresenter
				// builds the identical request with "WX".
				params.payChannel = "ALI";
				PayApi.getInstance().toPay(params);
			} catch (JSONException e) {
				// The parser's message goes in full-width parentheses after the pay_failed text,
				// and the contact_support text is joined after that.
				String failed = String.format("%s（%s）", activity.getString(ResourceIds.StringIds.pay_failed), e.getMessage());
				String support = activity.getString(ResourceIds.StringIds.contact_support);
				mView.onPayFailed(TextUtil.join(failed, support));
			}
		} else {
			// A null or empty payData never reaches PayApi; the view gets pay_failed followed by a
			// fixed "(paydata is null)" note.
			String failed = String.format("%s（paydata is null）", activity.getString(ResourceIds.StringIds.pay_failed));
			String support = activity.getString(ResourceIds.StringIds.contact_support);
			mView.onPayFailed(TextUtil.join(failed, support));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clearing the listener after super.onDestroy stops any later result from reaching this
		// presenter's view.
		PayApi.getInstance().setPayResultListener(null);
	}

	@Override
	public void onPayResult(RespParams params) {
		PayStatus payStatus = params.payStatus;
		ErrorCode errorCode = params.errorCode;
		String errorMsg = params.errorMsg;
		LogUtil.d("支付结果回调", payStatus + "," + errorCode + "," + errorMsg);

		// Only SUCCESS calls onPaySuccess; cancellation is reported through onPayFailed with a
		// canceled status line rather than through onPayCancel.
		if (payStatus.equals(PayStatus.SUCCESS)) {
			// 交易成功
			mView.onPaySuccess();
		} else if (payStatus.equals(PayStatus.CANCEL)) {
			String failed = String.format("%s:%s", activity.getString(ResourceIds.StringIds.pay_status_label), activity.getString(ResourceIds.StringIds.pay_status_canceled));
			String support = activity.getString(ResourceIds.StringIds.contact_support);
			mView.onPayFailed(TextUtil.join(failed, support));
		} else if (payStatus.equals(PayStatus.FAIL)) {
			// Three label:value lines are built (status, error code, error message); errorCode is
			// an enum and is printed by its string form.
			String failed = String.format("%s:%s\n%s:%s\n%s:%s",
					activity.getString(ResourceIds.StringIds.pay_status_label), activity.getString(ResourceIds.StringIds.pay_status_failed),
					activity.getString(ResourceIds.StringIds.error_code_label), errorCode,
					activity.getString(ResourceIds.StringIds.error_message_label), errorMsg);
			String support = activity.getString(ResourceIds.StringIds.contact_support);
			mView.onPayFailed(TextUtil.join(failed, support));
		} else if (payStatus.equals(PayStatus.UNKNOWN)) {
			// The unknown-status message leaves out the error code and shows only the status line
			// and errorMsg.
			String failed = String.format("%s:%s\n%s:%s",
					activity.getString(ResourceIds.StringIds.pay_status_label), activity.getString(ResourceIds.StringIds.pay_status_unknown),
					activity.getString(ResourceIds.StringIds.error_message_label), errorMsg);
			String support = activity.getString(ResourceIds.StringIds.contact_support);
			mView.onPayFailed(TextUtil.join(failed, support));
		} else {// 其他情况，未知错误
			// Any status outside the four handled values gets only the generic pay_unknown_error
			// text plus support text.
			String failed = activity.getString(ResourceIds.StringIds.pay_unknown_error);
			String support = activity.getString(ResourceIds.StringIds.contact_support);
			mView.onPayFailed(TextUtil.join(failed, support));
		}
	}
}
