/*
 * Shows the red-packet withdrawal page inside a floating window and reacts to the presenter
 * through the RedPaperView callbacks it implements. Construction inflates the layout, wires every
 * click to onClick, reads the QQ contact details from the remote service info and asks the
 * presenter for the balance. The bind flag returned with the balance (1 shows the bound status
 * text) decides which widgets are visible and whether withdraw opens the amount dialog. The
 * loading and failure callbacks share the progress dialog and the scroll hint. The guide dialog
 * arms needRefresh so that the host activity's next resume reloads the page through resetState.
 */
package com.tallerel.sdk.ui.floatfragment;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.base.BaseMvpFloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.net.request.RedPacketSummaryRequest;
import com.tallerel.sdk.presenter.RedPaperPresenter;
import com.tallerel.sdk.dialog.MessageDialog;
import com.tallerel.sdk.dialog.NumberInputDialog;
import com.tallerel.sdk.dialog.WechatGuideDialog;

public class RedPaperWithdrawFloatFragment extends BaseMvpFloatFragment<RedPaperPresenter>
        implements View.OnClickListener, RedPaperPresenter.RedPaperView {
    /**
     * Not cancelable by back or outside taps, so only the callbacks' dismiss calls close it.
     */
    private ProgressDialog progressDialog;
    /**
     * Carries the hint shown during the detail request; a balance result or a balance failure
     * hides it again.
     */
    private ButtonHelper scrollHelper;
    /**
     * Kept so that showWithdrawError and showRedPaperId can close the amount dialog if it is still
     * open.
     */
    private NumberInputDialog amountDialog;
    /**
     * Both stay null when no ServiceInfo is configured; qq is also written into qqText when it is
     * non-empty.
     */
    private String qq, contactKey;

    /**
     * Bind flag from the last balance result. It starts at 0, so withdraw shows the bind tip until
     * a balance result with value 1 arrives.
     */
    private int state;
    /**
     * The getWxAccount value from the last balance result, written to moneyText.
     */
    private String amountValue;

    private ScrollView scrollView;
    private TextView titleText;
    private ImageView closeButton, backButton;
    private Button detailButton, withdrawButton, confirmButton, contactButton;
    private TextView amountText, statusText, moneyText, qqText;
    private EditText inputEdit;

    /**
     * Set when the guide dialog reports it opened. The resumed-activity callback reloads only
     * while it is true, and resetState clears it.
     */
    private boolean needRefresh;

    public RedPaperWithdrawFloatFragment(FloatWindow window, Bundle bundle) {
        super(window, bundle);
        // Inflation must come first because initViews looks up every view in this layout.
        LayoutInflater.from(window.getContext()).inflate(ResourceIds.LayoutIds.tallerel_frg_red_paper_withdraw, this);
        initViews();
    }

    private void initViews() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(TextUtil.join(getContext().getString(ResourceIds.StringIds.tallerel_loading), getContext().getString(ResourceIds.StringIds.tallerel_please_wait)));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        scrollView = (ScrollView) findViewById(ResourceIds.ViewIds.float_scroll_view);
        titleText = (TextView) findViewById(ResourceIds.ViewIds.float_title_text);
        backButton = (ImageView) findViewById(ResourceIds.ViewIds.float_back_button);
        closeButton = (ImageView) findViewById(ResourceIds.ViewIds.float_close_button);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText.setText(getContext().getString(ResourceIds.StringIds.tallerel_red_paper_title));
        // The helper wraps the scroll view and carries the detail-loading hint.
        scrollHelper = new ButtonHelper(scrollView);
        detailButton = (Button) findViewById(ResourceIds.ViewIds.button_detail);
        withdrawButton = (Button) findViewById(ResourceIds.ViewIds.button_withdraw);
        confirmButton = (Button) findViewById(ResourceIds.ViewIds.button_confirm);
        contactButton = (Button) findViewById(ResourceIds.ViewIds.button_contact);
        amountText = (TextView) findViewById(ResourceIds.ViewIds.text_amount);
        statusText = (TextView) findViewById(ResourceIds.ViewIds.text_status);
        moneyText = (TextView) findViewById(ResourceIds.ViewIds.text_money);
        qqText = (TextView) findViewById(ResourceIds.ViewIds.text_qq);
        inputEdit = (EditText) findViewById(ResourceIds.ViewIds.edit_input);
        detailButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        // setFlags replaces every paint flag with underline alone, so the next line turns
        // anti-aliasing back on.
        contactButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        contactButton.getPaint().setAntiAlias(true);
        // Service details are optional; when absent, qq and contactKey remain null and the QQ
        // label keeps its layout text.
        ServiceInfo info = RemoteConfig.getInstance().getServiceInfo();
        if (info != null) {
            qq = info.getQqNumber();
            contactKey = info.getServiceUrl();
        }
        if (!TextUtils.isEmpty(qq)) {
            qqText.setText(String.format("%sQQ：%s", getContext().getString(ResourceIds.StringIds.tallerel_contact_qq), qq));
        }
        // The first balance load starts here, at construction time.
        resetState();
    }

    /**
     * Clears the flag before reloading so a later resume does not load again, then asks for the
     * balance and empties the code input.
     */
    private void resetState() {
        needRefresh = false;
        presenter.loadRedPaperBalance();
        inputEdit.setText("");
    }

    /**
     * Registered on attach and removed on detach, so it reacts only while this page is in a
     * window; only onActivityResumed does anything.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Reload after returning from the opened guide
            if (activity == getContext() && needRefresh) {
                resetState();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is skipped when the context is not an activity, and detach uses the same
        // check, so each registration is paired with one removal.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Matches the clicked view by identity; each branch returns, so one click runs one action.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            getFloatWindow().notifyClose();
            return;
        }
        if (v == backButton) {
            getFloatFragmentManager().popFragment();
            return;
        }
        if (v == contactButton) {
            AppUtil.openQqChat(qq, contactKey);
            return;
        }
        if (v == detailButton) {
            RedPaperDetailListFloatFragment fragment = new RedPaperDetailListFloatFragment(getFloatWindow(), null);
            getFloatFragmentManager().addFragment(fragment);
            return;
        }
        // Withdrawal passes three gates in order: no login token opens the bind-phone prompt, a
        // state other than 1 opens the bind-WeChat prompt, and only then does the amount dialog
        // open.
        if (v == withdrawButton) {
            String token = UserManager.getToken();
            if (TextUtils.isEmpty(token)) {
                MessageDialog dialog = new MessageDialog(getContext(), TextUtil.join(getContext().getString(ResourceIds.StringIds.tallerel_bind_phone_not_bound), getContext().getString(ResourceIds.StringIds.tallerel_please_wait)));
                dialog.setTitle(getContext().getString(ResourceIds.StringIds.tallerel_red_paper_tip));
                dialog.setGravity(3);
                dialog.setCancelBtnText(getContext().getString(ResourceIds.StringIds.tallerel_cancel));
                dialog.setConfirmClickListener(getContext().getString(ResourceIds.StringIds.tallerel_confirm), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.startBindPhone(UserManager.getUser(), 0, -1, true);
                    }
                });
                dialog.show();
                return;
            }
            if (state != 1) {
                MessageDialog dialog = new MessageDialog(getContext(), TextUtil.join(getContext().getString(ResourceIds.StringIds.tallerel_red_paper_bind_wx_tip), getContext().getString(ResourceIds.StringIds.tallerel_please_wait)));
                dialog.setTitle(getContext().getString(ResourceIds.StringIds.tallerel_red_paper_tip));
                dialog.setCancelBtnText(getContext().getString(ResourceIds.StringIds.tallerel_cancel));
                dialog.setConfirmClickListener(getContext().getString(ResourceIds.StringIds.tallerel_confirm), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming moves focus to the code input, where the user types the code
                        // that confirmButton submits.
                        inputEdit.setFocusable(true);
                        inputEdit.setFocusableInTouchMode(true);
                        inputEdit.requestFocus();
                        ToastUtil.show(ResourceIds.StringIds.tallerel_red_paper_bind_wx_toast);
                    }
                });
                dialog.setGravity(3);
                dialog.show();
                return;
            }
            amountDialog = new NumberInputDialog(getContext());
            amountDialog.setListener(new NumberInputDialog.OnNumberSubmitListener() {
                @Override
                public void onSubmit(int value) {
                    // The entered whole number is multiplied by 100 and sent as a decimal string,
                    // so 5 becomes "500".
                    presenter.withdrawRedPaper("" + (value * 100));
                }
            });
            amountDialog.show();
            return;
        }
        // An empty code only shows a toast; any other text goes to the presenter as typed, without
        // trimming.
        if (v == confirmButton) {
            String inputText = inputEdit.getText().toString();
            if (TextUtils.isEmpty(inputText)) {
                ToastUtil.show(ResourceIds.StringIds.tallerel_red_paper_input_tip);
                return;
            }
            presenter.loadRedPaperDetail(inputText);
            return;
        }
    }

    @Override
    public RedPaperPresenter createPresenter() {
        return new RedPaperPresenter(this);
    }

    @Override
    public void onUserInfoChanged() {

    }

    @Override
    public void showRedPaperBalance(RedPacketSummaryRequest summary) {
        // Results can arrive after the page has left the window; in that case this check skips all
        // view updates.
        if (!isAttachedToWindow()) {
            return;
        }
        scrollHelper.hide();
        progressDialog.dismiss();
        amountValue = summary.getWxAccount();
        state = summary.getBindWx();
        // State 1 shows the amount and hides the code input and its confirm button; any other
        // value does the opposite.
        moneyText.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        moneyText.setText(amountValue + "");
        confirmButton.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        inputEdit.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        statusText.setText(state != 1 ? getContext().getString(ResourceIds.StringIds.tallerel_red_paper_wx_unbound) : getContext().getString(ResourceIds.StringIds.tallerel_red_paper_wx_bound));
    }

    @Override
    public void onBalanceFailed() {
        // The same detach guard as the balance result.
        if (!isAttachedToWindow()) {
            return;
        }
        scrollHelper.hide();
        progressDialog.dismiss();
    }

    @Override
    public void showBalanceLoading() {
        progressDialog.show();
    }

    /**
     * Closes the progress and amount dialogs before showing the error. An empty message falls back
     * to the bind-WeChat tip, and confirming focuses the code input as the withdraw prompt does.
     */
    @Override
    public void showWithdrawError(String errorMessage) {
        progressDialog.dismiss();
        if (amountDialog != null && amountDialog.isShowing()) {
            amountDialog.dismiss();
        }
        MessageDialog dialog = new MessageDialog(getContext(),
                TextUtils.isEmpty(errorMessage) ? TextUtil.join(getContext().getString(ResourceIds.StringIds.tallerel_red_paper_bind_wx_tip), getContext().getString(ResourceIds.StringIds.tallerel_please_wait)) : errorMessage);
        dialog.setTitle(getContext().getString(ResourceIds.StringIds.tallerel_red_paper_tip));
        dialog.setGravity(3);
        dialog.setCancelBtnText(getContext().getString(ResourceIds.StringIds.tallerel_cancel));
        dialog.setConfirmClickListener(getContext().getString(ResourceIds.StringIds.tallerel_confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                ToastUtil.show(ResourceIds.StringIds.tallerel_red_paper_bind_wx_toast);
            }
        });
        dialog.show();
    }

    @Override
    public void showWithdrawLoading() {
        progressDialog.show();
    }

    @Override
    public void updateBalance(int balance, int status) {
        // Negative balances such as -1 leave the amount text as it was; other values are formatted
        // by DeviceInfo.formatAmount and followed by the unit string.
        if (balance > -1) {
            amountText.setText(DeviceInfo.formatAmount(balance) + getContext().getString(ResourceIds.StringIds.tallerel_red_paper_yuan));
        }
    }

    @Override
    public void onWithdrawFailed() {
        progressDialog.dismiss();
    }

    /**
     * Uses the scroll helper's hint rather than the progress dialog.
     */
    @Override
    public void showDetailLoading() {
        scrollHelper.showHint(getContext().getString(ResourceIds.StringIds.tallerel_red_paper_confirm));
    }

    @Override
    public void onDetailFailed() {
        progressDialog.dismiss();
    }

    @Override
    public void showRedPaperId(String redPaperId) {
        progressDialog.dismiss();
        if (amountDialog != null && amountDialog.isShowing()) {
            amountDialog.dismiss();
        }
        // The returned text is shown in a message dialog, after the progress and amount dialogs
        // are closed.
        MessageDialog dialog = new MessageDialog(getContext(), redPaperId);
        dialog.setTitle(getContext().getString(ResourceIds.StringIds.tallerel_red_paper_tip));
        dialog.setGravity(3);
        dialog.setCancelBtnText("");
        dialog.setConfirmBtnText(getContext().getString(ResourceIds.StringIds.tallerel_dialog_confirm));
        dialog.show();
    }

    /**
     * Opens the guide with the given values and blocks closing by outside taps. Once the guide
     * reports it opened, it closes itself and arms needRefresh, so the next resume of the host
     * activity reloads the page.
     */
    @Override
    public void showRedPaperDetail(String redPaperId, String kefu, String name) {
        progressDialog.dismiss();
        final WechatGuideDialog guideDialog = new WechatGuideDialog(getContext(), kefu, name, redPaperId);
        guideDialog.setCanceledOnTouchOutside(false);
        guideDialog.setOpenedListener(new WechatGuideDialog.OpenedListener() {
            @Override
            public void onOpened() {
                guideDialog.dismiss();
                needRefresh = true;
            }
        });
        guideDialog.show();
    }
}
