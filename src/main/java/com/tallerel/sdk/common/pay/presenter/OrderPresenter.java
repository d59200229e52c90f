/*
 * Creates a server order off the UI thread and reports the result to a PaymentView through the
 * worker presenter's background and UI message queues. start posts background message 16. Its
 * handler shows loading (32), builds a CreateOrderRequest from UserManager, SdkRuntime and
 * PayLauncher state, and hides loading (34). It then posts 35 with the request or 36 with its
 * message and code. A successful order also stores the server's ispayreport flag in SdkRuntime.
 */
package com.tallerel.sdk.common.pay.presenter;

import android.content.Context;
import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.sdk.pay.PayLauncher;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.net.request.CreateOrderRequest;

import java.util.UUID;

import org.json.JSONObject;

public class OrderPresenter extends BaseWorkerPresenter<OrderPresenter.PaymentView> {

	public OrderPresenter(PaymentView view) {
		super(view);
	}

	public void start() {
		// Message 16 is the only background case handled; the 300 ms delay pushes order creation
		// onto the background handler slightly later.
		sendEmptyBackgroundMessageDelayed(16, 300L);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case 16: {// 创建订单
				sendEmptyUiMessage(32);

				CreateOrderRequest request = buildOrder();

				sendEmptyUiMessage(34);

				// The order id is stored in PayLauncher before the success check, so it is
				// recorded even when creation fails.
				PayLauncher.setOrderId(request.getOrderId());

				if (request.isSuccess()) {
					Message message = obtainUiMessage();
					message.what = 35;
					message.obj = request;
					message.sendToTarget();

					try {
						String info = request.getInfoJson();
						JSONObject json = new JSONObject(info);
						// optInt gives 0 when the key is missing; a parse error is printed and
						// leaves the flag unchanged, after the success message has already been
						// sent.
						int isPayReport = json.optInt("ispayreport");
						SdkRuntime.setPayReportFlag(isPayReport);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Message message = obtainUiMessage();
					message.what = 36;
					message.obj = request.getMessage();
					// arg1 carries the server code so the UI handler can pass it to onOrderFailed
					// next to the message.
					message.arg1 = request.getCode();
					message.sendToTarget();
				}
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
			case 35: {// 订单创建成功
				CreateOrderRequest request = (CreateOrderRequest) msg.obj;
				mView.onOrderCreated(request);
			}
			break;
			case 36: {// 订单创建失败
				Object obj = msg.obj;
				String message;
				// A non-String obj, including a null message, falls back to create_order_failed
				// joined with contact_support; each part stays null without a context.
				if (obj instanceof String) {
					message = (String) obj;
				} else {
					String prefix = null;
					if (mContext != null) {
						prefix = mContext.getString(ResourceIds.StringIds.create_order_failed);
					}

					String suffix = null;
					if (mContext != null) {
						suffix = mContext.getString(ResourceIds.StringIds.contact_support);
					}

					message = TextUtil.join(prefix, suffix);
				}

				int code = msg.arg1;
				mView.onOrderFailed(code, message);
			}
			break;
		}
	}

	private CreateOrderRequest buildOrder() {
		String userId = UserManager.getUserId();
		String token = UserManager.getToken();
		long appId = SdkRuntime.getAppId();
		int payChannel = PayLauncher.getPayChannel();
		int payAmount = PayLauncher.getPayAmount();
		int orderMoney = PayLauncher.getPayInfo().getMoney();
		String orderId;
		// A payAmount of 1 reuses the order id from PayLauncher's pay info; any other value gets a
		// new random UUID for each attempt.
		if (payAmount == 1) {
			orderId = PayLauncher.getPayInfo().getOrderId();
		} else {
			orderId = UUID.randomUUID().toString();
		}
		String ext = PayLauncher.getPayInfo().getExt();
		String serverId = PayLauncher.getPayInfo().getServerId();
		String roleId = PayLauncher.getPayInfo().getRoleId();
		String serverTitle = PayLauncher.getPayInfo().getServerName();
		String roleName = PayLauncher.getPayInfo().getRoleName();
		String goodsid = PayLauncher.getPayInfo().getCoupon();
		String roleLevel = PayLauncher.getPayInfo().getRoleLevel();

		return new CreateOrderRequest().createOrder(token, appId,
				payChannel, payAmount, orderMoney, orderId, serverId, roleId,
				roleName, goodsid, ext, userId, serverTitle, roleLevel);
	}

	/**
	 * These callbacks are invoked only from handleUiMessage, so implementations run on the UI side
	 * of the presenter.
	 */
	public interface PaymentView {
		void hideLoading();

		void onOrderCreated(CreateOrderRequest request);

		void showLoading();

		void onOrderFailed(int code, String msg);
	}
}
