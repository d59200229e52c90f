/*
 * Shows contact details read from the remote configuration. One button opens a QQ chat, another
 * dials a group number, and a close control dismisses the dialog. The layout is returned from
 * createContentView. In onCreate, after the superclass call, the views are looked up and the
 * numbers are read, so the dialog shows the configuration as it was at creation.
 */
package com.tallerel.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.ServiceInfo;

public class ContactDialog extends BaseDialog implements View.OnClickListener {
    private TextView qqLabel;
    private TextView closeButton;
    private Button copyQqButton;
    private LinearLayout groupContainer;
    private TextView groupLabel;
    private Button copyGroupButton;

    /**
     * Filled from ServiceInfo in onCreate; onClick checks these for emptiness before using them.
     */
    private String qqNumber;
    private String qqKey;
    private String groupNumber;

    public ContactDialog(Context context) {
        super(context);
        setTitle(context.getString(ResourceIds.StringIds.contactTitle));
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent; mContext comes from the base class.
        return View.inflate(mContext, ResourceIds.LayoutIds.dialogContact, null);
    }

    @Override
    public void onClick(View v) {
        // Each button acts only when its number is non-empty. Otherwise the click does nothing and
        // the dialog stays open, and after openQqChat or dialPhone it is dismissed.
        if (v == copyQqButton) {
            if (!TextUtils.isEmpty(qqNumber)) {
                AppUtil.openQqChat(qqNumber, qqKey);
                dismiss();
            }
        } else if (v == copyGroupButton) {
            if (!TextUtils.isEmpty(groupNumber)) {
                AppUtil.dialPhone(groupNumber);
                dismiss();
            }
        } else if (v == closeButton) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qqLabel = (TextView) findViewById(ResourceIds.ViewIds.qqLabel);
        closeButton = (TextView) findViewById(ResourceIds.ViewIds.cancel);
        copyQqButton = (Button) findViewById(ResourceIds.ViewIds.qqButton);
        groupContainer = (LinearLayout) findViewById(ResourceIds.ViewIds.groupLayout);
        groupLabel = (TextView) findViewById(ResourceIds.ViewIds.groupLabel);
        copyGroupButton = (Button) findViewById(ResourceIds.ViewIds.groupButton);
        copyQqButton.setOnClickListener(this);
        copyGroupButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // If there is no service info the values stay null; the QQ number is then shown empty and
        // the group row is hidden.
        ServiceInfo serviceInfo = RemoteConfig.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            qqNumber = serviceInfo.getQqNumber();
            qqKey = serviceInfo.getQqKey();
            groupNumber = serviceInfo.getGroupNumber();
        }

        // Turns null into an empty string so the label ends with nothing rather than the text
        // "null" that String.format would produce.
        if (TextUtils.isEmpty(qqNumber)) qqNumber = "";
        qqLabel.setText(String.format("Q  Q：%s", qqNumber));
        // The group row shows only with a group number. Its label is the resource text, a
        // full-width colon, then the number.
        groupContainer.setVisibility(TextUtils.isEmpty(groupNumber) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(groupNumber)) {
            groupLabel.setText(String.format("%s：%s", getContext().getString(ResourceIds.StringIds.groupLabel), groupNumber));
        }
    }
}
