/*
 * Shows the red paper detail list and reloads it when the user logs in or out. fetchPage does not
 * use its page number or last id: it sends the same RedPaperDetailListRequest each time and wraps
 * the returned list in a new PageResult. The login and logout broadcasts trigger loadCache.
 */
package com.tallerel.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.PageResult;
import com.tallerel.sdk.common.entity.RedPaperDetailInfo;
import com.tallerel.sdk.net.request.RedPaperDetailListRequest;

import java.util.ArrayList;
import java.util.List;

public class RedPaperDetailPresenter extends ListPresenter<RedPaperDetailPresenter.RedPaperDetailView, RedPaperDetailInfo> {

	public RedPaperDetailPresenter(RedPaperDetailView view) {
		super(view);
	}

	@Override
	protected PageResult<RedPaperDetailInfo> fetchPage(int pageNum, String lastId) {
		RedPaperDetailListRequest request = new RedPaperDetailListRequest().request();
		if (request != null && request.isSuccess()) {
			List<RedPaperDetailInfo> redPaperDetailList = request.getRedPaperDetailList();
			// A null list is replaced with an empty one, so a successful request always produces a
			// page.
			if (redPaperDetailList == null) {
				redPaperDetailList = new ArrayList<>();
			}
			PageResult<RedPaperDetailInfo> pageResult = new PageResult<>();
			pageResult.setList(redPaperDetailList);
			return pageResult;
		}
		return null;
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if (TextUtils.equals("com.tallerel.sdk.LOGIN_SUCCESS", action) || TextUtils.equals("com.tallerel.sdk.LOGOUT_SUCCESS", action)) {
			loadCache();
		}
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		// No actions are added here, so the login and logout broadcasts reach handleBroadcast only
		// if the base class registers them.
		super.setupActions(actions);
	}

	public interface RedPaperDetailView extends ListPresenter.ListView<RedPaperDetailInfo> {
	}
}
