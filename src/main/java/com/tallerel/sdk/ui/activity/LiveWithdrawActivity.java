/*
 * Drives the live withdraw screen: onCreate asks the presenter for withdraw data, showWithdrawData
 * stores it in withdrawInfo and binds the views, and showError clears it and offers a retry
 * button. Tapping the account bind button or the real-name row leaves for another flow and sets
 * needsRefresh, so onResume reloads the data once on return. Submit sends the typed amount,
 * converted by DeviceInfo.yuanToFen, to the presenter; showBalances then rebinds with the new
 * balance and opens an agreement dialog. Every handler that reads withdrawInfo checks it for null
 * first, since it is null before the first load and after an error.
 */
package com.tallerel.sdk.ui.activity;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.entity.WithdrawDataInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.dialog.AgreementDialog;
import com.tallerel.sdk.dialog.QrCodeDialog;
import com.tallerel.sdk.presenter.WithdrawPresenter;
import com.tallerel.sdk.ui.widget.AlphaRelativeLayout;
import com.tallerel.sdk.ui.widget.AlphaTextView;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds.ColorRes;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.StyleIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;

/**
 * Live withdraw screen.
 */
public class LiveWithdrawActivity extends BaseTitleActivity<WithdrawPresenter> implements WithdrawPresenter.WithdrawView, View.OnClickListener {

    private TextView balanceText;
    private EditText amountInput;
    private TextView accountText;
    private View amountBox;
    private AlphaTextView fillAllButton;
    private AlphaTextView errorText;
    private TextView tipText;
    private AlphaTextView withdrawButton;
    private View submitButton;
    private TextView statusText;
    private View contentPanel;
    private LinearLayout itemsLayout;
    private AlphaRelativeLayout accountRow;
    private AlphaRelativeLayout rechargeRow;
    private AlphaTextView helpButton;
    /**
     * Set when the user leaves for the bind or real-name flow; onResume consumes it once.
     */
    private boolean needsRefresh;

    /**
     * Null until the first successful load and again after showError; bindWithdrawInfo falls back
     * to resetViews when it is null.
     */
    private WithdrawDataInfo withdrawInfo;

    /**
     * Wraps the loading layout: it shows a hint while loading, a retry button on error, and hides
     * on data.
     */
    private ButtonHelper loadingView;

    /**
     * Puts every bound view back to its empty state with a zero balance, and hides the bind button
     * so that no stale bound state can be tapped.
     */
    private void resetViews() {
        balanceText.setText(buildBalanceText(
                balanceText,
                String.format(
                        "%s%s",
                        getResources().getString(StringIds.balancePrefix),
                        DeviceInfo.formatAmount(0L)
                )
        ));

        amountInput.setText("");
        accountText.setText("");
        tipText.setText("");

        withdrawButton.setText("");
        withdrawButton.setVisibility(View.GONE);

        statusText.setText("");

        // Clearing focus keeps the amount input from holding the cursor after its text is
        // replaced.
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
    }

    /**
     * The amount input is cleared on every bind, so any reload, including the one after returning
     * from another flow, discards a typed amount.
     */
    private void bindWithdrawInfo() {
        if (withdrawInfo == null) {
            resetViews();
            return;
        }

        balanceText.setText(buildBalanceText(
                balanceText,
                String.format(
                        "%s%s",
                        getResources().getString(StringIds.balancePrefix),
                        DeviceInfo.formatAmount(withdrawInfo.getBalance())
                )
        ));

        amountInput.setText("");
        accountText.setText(withdrawInfo.getWxAccountTip());
        // The account value is wrapped in a colored font tag, placed into the format string and
        // rendered by Html.fromHtml.
        tipText.setText(Html.fromHtml(
                String.format(getResources().getString(StringIds.wxAccountFormat),
                        "<font color='#00AAFD'>" + withdrawInfo.getWxAccount() + "</font>")));

        // A bound flag of 1 shows the bound label on the disabled color; any other value shows the
        // bind label on the accent color.
        withdrawButton.setText(getResources().getString(withdrawInfo.getWxBound() == 1 ? StringIds.wxBound : StringIds.wxBind));
        withdrawButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(withdrawInfo.getWxBound() == 1 ? ColorRes.disabled : ColorRes.accent), (float) DeviceInfo.dpToPx((float) 10)));
        withdrawButton.setVisibility(View.VISIBLE);

        statusText.setText(getResources().getString(withdrawInfo.getRealName() == 1 ? StringIds.realNameDone : StringIds.realNameTodo));

        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
    }

    /**
     * Skips the request when no presenter exists; the 3 is the same value passed by submit and the
     * record screen.
     */
    private void loadWithdrawInfo() {
        if (mPresenter != null) {
            mPresenter.loadWithdrawData(3);
        }
    }

    /**
     * Must run before loadWithdrawInfo, because the presenter's callbacks use loadingView and the
     * bound views.
     */
    private void initViews() {
        loadingView = new ButtonHelper(findViewById(ViewIds.loadingLayout));

        balanceText = findViewById(ViewIds.amountText);
        accountText = findViewById(ViewIds.wxAccountTipText);
        amountBox = findViewById(ViewIds.amountBox);
        fillAllButton = findViewById(ViewIds.fillAllButton);
        errorText = findViewById(ViewIds.errorText);
        tipText = findViewById(ViewIds.wxAccountText);
        withdrawButton = findViewById(ViewIds.wxBindButton);
        statusText = findViewById(ViewIds.realNameStatusText);
        accountRow = findViewById(ViewIds.accountRow);
        rechargeRow = findViewById(ViewIds.realNameRow);
        itemsLayout = findViewById(ViewIds.itemsLayout);
        amountInput = findViewById(ViewIds.amountInput);
        submitButton = findViewById(ViewIds.submitButton);
        contentPanel = findViewById(ViewIds.contentPanel);
        helpButton = findViewById(ViewIds.recordButton);

        int cornerSize = DeviceInfo.dpToPx((float) 5);
        amountBox.setBackground(DrawableUtil.createStrokedRoundRect(getResources().getColor(ColorRes.amountBoxBackground), (float) cornerSize, DeviceInfo.dpToPx((float) 0.5), getResources().getColor(ColorRes.amountBoxStroke)));
        // Only the middle two corner pairs are rounded, so the button's rounding matches the
        // amount box on one side only.
        fillAllButton.setBackground(DrawableUtil.solidWithCornerRadii(getResources().getColor(ColorRes.accent), new float[]{
                0, 0,
                cornerSize, cornerSize,
                cornerSize, cornerSize,
                0, 0
        }));
        submitButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(ColorRes.submitButton), (float) DeviceInfo.dpToPx((float) 20)));

        itemsLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        itemsLayout.setDividerDrawable(DrawableUtil.solidWithHeight(getResources().getColor(ColorRes.divider), DeviceInfo.dpToPx((float) 0.5)));

        // The content panel starts hidden; in this class hideErrorView is reached only through
        // showSubmitting.
        showErrorView();

        accountRow.setOnClickListener(this);
        rechargeRow.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        fillAllButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    /**
     * The null checks let this run even if initViews has not assigned the views yet.
     */
    private void showErrorView() {
        if (errorText != null)
            errorText.setVisibility(View.VISIBLE);
        if (contentPanel != null)
            contentPanel.setVisibility(View.GONE);
    }

    private void hideErrorView() {
        if (contentPanel != null)
            contentPanel.setVisibility(View.VISIBLE);
        if (errorText != null)
            errorText.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loadingView.showDefaultHint();
    }

    /**
     * Hides the content panel again and shows the failure message.
     */
    @Override
    public void onWithdrawFailed(String msg) {
        showErrorView();
        ToastUtil.show(msg);
    }

    @Override
    public void showSubmitting() {
        hideErrorView();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activityLiveWithdraw;
    }

    @Override
    public void onClick(View v) {
        if (v == withdrawButton) {
            // Each action that starts another flow or request is refused with a toast while the
            // presenter reports a request in flight.
            if (mPresenter.isRequesting()) {
                showToast(getString(StringIds.requestInProgress));
            } else if (withdrawInfo != null && withdrawInfo.getWxBound() == 1) {
                showToast(getString(StringIds.wxBound));
            } else {
                if (withdrawInfo != null) {
                    new QrCodeDialog(this)
                            .setQrUrl(withdrawInfo.getWxQrCode())
                            .setMessage(withdrawInfo.getWxBindTip())
                            .setCopyText(withdrawInfo.getWxBindCode())
                            .show();
                }
                // Set even when withdrawInfo is null, so returning to the screen also retries the
                // load.
                needsRefresh = true;
            }
        } else if (v == accountRow) {
            ActivityNavigator.startServiceCenter(this);
        } else if (v == rechargeRow) {
            if (mPresenter.isRequesting()) {
                showToast(getString(StringIds.requestInProgress));
            } else if (withdrawInfo != null && withdrawInfo.getRealName() == 1) {
                showToast(getString(StringIds.realNameDone));
            } else {
                ActivityNavigator.startIdentityCollect(UserManager.getUser(), false, "", true);
                needsRefresh = true;
            }
        } else if (v == submitButton) {
            if (mPresenter.isRequesting()) {
                showToast(getString(StringIds.requestInProgress));
            } else {
                String amountStr = amountInput.getText().toString();
                // An empty input is refused before conversion; the keyboard is hidden and focus
                // cleared only when a request is actually sent.
                if (TextUtils.isEmpty(amountStr)) {
                    showToast(getResources().getString(StringIds.inputAmountHint));
                } else {
                    hideSoftInput(LiveWithdrawActivity.this);
                    if (getCurrentFocus() != null)
                        getCurrentFocus().clearFocus();

                    mPresenter.submitWithdraw(3, DeviceInfo.yuanToFen(amountStr));
                }
            }
        } else if (v == fillAllButton) {
            // Fills the input with the formatted balance; a missing info object or a zero balance
            // fills "0".
            String balance = withdrawInfo != null && withdrawInfo.getBalance() != 0 ?
                    DeviceInfo.formatAmount(withdrawInfo.getBalance()) : "0";
            amountInput.setText(balance);
        } else if (v == helpButton) {
            ActivityNavigator.startRedPacketExtractRecord(3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(StringIds.liveWithdraw));
        View statusView = findViewById(ViewIds.statusBarView);
        if (statusView.getLayoutParams() != null)
            statusView.getLayoutParams().height = AppUtil.getStatusBarHeightByApp();
        initViews();
        loadWithdrawInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each return from a flow triggers at most one
        // reload.
        if (needsRefresh) {
            needsRefresh = false;
            loadWithdrawInfo();
        }
    }

    @Override
    public WithdrawPresenter initPresenter() {
        return new WithdrawPresenter(this);
    }

    @Override
    public void showWithdrawData(WithdrawDataInfo data) {
        loadingView.hide();
        // The data is stored before binding because bindWithdrawInfo and the click handlers read
        // the field.
        withdrawInfo = data;
        bindWithdrawInfo();
    }

    @Override
    public void showError(String msg) {
        // Clearing the data makes later clicks take their null-info paths; the retry button runs
        // the same load as onCreate.
        withdrawInfo = null;
        loadingView.showButton(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWithdrawInfo();
            }
        });
    }

    @Override
    public void showBalances(long balance, String title, String content) {
        // The content panel is hidden again, and the stored balance changes only if data was
        // already loaded; with no data, bindWithdrawInfo resets the views instead.
        showErrorView();

        if (withdrawInfo != null) {
            withdrawInfo.setBalance(balance);
        }

        bindWithdrawInfo();

        new AgreementDialog(this)
                .setAgreementId(3)
                .setContent(title, content)
                .show();
    }

    /**
     * This works like the red packet amount text: the line height is clamped to the ink bounds of
     * the full text, and the amount and the unit are styled apart. Here the unit comes from a
     * string resource, and spanText already includes the balance prefix.
     */
    private SpannableString buildBalanceText(final TextView textView, final String spanText) {
        final String tip = getString(StringIds.yuanUnit);
        SpannableString spannableString = new SpannableString(spanText + tip);
        spannableString.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
                Rect bounds = new Rect();
                textView.getPaint().getTextBounds(spanText + tip, 0, (spanText + tip).length(), bounds);
                int mTop = bounds.top;
                int mBottom = bounds.bottom;
                fm.top = fm.ascent = mTop;
                fm.bottom = fm.descent = mBottom;
            }
        }, 0, (spanText + tip).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new TextAppearanceSpan(this, StyleIds.balanceAmount), 0, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体颜色
        spannableString.setSpan(new TextAppearanceSpan(this, StyleIds.balanceUnit), spanText.length(), (spanText + tip).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体颜色
        return spannableString;
    }
}
