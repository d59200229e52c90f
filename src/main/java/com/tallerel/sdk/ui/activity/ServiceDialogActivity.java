/*
 * Shows a dialog with the service QQ number and phone from RemoteConfig's ServiceInfo, plus two
 * buttons. The QQ button opens a chat and the phone button dials; each then closes the dialog. The
 * values are read once in onCreate into fields, and the click handler uses those copies.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;

public class ServiceDialogActivity extends BaseDialogActivity implements View.OnClickListener {

    private TextView qqView;
    private Button qqButton;
    private TextView linkLabelView;
    private Button linkButton;

    /**
     * Filled in onCreate and defaulted to "" when missing; clicks read these and not fresh config.
     */
    private String qqNumber, qqKey;
    private String link;

    public ServiceDialogActivity() {
        super();
    }

    @Override
    public void onClick(View view) {
        if (view == qqButton) {
            // An empty number leaves the dialog open and does nothing.
            if (!TextUtils.isEmpty(qqNumber)) {
                AppUtil.openQqChat(qqNumber, qqKey);
                finish();
            }
        } else if (view == linkButton) {
            if (!TextUtils.isEmpty(link)) {
                AppUtil.dialPhone(link);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base dialog has its title and button text when it
        // builds; resources can't be read earlier, in the constructor.
        setDialogTitle(getString(ResourceIds.StringIds.serviceDialogTitle));
        setPositiveText(getString(ResourceIds.StringIds.serviceDialogPositive));
        super.onCreate(savedInstanceState);

        qqView = findViewById(ResourceIds.ViewIds.dialogQqText);
        qqButton = findViewById(ResourceIds.ViewIds.dialogQqButton);
        linkLabelView = findViewById(ResourceIds.ViewIds.dialogPhoneText);
        linkButton = findViewById(ResourceIds.ViewIds.dialogPhoneButton);

        qqButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);

        // A null ServiceInfo leaves all three fields null until the defaults below.
        ServiceInfo serviceInfo = RemoteConfig.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            qqNumber = serviceInfo.getQqNumber();
            qqKey = serviceInfo.getQqKey();
            link = serviceInfo.getPhone();
        }

        // The "" default keeps "null" out of the label and makes a phone-button tap do nothing.
        if (TextUtils.isEmpty(link)) link = "";

        // qqNumber is defaulted the same way, so it does not print "null" when the service info
        // or its QQ is missing.
        if (TextUtils.isEmpty(qqNumber)) qqNumber = "";
        qqView.setText(String.format("Q  Q：%s", qqNumber));
        // The label reads the localized phone label, a full-width colon, then the number, or
        // nothing after the colon when the phone is empty.
        linkLabelView.setText(String.format("%s：%s", getString(ResourceIds.StringIds.servicePhoneLabel), link));

    }

    @Override
    protected View createCustomView() {
        // Supplies the dialog's body layout, which holds the four views found in onCreate.
        return View.inflate(this, ResourceIds.LayoutIds.dialogService, null);
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
