/*
 * Checks an account and a password, then submits them on a worker thread with FeedbackRequest2 and
 * returns the outcome to the view through UI messages. verifyInput stores both values and shows a
 * toast for the first one that is empty. If neither is empty, it shows progress and posts
 * background message 17. The background case sends the request and posts UI message 1 or 2, which
 * handleUiMessage turns into onVerifySuccess or onVerifyFailed.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.common.base.BaseResponsePackage;
import com.tallerel.sdk.net.request.FeedbackRequest2;
import com.tallerel.sdk.util.ResourceIds;

public class CodeVerifyPresenter extends BaseWorkerPresenter<CodeVerifyPresenter.CodeVerifyView> {

	public interface CodeVerifyView {
		void onVerifySuccess();
		void onVerifyFailed();
		void showProgress();
	}

	private String account;
	private String password;

	public CodeVerifyPresenter(CodeVerifyView view) {
		super(view);
	}

	public void verifyInput(String account, String password) {
		this.account = account;
		this.password = password;
		// TextUtils.isEmpty treats null and "" alike, so a null account also gets the
		// empty-account toast. The fields are assigned even when the check fails.
		if (TextUtils.isEmpty(account)) {
			showToast(mContext.getString(ResourceIds.StringIds.accountEmptyTip));
		} else if (TextUtils.isEmpty(this.password)) {
			showToast(mContext.getString(ResourceIds.StringIds.passwordEmptyTip));
		} else {
			mView.showProgress();
			sendEmptyBackgroundMessage(17);
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);

		switch (msg.what) {
		// submit request; result is posted as UI message 1 (success) or 2 (failure)
		case 17:
			BaseResponsePackage responsePackage = new FeedbackRequest2().sendFeedback(account, password);
			if (responsePackage.isSuccess()) {
				sendEmptyUiMessage(1);
			} else {
				sendEmptyUiMessage(2);
				showToast(responsePackage.getMessage());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);

		switch (msg.what) {
		case 1:
			mView.onVerifySuccess();
			break;
		case 2:
			mView.onVerifyFailed();
			break;
		default:
			break;
		}
	}

}
