/*
 * Lets the logged-in user pick a sub-account and continue with it. onCreate asks
 * SubAccountListPresenter to refresh the sub-accounts, and initViews fills a SubAccountAdapter
 * from the user's list, moves the last used active entry to the top and, when a row is selected,
 * starts a countdown from 3 that loads it automatically. Tapping a row, scrolling or pressing any
 * button stops that countdown. showSubAccount stores the chosen sub-account, reports login success
 * through CallbackDispatcher and closes the page, while leaving by back clears the stored
 * sub-account.
 */
package com.tallerel.sdk.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ImageLoader;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.presenter.SubAccountListPresenter;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.CallbackDispatcher;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.AltIntroInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.entity.SubAccountInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.dialog.MessageDialog;
import com.tallerel.sdk.dialog.SubAccountAdapter;
import com.tallerel.sdk.dialog.SubAccountInputDialog;

import java.util.ArrayList;
import java.util.List;

public class ChooseSubAccountActivity extends BaseDialogActivity<SubAccountListPresenter>
        implements View.OnClickListener, SubAccountListPresenter.SubAccountListView {
    private UserInfo currentUser;
    private ImageView backIcon, closeIcon;
    private TextView titleText, altIntroLink, introText;
    private TextView phoneLabel, bindButton;
    private RecyclerView accountList;
    private SubAccountAdapter accountAdapter;
    /**
     * True while the auto-enter countdown runs; cleared by cancelCountdown, by the final tick and
     * when the page is gone, which stops further ticks.
     */
    private boolean countingDown;
    /**
     * Seconds left on the selected row, mirrored into that row's local flag on each change.
     */
    private int countdownSeconds;
    private View addAccountButton;
    private ProgressDialog loadingDialog;

    /**
     * Sizes the list and puts the last used sub-account first. Height is 36 dp per row up to three
     * rows: 2 rows give 72 dp, 5 rows are capped at 108 dp, and an empty list gets 0.
     */
    private void refreshAccountList() {
        List<SubAccountInfo> infoList = accountAdapter.getDatas();
        LinearLayout.LayoutParams listLP = (LinearLayout.LayoutParams) accountList.getLayoutParams();
        if (infoList != null && infoList.size() > 0) {
            listLP.height = DeviceInfo.dpToPx(infoList.size() > 3 ? 108f : infoList.size() * 36);
        } else {
            listLP.height = 0;
        }
        String defAccount = ConfigManager.getInstance().getLatestSubAccount(UserManager.getUserId());
        // Only an entry whose alt id matches the saved one and whose status is 1 is moved; e.g.
        // with the saved id at index 2 of [a, b, c], the list becomes [c, a, b].
        if (!TextUtils.isEmpty(defAccount) && infoList != null && infoList.size() > 0) {
            int index = -1;
            for (int i = 0, size = infoList.size(); i < size; i++) {
                SubAccountInfo tmp = infoList.get(i);
                if (TextUtils.equals(defAccount, tmp.getAltId()) && tmp.getStatus() == 1) {//主动调整到第一个位置
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                SubAccountInfo account = infoList.remove(index);
                infoList.add(0, account);
            }
        }
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Starts only when a row is selected; the row's flag is set to 3 at once and tickCountdown
     * schedules the first step a second later.
     */
    private void beginCountdown() {
        int selected = accountAdapter.getSelectedPosition();
        if (selected >= 0) {
            countingDown = true;
            countdownSeconds = 3;
            SubAccountInfo info = accountAdapter.getDataAtIndex(selected);
            info.setLocalFlag(countdownSeconds);
            accountAdapter.notifyDataSetChanged();
            tickCountdown();
        }
    }

    /**
     * Resets the flag and the selection; a tick already scheduled then finds countingDown false
     * and stops.
     */
    private void cancelCountdown() {
        countingDown = false;
        accountAdapter.setSelectedPosition(-1);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Each step runs a second after the last and reschedules itself. From 3 the row shows 2, 1, 0,
     * and on the step after 0 the selected row is loaded, about four seconds after beginCountdown.
     */
    private void tickCountdown() {
        if (!countingDown) {
            return;
        }
        CallbackDispatcher.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops quietly if the countdown was cancelled or the activity is no longer alive,
                // so no load fires for a closed page.
                if (countingDown && AppUtil.isActivityAlive(ChooseSubAccountActivity.this)) {
                    int selected = accountAdapter.getSelectedPosition();
                    if (selected < 0) {
                        cancelCountdown();
                        return;
                    }
                    if (countdownSeconds <= 0) {
                        // The request goes out before the state is reset; the page closes only
                        // when showSubAccount is called.
                        mPresenter.loadSubAccount(accountAdapter.getDataAtIndex(selected).getAltId());
                        countingDown = false;
                        accountAdapter.setSelectedPosition(-1);
                    } else {
                        countdownSeconds--;
                        accountAdapter.getDataAtIndex(selected).setLocalFlag(countdownSeconds);
                        accountAdapter.notifyDataSetChanged();
                        tickCountdown();
                    }
                } else {
                    countingDown = false;
                }
            }
        }, 1000L);
    }

    private void initViews() {
        loadingDialog = new ProgressDialog(this);
        // The loading dialog can't be cancelled by the user; only onRefreshed and showSubAccount
        // dismiss it.
        loadingDialog.setMessage(TextUtil.join(getString(ResourceIds.StringIds.loading), getString(ResourceIds.StringIds.please_wait)));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);

        //title
        ViewGroup titleBar = findViewById(ResourceIds.ViewIds.layout_title_bar);
        titleText = titleBar.findViewById(ResourceIds.ViewIds.tv_title);
        titleText.setText(getString(ResourceIds.StringIds.choose_sub_account_title));
        backIcon = titleBar.findViewById(ResourceIds.ViewIds.iv_back);
        closeIcon = titleBar.findViewById(ResourceIds.ViewIds.iv_close);
        closeIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        //phone+bind
        findViewById(ResourceIds.ViewIds.layout_phone);
        phoneLabel = findViewById(ResourceIds.ViewIds.tv_user_name);
        bindButton = findViewById(ResourceIds.ViewIds.tv_bind);

        //intro
        altIntroLink = findViewById(ResourceIds.ViewIds.tv_alt_intro);
        addAccountButton = findViewById(ResourceIds.ViewIds.layout_add_account);
        accountList = findViewById(ResourceIds.ViewIds.recycler_view);

        introText = findViewById(ResourceIds.ViewIds.tv_tip);

        altIntroLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        altIntroLink.getPaint().setAntiAlias(true);

        accountList.setHasFixedSize(false);
        if (Build.VERSION.SDK_INT >= 21) {
            accountList.setNestedScrollingEnabled(false);
        }
        accountList.setLayoutManager(new LinearLayoutManager(this));
        accountAdapter = new SubAccountAdapter();
        // A tap replaces the countdown with an immediate load, and only for an entry with status 1
        // and a non-empty alt id; any other tap just cancels.
        accountAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SubAccountInfo>() {
            @Override
            public void onItemClicked(int position, SubAccountInfo data) {
                cancelCountdown();
                if (data.getStatus() == 1 && !TextUtils.isEmpty(data.getAltId())) {
                    mPresenter.loadSubAccount(data.getAltId());
                }
            }
        });
        accountList.setAdapter(accountAdapter);
        List<SubAccountInfo> list = currentUser.getAltList();
        if (list != null && list.size() > 0) {
            accountAdapter.addDatas(list);
            // Reordering runs before the auto-selection so position 0 can be the last used
            // sub-account.
            refreshAccountList();
            if (list.get(0).getStatus() == 1) {
                accountAdapter.setSelectedPosition(0);//自动选中第一个选项
            }
            // Called regardless of the status check; it does nothing unless a row is selected.
            beginCountdown();
        }
        bindButton.setOnClickListener(this);
        altIntroLink.setOnClickListener(this);
        addAccountButton.setOnClickListener(this);
        phoneLabel.setText(currentUser.getUserName() + "");

        AltIntroInfo info = RemoteConfig.getInstance().getAltIntroInfo();
        altIntroLink.setVisibility(info != null && !TextUtils.isEmpty(info.getUrl()) ? View.VISIBLE : View.GONE);
        introText.setVisibility(info != null && !TextUtils.isEmpty(info.getIntro()) ? View.VISIBLE : View.GONE);
        // The intro text is set only when shown, which also means info is non-null here.
        if (introText.getVisibility() == View.VISIBLE) {
            introText.setText(info.getIntro());
        }

        // Any scroll state change, including the start of a drag, cancels the countdown.
        accountList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                cancelCountdown();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void onBackPressed() {//返回键清除子帐号状态
        // Clears the sub-account so leaving by back leaves none stored.
        UserManager.setSubAccount(null);
        super.onBackPressed();
    }

    @Override
    public void onRefreshed() {
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Every button tap stops the auto-enter countdown first.
        cancelCountdown();
        if (v == closeIcon || v == backIcon) {
            onBackPressed();
        } else if (v == bindButton) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("loginType", 17);
            startActivity(intent);
            // Goes back after starting the login page, which also clears the stored sub-account.
            onBackPressed();
        } else if (v == altIntroLink) {
            AltIntroInfo info = RemoteConfig.getInstance().getAltIntroInfo();
            if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                MessageDialog dialog = new MessageDialog(this, info.getUrl());
                dialog.setTitle(getString(ResourceIds.StringIds.sub_account_intro_title));
                // The dialog text is the configured URL string itself, with an empty cancel label
                // and a confirm label.
                dialog.setCancelBtnText("");
                dialog.setConfirmBtnText(getString(ResourceIds.StringIds.got_it));
                dialog.setGravity(Gravity.LEFT);
                dialog.show();
            }
        } else if (v == addAccountButton) {
            AltIntroInfo info = RemoteConfig.getInstance().getAltIntroInfo();
            // The limit applies only when intro info exists; e.g. with a max count of 5 and 5 rows
            // the add is refused.
            if (info != null && accountAdapter.getItemCount() >= info.getMaxCount()) {
                ToastUtil.show(getString(ResourceIds.StringIds.sub_account_limit));
                return;
            }
            SubAccountInputDialog dialog = new SubAccountInputDialog(this, new SubAccountInputDialog.ResultListener() {
                @Override
                public void onResult(SubAccountInfo info) {
                    // An empty adapter receives a new one-item list through addDatas instead of
                    // addData; either way the list is then resized and reordered.
                    if (accountAdapter.getItemCount() > 0) {
                        accountAdapter.addData(info);
                    } else {
                        List<SubAccountInfo> list = new ArrayList<>();
                        list.add(info);
                        accountAdapter.addDatas(list);
                    }
                    refreshAccountList();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ImageLoader();
        currentUser = UserManager.getUser();
        if (currentUser == null) {
            ToastUtil.show(getString(ResourceIds.StringIds.not_logged_in));
            finish();
            return;
        }
        mPresenter.refreshSubAccounts();
        initViews();
    }

    @Override
    protected View createCustomView() {
        return View.inflate(this, ResourceIds.LayoutIds.activity_choose_sub_account, null);
    }

    @Override
    public SubAccountListPresenter initPresenter() {
        return new SubAccountListPresenter(this);
    }

    @Override
    public void showSubAccount(SubAccountInfo altAccount) {
        loadingDialog.dismiss();
        // The choice is saved only while logged in; it becomes the entry refreshAccountList moves
        // to the top next time.
        if (UserManager.isLoggedIn()) {
            UserManager.setSubAccount(altAccount);
            ConfigManager.getInstance().setLatestSubAccount(UserManager.getUserId(), altAccount.getAltId());
        }
        // Login success is reported with the sub-account's ids plus the main account's new-user flag, then the
        // page closes.
        CallbackDispatcher.notifyLoginSuccess(altAccount.getCpuId(), altAccount.getAppToken(), currentUser.getIsNewUser());
        finish();
    }

    @Override
    public void onLoadFailed() {

    }

}
