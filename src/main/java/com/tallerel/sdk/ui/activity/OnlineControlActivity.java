/*
 * Shows a notice driven by an FcmRequest.FcmInfo passed in "key_onlinecontrolresponse", whose type
 * picks the two buttons. Type 1 offers later or verify identity, 2 exit or verify identity, 3
 * close or contact service, and 4 exit or contact service. Type 0 or a missing extra finishes
 * straight away. Verifying passes the type and second tip to OnlineControlIdentityActivity and
 * closes this screen; contacting opens a chat using the service name and contact from
 * RemoteConfig. The back key works only for types 1 and 3, and isShowing is true from onCreate
 * until finish.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.net.request.FcmRequest;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;

public class OnlineControlActivity extends BaseDialogActivity {

    public static boolean isShowing;

    private TextView tipView;
    /**
     * Read from the intent in onCreate; its type and tips feed the buttons, the tip text and the
     * identity screen.
     */
    private FcmRequest.FcmInfo response;

    private String serviceTitle;

    /**
     * Service name and contact from RemoteConfig; both stay null when it has no service info.
     */
    private String serviceContact;
    /**
     * Copy of response.getType(); stays 0 when there is no extra.
     */
    private int controlType = 0;
    private final View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            AppUtil.finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private final View.OnClickListener identityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OnlineControlActivity.this, OnlineControlIdentityActivity.class);
            // Forwards the control type and the second tip, which OnlineControlIdentityActivity
            // reads back to choose its buttons and tip text.
            intent.putExtra("key_fcm_type", response.getType());
            intent.putExtra("key_fcm_tip", response.getTip2());
            startActivity(intent);

            finish();
        }
    };

    private final View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtil.openQqChat(serviceTitle, serviceContact);
            // Only type 3 closes after opening the chat; type 4 keeps the dialog up, so its exit
            // button is still the way out.
            if (controlType == 3) {
                finish();
            }
        }
    };

    // Types 1 and 3 let the back key close the dialog
    private boolean isForcedMode() {
        return response != null && (response.getType() == 1 || response.getType() == 3);
    }

    @Override
    public void finish() {
        super.finish();
        isShowing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isShowing = true;
        setDialogTitle(getString(ResourceIds.StringIds.dialog_title_tip));

        ServiceInfo info = RemoteConfig.getInstance().getServiceInfo();
        if (info != null) {
            serviceTitle = info.getServiceName();
            serviceContact = info.getServiceContact();
        }

        if (getIntent() != null && getIntent().hasExtra("key_onlinecontrolresponse")) {
            response = (FcmRequest.FcmInfo) getIntent().getSerializableExtra("key_onlinecontrolresponse");
            controlType = response.getType();

            if (controlType == 0) {
                // super.onCreate is called even on the early-exit paths, because an Android
                // activity's onCreate must call through to its superclass.
                super.onCreate(savedInstanceState);
                finish();
                return;
            }

            // The buttons do not dismiss the dialog by themselves; each listener decides whether
            // to finish.
            setPositiveDismiss(false);
            setNegativeDismiss(false);

            // A type outside 1 to 4 sets no buttons in this chain.
            if (controlType == 1) {
                setPositiveButton(getString(ResourceIds.StringIds.btn_later), closeClickListener);
                setNegativeButton(getString(ResourceIds.StringIds.btn_verify_identity), identityClickListener);
            } else if (controlType == 2) {
                setPositiveButton(getString(ResourceIds.StringIds.exit_game), exitClickListener);
                setNegativeButton(getString(ResourceIds.StringIds.btn_verify_identity), identityClickListener);
            } else if (controlType == 3) {
                setPositiveButton(getString(ResourceIds.StringIds.btn_close), closeClickListener);
                setNegativeButton(getString(ResourceIds.StringIds.btn_contact_service), contactClickListener);
            } else if (controlType == 4) {
                setPositiveButton(getString(ResourceIds.StringIds.exit_game), exitClickListener);
                setNegativeButton(getString(ResourceIds.StringIds.btn_contact_service), contactClickListener);
            }
        } else {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. The tip is parsed as HTML, and concatenating with an empty
        // string yields the text "null" for a null tip.
        tipView.setText(Html.fromHtml("" + response.getTip()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, and so ignored, for every type except 1 and 3.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isForcedMode()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected View createCustomView() {
        View view = getLayoutInflater().inflate(ResourceIds.LayoutIds.dialog_tip_content, null);
        tipView = (TextView) view.findViewById(ResourceIds.ViewIds.tv_tip);
        tipView.setGravity(Gravity.LEFT);
        return view;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
