/*
 * Withdrawal page for one account type. It loads the user's withdraw data, shows the balance,
 * linked-account and identity status, and lets the user pick one amount from a three-column grid
 * and submit it. onViewCreated reads the type, binds views and calls loadData. WithdrawPresenter
 * answers through showLoading, showWithdrawData, showError, showSubmitting, onWithdrawFailed and
 * showBalances, and each of these returns early unless AppUtil reports the fragment alive.
 * withdrawData holds the last reply and feeds renderData and the click handlers. Opening the QR
 * dialog or the identity screen sets pendingRefresh so that onResume reloads.
 */
package com.tallerel.sdk.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseMvpFragment;
import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.WithdrawConfigItemInfo;
import com.tallerel.sdk.common.entity.WithdrawDataInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.presenter.WithdrawPresenter;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.config.LayoutManagerFactory;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.widget.AlphaRelativeLayout;
import com.tallerel.sdk.ui.widget.AlphaTextView;
import com.tallerel.sdk.dialog.AgreementDialog;
import com.tallerel.sdk.dialog.QrCodeDialog;

import java.util.List;

public class WithdrawFragment extends BaseMvpFragment<WithdrawPresenter> implements WithdrawPresenter.WithdrawView,
        View.OnClickListener{

    /**
     * Wraps the state layout: it shows the loading hint, shows an error message with a retry
     * button, or hides itself.
     */
    private ButtonHelper stateView;
    /**
     * Shown by showContent and hidden by showEmptyState, the reverse of emptyView.
     */
    private AlphaTextView errorView;
    private View emptyView;
    private AlphaRelativeLayout alipayLayout;
    private AlphaRelativeLayout bankLayout;
    private TextView statusText;

    private TextView balanceText;
    private AlphaTextView helpView;
    private RecyclerView recyclerView;

    private View confirmButton;
    private TextView amountText;
    private TextView ruleText;
    private AlphaTextView actionButton;

    private LinearLayout dividerContainer;

    /**
     * The last reply from loadWithdrawData. It is null before the first reply and after showError,
     * and the click handlers treat null as an account that is neither bound nor verified.
     */
    private WithdrawDataInfo withdrawData;

    private ConfigAdapter configAdapter;

    /**
     * Account type from the KEY_TYPE argument, or -1 when arguments are missing; it is passed to
     * loadWithdrawData, submitWithdraw, the agreement dialog and the record screen.
     */
    private int type;
    // Set when another screen was opened, so data is reloaded on resume
    private boolean pendingRefresh;

    public static WithdrawFragment newInstance(int type) {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_TYPE", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public WithdrawPresenter initPresenter() {
        return new WithdrawPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.fragment_withdraw;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must come first: it sets type, which loadData sends, and creates the adapter
        // and views that the callbacks write to.
        initViews(view);
        showContent();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before reloading, so each return to this screen reloads once.
        if (pendingRefresh){
            pendingRefresh = false;
            loadData();
        }
    }
    private void loadData() {
        // Skipped when there is no presenter; otherwise the request runs and the presenter reports
        // back through the view callbacks.
        if (mPresenter != null) {
            mPresenter.loadWithdrawData(type);
        }
    }

    @Override
    public void showLoading() {
        if (AppUtil.isFragmentAlive(this)) {
            stateView.showDefaultHint();
        }
    }

    @Override
    public void showSubmitting() {
        if (AppUtil.isFragmentAlive(this)){
            // While a submit runs, emptyView is shown and errorView hidden; showContent reverses
            // this on failure or on showBalances.
            showEmptyState();
        }
    }

    @Override
    public void showWithdrawData(WithdrawDataInfo data) {
        if (AppUtil.isFragmentAlive(this)) {
            stateView.hide();
            // Stored before renderData, which reads the field rather than the argument.
            withdrawData = data;
            renderData();
        }
    }

    @Override
    public void onWithdrawFailed(String message) {
        if (AppUtil.isFragmentAlive(this)) {
            showContent();
            ToastUtil.show(message);
        }
    }

    @Override
    public void showError(String msg) {
        if (AppUtil.isFragmentAlive(this)) {
            // Dropping the data makes later clicks behave as for an unbound, unverified account;
            // the retry button calls loadData again.
            withdrawData = null;
            stateView.showButton(msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    @Override
    public void showBalances(long balance, String name, String tel) {
        if (AppUtil.isFragmentAlive(this)) {
            showContent();
            // With no data loaded, the balance has nowhere to go and renderData shows the zero
            // default state instead.
            if (withdrawData != null){
                withdrawData.setBalance(balance);
            }
            renderData();
            // The agreement dialog opens after each balance update that gets this far, using the
            // name and phone from the presenter.
            if (getContext() != null) {
                new AgreementDialog(getContext()).setAgreementId(type)
                        .setContent(name, tel)
                        .show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == actionButton){
            // Each branch here that starts work first asks isRequesting and only shows a toast
            // while a request is in flight.
            if (mPresenter.isRequesting()){
                showToast(getString(ResourceIds.StringIds.request_in_progress));
            }
            else if (withdrawData != null && withdrawData.getWxBound() == 1){
                showToast(getString(ResourceIds.StringIds.action_done));
            }
            else {
                // Without data no dialog opens, but pendingRefresh is still set, so the next
                // resume reloads.
                if (withdrawData != null && getContext() != null){
                    new QrCodeDialog(getContext())
                            .setQrUrl(withdrawData.getWxQrCode())
                            .setMessage(withdrawData.getWxBindTip())
                            .setCopyText(withdrawData.getWxBindCode())
                            .show();
                }
                pendingRefresh = true;
            }
        }
        else if (view == alipayLayout){
            // Opens the service center without checking for a request in flight.
            ActivityNavigator.startServiceCenter(getActivity());
        }
        else if (view == bankLayout){
            if (mPresenter.isRequesting()){
                showToast(getString(ResourceIds.StringIds.request_in_progress));
            }
            else if (withdrawData != null && withdrawData.getRealName() == 1){
                showToast(getString(ResourceIds.StringIds.identity_verified));
            }
            else {
                // Opens identity collection for the current user; pendingRefresh makes the next
                // resume reload and pick up the new real-name state.
                ActivityNavigator.startIdentityCollect(UserManager.getUser(), false, "", true);
                pendingRefresh = true;
            }
        }
        else if (view == helpView){
            // Opens the record screen for this account type.
            ActivityNavigator.startRedPacketExtractRecord(type);
        }
        else if (view == confirmButton){
            if (mPresenter.isRequesting()){
                showToast(getString(ResourceIds.StringIds.request_in_progress));
            }
            else if (configAdapter == null || configAdapter.getItemCount() == 0
                    || configAdapter.getSelectedPosition() == -1) {
                showToast(getString(ResourceIds.StringIds.select_amount_hint));
            }
            else {
                // Sends the chosen item's money value unchanged, in the same unit that the grid
                // divides by 100 for display.
                mPresenter.submitWithdraw(type, configAdapter.getDataAtIndex(configAdapter.getSelectedPosition()).getMoney());
            }
        }
    }

    private void initViews(View view) {
        // Falls back to -1 when no arguments were set, for example when the fragment is created
        // without newInstance.
        type = getArguments() != null ? getArguments().getInt("KEY_TYPE", -1) : -1;

        stateView = new ButtonHelper(view.findViewById(ResourceIds.ViewIds.state_layout));
        configAdapter = new ConfigAdapter();
        balanceText = (TextView)view.findViewById(ResourceIds.ViewIds.balance_text);
        helpView = (AlphaTextView)view.findViewById(ResourceIds.ViewIds.help_view);
        recyclerView = (RecyclerView)view.findViewById(ResourceIds.ViewIds.config_list);
        confirmButton = view.findViewById(ResourceIds.ViewIds.confirm_button);
        amountText = (TextView)view.findViewById(ResourceIds.ViewIds.amount_text);
        ruleText = (TextView)view.findViewById(ResourceIds.ViewIds.rule_text);
        actionButton = (AlphaTextView)view.findViewById(ResourceIds.ViewIds.action_button);
        dividerContainer = (LinearLayout)view.findViewById(ResourceIds.ViewIds.divider_container);
        errorView = (AlphaTextView)view.findViewById(ResourceIds.ViewIds.error_view);
        emptyView = view.findViewById(ResourceIds.ViewIds.empty_view);
        alipayLayout = (AlphaRelativeLayout)view.findViewById(ResourceIds.ViewIds.alipay_layout);
        bankLayout = (AlphaRelativeLayout)view.findViewById(ResourceIds.ViewIds.bank_layout);
        statusText = (TextView)view.findViewById(ResourceIds.ViewIds.status_text);

        // The 0.5dp dividers go only between the container's children, not before the first or
        // after the last.
        dividerContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        dividerContainer.setDividerDrawable(DrawableUtil.solidWithHeight(getResources().getColor(ResourceIds.ColorRes.divider),
                DeviceInfo.dpToPx(0.5f)));
        confirmButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(ResourceIds.ColorRes.confirm_bg),
                DeviceInfo.dpToPx(20.0f)));
        // Amount options are laid out three per row.
        recyclerView.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(recyclerView, 3));
        recyclerView.setAdapter(configAdapter);

        alipayLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        helpView.setOnClickListener(this);
    }

    private void renderData(){
        if (withdrawData == null){
            showDefaultState();
        }
        else {
            // The balance is formatted by DeviceInfo.formatAmount and wrapped in a font tag, so
            // Html.fromHtml colours only the amount inside the format string.
            balanceText.setText(Html.fromHtml(String.format(getString(ResourceIds.StringIds.withdraw_balance_format),
                    "<font color='#EF0000'>" + DeviceInfo.formatAmount(withdrawData.getBalance()) + "</font>")));
            amountText.setText(withdrawData.getWxAccountTip());
            ruleText.setText(Html.fromHtml(String.format(getResources().getString(ResourceIds.StringIds.rule_format),
                    "<font color='#00AAFD'>" + withdrawData.getWxAccount() + "</font>")));
            // A bound account (getWxBound() == 1) gets the done text and colour, and any other
            // value gets the pending ones; the same flag decides what a click on this button does.
            actionButton.setText(getResources().getString(withdrawData.getWxBound() == 1? ResourceIds.StringIds.action_done:ResourceIds.StringIds.action_pending));
            actionButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(withdrawData.getWxBound() == 1?
                    ResourceIds.ColorRes.action_done:ResourceIds.ColorRes.action_pending),DeviceInfo.dpToPx(10.0f)));
            actionButton.setVisibility(View.VISIBLE);
            // getRealName() == 1 picks the verified text, and any other value picks the unverified
            // one.
            statusText.setText(getResources().getString(withdrawData.getRealName() == 1? ResourceIds.StringIds.identity_verified:ResourceIds.StringIds.identity_unverified));
            if (configAdapter != null){
                // Each render, reloads after resume included, shows the reply's items in place of the old ones.
                configAdapter.clearDatas();
                configAdapter.addDatas(withdrawData.getPayConfig());
                configAdapter.notifyDataSetChanged();
            }
        }
    }
    private void showDefaultState() {
        // Uses the same balance format as renderData with an amount of 0, so the balance line is
        // never blank.
        balanceText.setText(Html.fromHtml(String.format(getString(ResourceIds.StringIds.withdraw_balance_format),
                "<font color='#EF0000'>" + DeviceInfo.formatAmount(0L) + "</font>")));
        amountText.setText("");
        ruleText.setText("");
        actionButton.setText("");
        // Hidden as well as emptied, so no action button is offered without data.
        actionButton.setVisibility(View.GONE);
        statusText.setText("");
        if (configAdapter != null){
            configAdapter.clearDatas();
        }
    }

    /**
     * Used while submitting; the inverse of showContent.
     */
    private void showEmptyState(){
        if (emptyView != null){
            emptyView.setVisibility(View.VISIBLE);
        }
        if (errorView != null){
            errorView.setVisibility(View.GONE);
        }
    }

    private void showContent(){
        if (errorView != null){
            errorView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null){
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Grid adapter for the withdraw amounts. Selection lives in each item's selected flag, so it
     * comes from the data and is replaced whenever renderData reloads the items.
     */
    private static class ConfigAdapter
            extends BaseRecyclerAdapter<WithdrawConfigItemInfo, ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SdkRuntime.getContext())
                    .inflate(ResourceIds.LayoutIds.item_withdraw_config, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {
            super.onBindViewHolder(viewHolder, position);

            final WithdrawConfigItemInfo data = getDataAtIndex(position);
            // Selected items get the highlighted background; the rebind after notifyItemChanged is
            // what updates it.
            viewHolder.titleText.setBackgroundResource(data.isSelected()? ResourceIds.DrawableIds.item_selected_bg:ResourceIds.DrawableIds.item_normal_bg);
            // Whole amounts are shown without decimals
            viewHolder.titleText.setText(String.format("%s%s", (data.getMoney() % 100 > 0) ? DeviceInfo.formatAmount(data.getMoney())
                    : (int)(data.getMoney() / 100), SdkRuntime.getContext().getString(ResourceIds.StringIds.currency_unit)));
            viewHolder.valueText.setText(data.getLimitTxt());
            // The click is attached to the title text, not the whole cell, and carries the
            // position bound here.
            viewHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(position);
                }
            });
        }

        // Only one item can be selected at a time
        private void toggleSelection(final int position){
            // Tapping the selected item clears it and leaves none selected. Tapping another item
            // first clears and refreshes the old selection, then marks the new one.
            WithdrawConfigItemInfo data = getDataAtIndex(position);
            if (data.isSelected()){
                data.setSelected(false);
            }
            else {
                int index = getSelectedPosition();
                if (index != -1){
                    getDataAtIndex(index).setSelected(false);
                    notifyItemChanged(index);
                }
                data.setSelected(true);
            }
            // The tapped cell is rebound in both cases, so its background follows the new flag.
            notifyItemChanged(position);
        }

        /**
         * Scans in order and returns the first item whose flag is set, or -1 for a null or empty
         * list or when nothing is selected.
         */
        public int getSelectedPosition(){
            List<WithdrawConfigItemInfo> datas = getDatas();
            if (datas != null){
                int count = datas.size();
                for(int index = 0; index < count; index++){
                    if (datas.get(index).isSelected()){
                        return index;
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Holds the amount title and limit text views of one grid cell.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView valueText;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView)itemView.findViewById(ResourceIds.ViewIds.title_text);
            valueText = (TextView)itemView.findViewById(ResourceIds.ViewIds.value_text);
        }
    }
}
