/*
 * Shows customer-service contact details from RemoteConfig's ServiceInfo, with taps that open a QQ
 * chat, dial the phone, open a QR code or start feedback. initViews finds the views and sets
 * listeners. It then binds the cached ServiceInfo, or, when none is cached, calls requestLogout on
 * the presenter. The onLogout callback binds whatever RemoteConfig holds then. Every click rereads
 * ServiceInfo, so the actions use the current config rather than what was bound.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.presenter.LogoutPresenter;

public class ServiceCenterActivity extends BaseTitleActivity<LogoutPresenter> implements View.OnClickListener, LogoutPresenter.LogoutView {

    private TextView nameView;
    private TextView qqView;
    private TextView qqButton;
    private TextView wechatView;
    private TextView emailView;
    private TextView linkButton;
    private TextView descView;
    private TextView addressView;
    private TextView mapButton;

    private LinearLayout qqRow;
    private LinearLayout serviceLayout;

    private View linkRow;
    private View linkDivider;
    private View addressRow;
    private View addressDivider;

    /**
     * A null info changes nothing, so the screen keeps its layout defaults.
     */
    private void bindInfo(ServiceInfo info) {
        if (info != null) {
            nameView.setText(info.getServiceName());
            qqView.setText(info.getQqNumber());
            wechatView.setText(info.getWeixin());
            // The field named emailView shows the phone value.
            emailView.setText(info.getPhone());
            descView.setText(info.getDesc());
            addressView.setText(info.getAddress());

            // The phone row and its divider are hidden together when the phone is empty; the
            // address row and its divider follow the address the same way.
            linkRow.setVisibility(TextUtils.isEmpty(info.getPhone()) ? View.GONE : View.VISIBLE);
            linkDivider.setVisibility(linkRow.getVisibility());
            addressRow.setVisibility(TextUtils.isEmpty(info.getAddress()) ? View.GONE : View.VISIBLE);
            // The address divider follows the address row's visibility.
            addressDivider.setVisibility(addressRow.getVisibility());
        }
    }

    private void initViews() {
        nameView = findViewById(ResourceIds.ViewIds.serviceNameText);
        qqView = findViewById(ResourceIds.ViewIds.serviceQqText);
        qqButton = findViewById(ResourceIds.ViewIds.serviceQqButton);
        wechatView = findViewById(ResourceIds.ViewIds.serviceWechatText);
        emailView = findViewById(ResourceIds.ViewIds.servicePhoneText);
        linkButton = findViewById(ResourceIds.ViewIds.servicePhoneButton);
        descView = findViewById(ResourceIds.ViewIds.serviceDescText);
        addressView = findViewById(ResourceIds.ViewIds.serviceAddressText);
        mapButton = findViewById(ResourceIds.ViewIds.serviceQrCodeButton);

        qqRow = findViewById(ResourceIds.ViewIds.serviceQqLayout);
        serviceLayout = findViewById(ResourceIds.ViewIds.serviceFeedbackLayout);

        linkRow = findViewById(ResourceIds.ViewIds.servicePhoneLayout);
        linkDivider = findViewById(ResourceIds.ViewIds.servicePhoneDivider);
        addressRow = findViewById(ResourceIds.ViewIds.serviceAddressLayout);
        addressDivider = findViewById(ResourceIds.ViewIds.serviceAddressDivider);

        qqButton.setOnClickListener(this);
        qqRow.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        linkButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);

        // A cached ServiceInfo is shown at once. Otherwise the presenter is asked, and onLogout
        // binds the result later.
        ServiceInfo serviceInfo = RemoteConfig.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            bindInfo(serviceInfo);
        } else {
            mPresenter.requestLogout();
        }
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activityServiceCenter;
    }

    @Override
    public LogoutPresenter initPresenter() {
        return new LogoutPresenter(this);
    }

    @Override
    public void onLogout() {
        // If RemoteConfig still has no ServiceInfo here, bindInfo ignores the null.
        bindInfo(RemoteConfig.getInstance().getServiceInfo());
    }

    @Override
    public void onClick(View view) {
        // Each action below does nothing while ServiceInfo is null; only the feedback row works
        // without it.
        ServiceInfo serviceInfo = RemoteConfig.getInstance().getServiceInfo();
        if (view == qqButton) {
            if (serviceInfo != null) {
                AppUtil.openQqChat(serviceInfo.getQqNumber(), serviceInfo.getQqKey());
            }
        } else if (view == linkButton) {
            if (serviceInfo != null) {
                AppUtil.dialPhone(serviceInfo.getPhone());
            }
        } else if (view == mapButton) {
            if (serviceInfo != null) {
                // Passes both the QR code and the address from ServiceInfo.
                AppUtil.openQqQrCode(serviceInfo.getQrCode(), serviceInfo.getAddress());
            }
        } else if (view == serviceLayout) {
            ActivityNavigator.startFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(ResourceIds.StringIds.serviceCenterTitle));

        // Runs after super.onCreate and the title. It needs the layout's views and, when no
        // ServiceInfo is cached, mPresenter.
        initViews();
    }
}
