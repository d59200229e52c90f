/*
 * Shows a loading indicator or a retry screen for the login activity's automatic login, and offers
 * contact options that cancel the pending login. showLoading and showRetry may be called before
 * the views exist; they record the wanted state in showingLoading, and onActivityCreated applies
 * it. Both contact options set pendingRetry. Automatic login then restarts once, either when the
 * contact dialog closes or when this fragment is shown again, whichever comes first, because the
 * flag is cleared before retrying.
 */
package com.tallerel.sdk.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tallerel.sdk.ui.widget.LoadingView;
import com.tallerel.sdk.dialog.ContactDialog;

public class ServiceAgreementFragment extends BaseFragment
		implements View.OnClickListener {
	private LoginActivity activity;
    private ImageView dialogIcon;

    private LoadingView loadingView;
    private ImageView backIcon;
    private TextView retryText;
    private TextView contactText;

    /**
     * The starting state is loading until showRetry is called.
     */
    private boolean showingLoading = true;
    /**
     * Set when a contact option cancels the login; used up by the first dialog dismiss or the
     * first onHiddenChanged(false) that follows.
     */
    private boolean pendingRetry = false;

	@Override
	protected int getLayoutResId() {
		return ResourceIds.layout.xw_fragment_serviceagreement;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = (LoginActivity) getActivity();

        if(showingLoading) {
            showLoading();
        } else {
            showRetry();
        }
	}

	@Override
	public void onClick(View v) {
        if(v == dialogIcon) {
            // The login is cancelled before the dialog opens; the dismiss listener restarts it
            // once.
            pendingRetry = true;
            activity.getPresenter().cancelLogin();
            Dialog dialog = new ContactDialog(activity);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(pendingRetry) {
                        pendingRetry = false;
                        activity.autoLogin();
                    }
                }
            });
        } else if(v == retryText || v == backIcon) {
            // Retry and back restart automatic login directly, without cancelling first.
            activity.autoLogin();
        } else if(v == contactText) {
            pendingRetry = true;
            activity.getPresenter().cancelLogin();
            // Nothing here retries; the flag waits for onHiddenChanged or a later dialog dismiss.
            ActivityNavigator.startServiceCenter(activity);
        }
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden && pendingRetry) {
            pendingRetry = false;
            activity.autoLogin();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dialogIcon = (ImageView) view.findViewById(ResourceIds.id.xw_im_server);
        loadingView = (LoadingView) view.findViewById(ResourceIds.id.xw_loading_view);
        backIcon = (ImageView) view.findViewById(ResourceIds.id.xw_im_back);
        retryText = (TextView) view.findViewById(ResourceIds.id.xw_tv_retry);
        contactText = (TextView) view.findViewById(ResourceIds.id.xw_tv_contact_custom);

        dialogIcon.setOnClickListener(this);
        retryText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        contactText.setOnClickListener(this);
    }

    public void showRetry() {
        showingLoading = false;
        // loadingView stands in for all the views: before onViewCreated only the flag changes.
        if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
            // The retry text is built from HTML so its markup is shown, and back and retry become
            // tappable.
            retryText.setText(Html.fromHtml(getString(ResourceIds.string.xw_retry_underline)));
            backIcon.setEnabled(true);
            retryText.setEnabled(true);
        }
    }

    public void showLoading() {
        showingLoading = true;
        if(loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.GONE);
            retryText.setText(ResourceIds.string.xw_retry_loading);
            // Retry and back are disabled while loading, so their clicks do not start autoLogin
            // during a load.
            retryText.setEnabled(false);
            backIcon.setEnabled(false);
        }
    }

	public static ServiceAgreementFragment newInstance() {
		return new ServiceAgreementFragment();
	}
}
