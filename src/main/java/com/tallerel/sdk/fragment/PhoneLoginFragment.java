/*
 * Runs the phone-number and SMS-code login screen inside LoginActivity. A tap on the send button
 * gives the phone to a new SmsCodePresenter, with this fragment as its SmsCodeView for countdown
 * and send results; submitLogin then passes phone and code to the activity presenter's startLogin
 * with type 1, but only after the agreement box is ticked. Saved users handed to setAccounts fill
 * a dropdown UserListPopup whose callbacks either copy a user's phone into the field or delete
 * that user's saved file. The fragment also watches its own phone field as a TextWatcher to toggle
 * the clear button, and reads RemoteConfig and GlobalConfigManager to set button visibility and
 * pre-tick the agreement box.
 */
package com.tallerel.sdk.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.config.GlobalConfigManager;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.SdkGlobalConfigInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.user.UserCache;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.net.UrlConfig;
import com.tallerel.sdk.presenter.SmsCodePresenter;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tallerel.sdk.dialog.UserListPopup;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, SmsCodePresenter.SmsCodeView, UserListPopup.UserSelectListener, TextWatcher {
    private LoginActivity loginActivity;

    /**
     * Anchor and width source for the account popup, and the view whose handler runs the delayed
     * popup.
     */
    LinearLayout accountLayout;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private TextView agreementLink;
    private TextView registerButton;
    private TextView switchButton;
    ImageView accountArrow;
    ImageView clearButton;
    private Button backButton;
    private Button submitButton;
    /**
     * Created on the first showAccountPopup call and reused after that.
     */
    UserListPopup accountPopup;
    private TextView qqContactButton;
    private TextView qqCopyButton;
    private CheckBox agreeCheckBox;

    private String qqNumber;
    private String serviceName;
    private SmsCodePresenter codePresenter;

    /**
     * The fragment's own copy of the saved users: setAccounts replaces its contents,
     * onUserSelected removes from it, and the same list is handed to the popup on each show.
     */
    private final List<UserInfo> accounts = new ArrayList<>();

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.layout.fragment_phone_login;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loginActivity = (LoginActivity) getActivity();
        // onActivityCreated runs after onViewCreated, so every view used here is already bound.
        clearButton.setVisibility(View.GONE);

        // The cursor stays hidden until the first touch; the touch listener returns false so the
        // EditText still handles the touch itself.
        phoneInput.setCursorVisible(false);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the clear button; gaining focus does not show it, only a
                // touch or a text change does.
                if (!hasFocus) {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    phoneInput.setCursorVisible(true);
                    clearButton.setVisibility(TextUtils.isEmpty(phoneInput.getText()) ? View.GONE : View.VISIBLE);
                }
                return false;
            }
        });
        phoneInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Back and switch both lead to the activity's login-failed page.
            loginActivity.showLoginFailedPage();
        } else if (v == submitButton) {
            // The agreement check lives only here; submitLogin itself does not look at the box.
            if (agreeCheckBox.isChecked()) {

                submitLogin();
            } else {
                ToastUtil.show(getString(ResourceIds.string.agree_tip));
            }

        } else if (v == registerButton) {
            loginActivity.showPage(17);
        } else if (v == switchButton) {
            loginActivity.showLoginFailedPage();
        } else if (v == sendCodeButton) {
            String phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(ResourceIds.string.input_phone_tip));
                return;
            }

            // Each tap makes a fresh presenter bound to this fragment; the previous one is no
            // longer referenced from here.
            codePresenter = new SmsCodePresenter(this);
            codePresenter.sendCode("", "", phone, 1);
        } else if (v == clearButton) {
            phoneInput.setText("");
        } else if (v == accountArrow) {
            // The keyboard is hidden first and the popup opens 200 ms later; the check inside
            // stops a second tap within that delay from showing the popup twice.
            hideSoftInput(getActivity());
            accountLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (accountPopup != null && accountPopup.isShowing()) {
                        // 如果弹框已经显示，则不进行任何操作
                        return;
                    }

                    showAccountPopup();
                    // The arrow points up while the popup is open; the popup's dismiss listener
                    // turns it back down.
                    accountArrow.setImageResource(ResourceIds.drawable.arrow_up);
                }
            }, 200);
        } else if (v == agreementLink) {
            // Every "/?" in the base URL is removed before "/html/license.html" is appended, so a
            // base ending in "/?" yields a plain path.
            ActivityNavigator.startGameWeb(UrlConfig.getBaseUrl().replace("/?", "") + "/html/license.html");
        } else if (v == qqContactButton) {
            AppUtil.openQqChat(qqNumber, serviceName);
        } else if (v == qqCopyButton) {
            ToastUtil.show(getString(ResourceIds.string.copy_qq_tip));
            AppUtil.copyToClipboard(qqNumber);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment is shown again after being hidden; on first creation
        // onViewCreated sets these views.
        if (!hidden) {
            IdConfigInfo idConfigInfo = RemoteConfig.getInstance().getIdConfigInfo();
            if (idConfigInfo != null) {
                // A phone reg state of 2 makes the switch button INVISIBLE; the channel check
                // below runs afterwards, so its GONE wins when both apply.
                switchButton.setVisibility(idConfigInfo.getPhoneRegState() == 2 ? View.INVISIBLE : View.VISIBLE);
            }
            if (RemoteConfig.getInstance().getChannelUserAuth() == 1) {
                switchButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button follows the text: shown while the field has content, hidden when it is
        // empty.
        clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountLayout = view.findViewById(ResourceIds.id.accountLayout);
        clearButton = view.findViewById(ResourceIds.id.clearButton);

        accountArrow = view.findViewById(ResourceIds.id.accountArrow);

        phoneInput = view.findViewById(ResourceIds.id.phoneInput);
        codeInput = view.findViewById(ResourceIds.id.codeInput);

        sendCodeButton = view.findViewById(ResourceIds.id.sendCodeButton);

        agreementLink = view.findViewById(ResourceIds.id.agreementLink);
        registerButton = view.findViewById(ResourceIds.id.registerButton);
        switchButton = view.findViewById(ResourceIds.id.switchButton);
        backButton = view.findViewById(ResourceIds.id.backButton);
        submitButton = view.findViewById(ResourceIds.id.submitButton);

        qqCopyButton = view.findViewById(ResourceIds.id.qqCopyButton);
        qqContactButton = view.findViewById(ResourceIds.id.qqContactButton);
        agreeCheckBox = view.findViewById(ResourceIds.id.agreeCheckBox);

        // The callback may arrive after this method returns; it only ever ticks the box
        // (connected, config present, loginAgree 1) and never unticks it, and the null check
        // guards the checkbox field.
        GlobalConfigManager.getInstance().loadConfig(String.valueOf(this.hashCode()),
                new GlobalConfigManager.ConfigCallback() {
                    @Override
                    public void onOriginalResult(boolean connected, SdkGlobalConfigInfo configInfo, String errorMessage) {

                        if (connected && configInfo != null) {
                            if (configInfo.getLoginAgree() == 1) {
                                if (agreeCheckBox != null) {
                                    agreeCheckBox.setChecked(true);
                                }

                            }

                        }
                    }
                });

        // The back button stays hidden; the switch button is the visible way to the login-failed
        // page.
        backButton.setVisibility(View.GONE);

        clearButton.setOnClickListener(this);
        accountArrow.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
        qqCopyButton.setOnClickListener(this);
        qqContactButton.setOnClickListener(this);

        qqCopyButton.setVisibility(View.GONE);
        qqCopyButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qqCopyButton.getPaint().setAntiAlias(true);
        qqContactButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qqContactButton.getPaint().setAntiAlias(true);
        ServiceInfo serviceInfo = RemoteConfig.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            qqNumber = serviceInfo.getQqNumber();
            serviceName = serviceInfo.getServiceName();
        }
        // With no service info, qqNumber is null and the text reads "null" after the prefix.
        qqCopyButton.setText(String.format("%sQQ：%s", getString(ResourceIds.string.service_group), qqNumber));
        // A channel user auth value of 1 hides both the contact and the switch button;
        // onHiddenChanged repeats the switch rule on later shows.
        if (RemoteConfig.getInstance().getChannelUserAuth() == 1) {
            qqContactButton.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
        }
        // TextUtil highlights the "and" string resource inside agreementLink's text; that
        // keyword's onClick opens the privacy page titled with privacy_policy, minus its 《 》
        // marks, while a click on agreementLink itself opens the license page in onClick.
        TextUtil.setCheckBoxText(new TextUtil.Highlight<TextView>() {
            @Override
            public TextView target() {
                return agreementLink;
            }

            @Override
            public String text() {
                return getString(ResourceIds.string.tip4);
            }

            @Override
            public TextUtil.Keyword[] keywords() {
                return new TextUtil.Keyword[]{
                        new TextUtil.Keyword() {
                            @Override
                            public int color() {
                                return Color.parseColor("#63cddf");
                            }

                            @Override
                            public String keyword() {
                                return getString(ResourceIds.string.and);
                            }

                            @Override
                            public void onClick() {
                                ActivityNavigator.startGameWebWithTitle(
                                        "https://h5.game-portal.example/static/privacy/user_agree.html",
                                        getString(ResourceIds.string.privacy_policy).replace("《","").replace("》","")
                                );
                            }
                        }
                };
            }
        });

    }

    @Override
    public void onCountdownTick(int second) {
        // Each tick keeps the button disabled and shows the remaining seconds, e.g. 59 gives
        // "59s".
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(second + "s");
    }

    @Override
    public void showCaptcha(String data) {

    }

    /**
     * Checks the phone first, then the code, and stops at the first empty one with its own toast;
     * no format check is made. The login goes out as type 1 with bundle keys "phone" and
     * "smsCode".
     */
    public void submitLogin() {
        String phone = phoneInput.getText().toString();
        String sms = codeInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(ResourceIds.string.input_phone_tip));
            return;
        }

        if (TextUtils.isEmpty(sms)) {
            showToast(getString(ResourceIds.string.input_sms_tip));
            return;
        }

        Bundle params = new Bundle();
        params.putString("phone", phone);
        params.putString("smsCode", sms);
        loginActivity.getPresenter().startLogin(1, params);
        hideSoftInput(getActivity());
    }

    @Override
    public void onSendSuccess() {
        ToastUtil.show(getString(ResourceIds.string.get_code_tip2));
    }

    @Override
    public void onSendFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onCountdownFinished() {
        // Re-enables the button and restores the get_code label after the countdown.
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(ResourceIds.string.get_code));
    }

    /**
     * The width is read only when the popup is first created, so later size changes of
     * accountLayout are not applied; the popup is shown 2 dp up, overlapping the anchor.
     */
    private void showAccountPopup() {
        if (accountPopup == null) {
            accountPopup = new UserListPopup(getActivity(), 1);
            accountPopup.setWidth(accountLayout.getWidth());
            accountPopup.setItemListener(this);
            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    accountArrow.setImageResource(ResourceIds.drawable.arrow_down);
                }
            });
        }

        // The list is passed in again on every show so that deletions and setAccounts calls are
        // reflected.
        accountPopup.setUsers(accounts);

        accountPopup.showAsDropDown(accountLayout, 0, -DeviceInfo.dpToPx(2.0F));
    }

    @Override
    public void onUserSelected(int position, UserInfo userInfo) {
        // position must index the same list the popup shows; the saved file is deleted too. Once
        // the last user is removed, the arrow is hidden and the popup closed.
        accounts.remove(position);
        UserCache.deleteUserFile(userInfo);
        accountPopup.setUsers(accounts);

        if (accounts.size() == 0) {
            accountArrow.setVisibility(View.GONE);
            accountPopup.dismiss();
        }
    }

    @Override
    public void onUserClicked(int position, UserInfo userInfo) {

        // A missing phone value gives empty text. The cursor is then moved to the end.
        String phone = userInfo.getBindPhoneNum() == null ? "" : userInfo.getBindPhoneNum();
        phoneInput.setText(phone);

        phoneInput.setSelection(phone.length());

        accountPopup.dismiss();
        // setText above fires onTextChanged, which shows the clear button for a non-empty phone;
        // hiding it afterwards overrides that.
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Precondition: the view is bound, as phoneInput is used directly. A null or empty input
     * leaves accounts empty.
     */
    public void setAccounts(List<UserInfo> userInfoList) {
        accounts.clear();
        if (userInfoList != null && userInfoList.size() > 0) {
            accounts.addAll(userInfoList);
        }

        // Prefill only touches an empty field, so typed text is kept. Example: accounts [A, B]
        // with an empty field gives A's bound phone. The watcher is removed meanwhile so the
        // prefill does not show the clear button.
        if (accounts.size() > 0 && TextUtils.isEmpty(phoneInput.getText())) {
            phoneInput.removeTextChangedListener(this);
            phoneInput.setText(accounts.get(0).getBindPhoneNum());
            phoneInput.addTextChangedListener(this);
        }
    }
}
