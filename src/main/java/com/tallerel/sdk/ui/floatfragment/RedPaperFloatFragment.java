/*
 * Shows a floating red paper balance page with pending and withdrawable amounts, a withdraw button
 * and a rule button. The presenter reports both amounts through showBalances, which appends the
 * localized unit to each formatted value. The withdraw button pushes a withdrawal page onto the
 * fragment stack, and the rule button opens a tip dialog holding ruleText.
 */
package com.tallerel.sdk.ui.floatfragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tallerel.sdk.common.base.BaseMvpFloatFragment;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.presenter.RedPaperBalancePresenter;
import com.tallerel.sdk.dialog.TipDialog;

public class RedPaperFloatFragment extends BaseMvpFloatFragment<RedPaperBalancePresenter> implements View.OnClickListener,
        RedPaperBalancePresenter.RedPaperBalanceView {

    private TextView pendingAmountText; // 待领取
    private Button withdrawButton; // 提现
    private TextView withdrawableAmountText; // 待提现
    private Button ruleButton; // 规则
    private ViewPager viewPager;
    private String ruleText;

    private void setTabItem(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void showBalances(int withdrawableAmount, int pendingAmount) {
        // Results arriving after the page is detached are dropped before any view is touched.
        if (!isAttachedToWindow()) {
            return;
        }
        // 更新待领取金额
        if (pendingAmount > -1) {
            pendingAmountText.setText(DeviceInfo.formatAmount(pendingAmount) +
                    getContext().getString(ResourceIds.StringIds.amountUnit));
        }
        // 更新待提现金额
        if (withdrawableAmount > -1) {
            withdrawableAmountText.setText(DeviceInfo.formatAmount(withdrawableAmount) +
                    getContext().getString(ResourceIds.StringIds.amountUnit));
        }
    }

    @Override
    public RedPaperBalancePresenter createPresenter() {
        return new RedPaperBalancePresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v == withdrawButton) {
            // The withdrawal page gets this page's float window and no arguments.
            RedPaperWithdrawFloatFragment fragment = new RedPaperWithdrawFloatFragment(getFloatWindow(), null);
            getFloatFragmentManager().addFragment(fragment);
        } else if (v == ruleButton) {
            // The dialog shows the localized rule title with whatever ruleText holds at the time
            // of the tap.
            new TipDialog(getContext(), getContext().getString(ResourceIds.StringIds.redPaperRuleTitle),
                    ruleText).show();
        }
    }

    protected RedPaperFloatFragment() {
        // Passes no window and no arguments to the base.
        super(null, null);
    }
}
