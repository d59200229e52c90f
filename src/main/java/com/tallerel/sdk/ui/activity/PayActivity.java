/*
 * Shows the payment dialog, where the user picks wechat, alipay or coin payment, optionally
 * applies a coupon, and starts the payment. onCreate may first send the user to phone binding,
 * then builds the views, orders the channel rows from remote config and reads the PayInfo extra.
 * It then asks StatsPresenter for the payable amount, coupon count and coin balance, which come
 * back through showStats or onStatsFailed. Payment, coupon choice and phone binding each run as a
 * child activity, and onActivityResult dispatches on the request code. The selected state of the
 * three channel rows, mCoupon and mPaying are shared by the click, refresh and result handlers.
 */
package com.tallerel.sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.api.PayInfo;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.base.device.AsyncReporter;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.pay.PayLauncher;
import com.tallerel.sdk.pay.PayTypeHelper;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.CallbackDispatcher;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.presenter.StatsPresenter;
import com.tallerel.sdk.dialog.ContactDialog;
import com.tallerel.sdk.dialog.VerifyDialog;

import java.util.ArrayList;

/**
 * 支付选择界面
 */
public class PayActivity extends BaseDialogActivity<StatsPresenter> implements StatsPresenter.StatsView, View.OnClickListener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int REQONLINE_PAY = 16;
    private static final int REQONLINE_CHOOSE_COUPON = 32;
    private static final int REQONLINE_BIND_PHONE = 0x1001;
    /**
     * Pay-way codes, stored as the last pay way and passed to PayLauncher. They are a separate
     * value space from the request codes, so PAY_WAY_ALIPAY and REQONLINE_CHOOSE_COUPON both being
     * 32 is not compared anywhere.
     */
    private static final int PAY_WAY_ALIPAY = 32;
    private static final int PAY_WAY_WECHAT = 33;
    private static final int PAY_WAY_COIN = 34;
    /**
     * Set true at the start of onCreate and false in finish, so other code can read it while this
     * dialog is open.
     */
    public static boolean isActive = false;
    private View mContentView;
    private TextView mUserIdTxt;
    private TextView mNameTxt;
    private TextView mPriceTxt;
    private TextView mPayPriceTxt;
    private TextView mCoinTxt;
    private LinearLayout mWechatLayout;
    private LinearLayout mAlipayLayout;
    private View mCoinLayout;
    private Button mPayBtn;
    private View mPayChannelLayout;
    private LinearLayout mPromotionLayout;
    private ImageView mHelpBtn;
    private TextView mServiceLink;
    private ImageView mCloseBtn;
    private TextView mCouponText;

    /**
     * Payable amount in the unit DeviceInfo.fenToYuanText takes. It comes from showStats and stays
     * -1 until the first stats reply, which keeps the discounted price hidden.
     */
    private int mPayAmout = -1;
    private int mCouponNum;
    private boolean mHasCoupon;
    private CouponInfo mCoupon;
    private PayInfo mPayInfo;
    /**
     * Read once in onCreate before initViews. When true, the mask is hidden and every payment is
     * launched as coin whatever row is selected.
     */
    private boolean mIsRedPack;
    private View mBonusLayout;
    private String mServiceUrl;
    private String mServiceTitle;
    private View mMaskLayout;
    /**
     * Holds PayLauncher.launch's return value and is cleared when a REQONLINE_PAY result arrives.
     * While true, checkExit refuses to close the dialog.
     */
    private boolean mPaying;


    /**
     * Binds the views, routes every clickable one to onClick, and sizes the window from the screen
     * and orientation.
     */
    private void initViews() {
        mHelpBtn = (ImageView) findViewById(ResourceIds.id.pay_help_btn);
        mCloseBtn = (ImageView) findViewById(ResourceIds.id.pay_close_btn);

        mUserIdTxt = (TextView) findViewById(ResourceIds.id.payonline_user_id_txt);
        mNameTxt = (TextView) findViewById(ResourceIds.id.payonline_name_txt);
        mPriceTxt = (TextView) findViewById(ResourceIds.id.price_txt);
        mCoinTxt = (TextView) findViewById(ResourceIds.id.payonline_coin_txt);

        mPayPriceTxt = (TextView) findViewById(ResourceIds.id.pay_price_txt);

        mWechatLayout = (LinearLayout) findViewById(ResourceIds.id.payonline_wechat_layout);
        mAlipayLayout = (LinearLayout) findViewById(ResourceIds.id.payonline_alipay_layout);
        mCoinLayout = (LinearLayout) findViewById(ResourceIds.id.payonline_coin_layout);

        mPayBtn = (Button) findViewById(ResourceIds.id.payonline_pay_btn);
        mPayChannelLayout = findViewById(ResourceIds.id.pay_channel_layout);
        mPromotionLayout = (LinearLayout) findViewById(ResourceIds.id.pay_promotion_layout);
        mServiceLink = (TextView) findViewById(ResourceIds.id.pay_service_txt);
        mCouponText = (TextView) findViewById(ResourceIds.id.coupon_num_txt);
        mBonusLayout = findViewById(ResourceIds.id.bonus_num_layout);


        mMaskLayout = findViewById(ResourceIds.id.pay_mask_layout);
        // The mask layout is shown in normal mode and hidden in red-pack mode.
        mMaskLayout.setVisibility(mIsRedPack ? View.GONE : View.VISIBLE);

        mHelpBtn.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        mAlipayLayout.setOnClickListener(this);
        mCoinLayout.setOnClickListener(this);
        mWechatLayout.setOnClickListener(this);
        mServiceLink.setOnClickListener(this);
        mCouponText.setOnClickListener(this);

        // setFlags replaces every paint flag with underline only, so anti-aliasing has to be
        // turned back on afterwards.
        mServiceLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mServiceLink.getPaint().setAntiAlias(true); //抗锯齿

        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams wl = window.getAttributes();
        int[] size = DeviceInfo.getScreenSize();
        // With a 1080x1920 screen, portrait gives min(1080,1920)*0.9 = 972 px wide and landscape
        // gives max(...)*0.5 = 960 px. Both orientations use the screen's short or long side,
        // whichever way round getScreenSize reports it.
        if (SdkRuntime.getOrientation() == SdkConfig.PORTRAIT) {
            wl.width = (int) (Math.min(size[0], size[1]) * 0.9);
        } else {
            wl.width = (int) (Math.max(size[0], size[1]) * 0.5);
        }

        window.setAttributes(wl);

        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift.
        if (RemoteConfig.getInstance().getHidePromotion() == 1) {
            mPromotionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Blocks closing while a payment is in progress. Otherwise it notifies the cancel callback and
     * allows closing, so both the close button and the back key report a cancel.
     */
    private boolean checkExit() {
        if (mPaying) {
            ToastUtil.show(ResourceIds.string.pay_paying_tip);
            return false;
        } else {
            CallbackDispatcher.notifyPayCancel();
            return true;
        }
    }

    /**
     * 替换中划线
     */
    private void replaceStrikethrough() {
        // Swaps the price TextView for a StrikethroughTextView at the same position, keeping its
        // layout params, colors and size, so the original price can be crossed out with a drawn
        // line. It returns silently if a view is missing or the parent is not a LinearLayout.
        if (mPriceTxt == null || mPayPriceTxt == null) return;

        ViewParent parent = mPriceTxt.getParent();
        if (!(parent instanceof LinearLayout)) return;

        LinearLayout parentLayout = (LinearLayout) parent;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPriceTxt.getLayoutParams();
        ColorStateList colorList = mPriceTxt.getTextColors();
        float txtSize = mPriceTxt.getTextSize();

        // The old child index is kept so the new view goes back to the same slot in the row.
        int index = parentLayout.indexOfChild(mPriceTxt);
        parentLayout.removeView(mPriceTxt);
        mPriceTxt = new StrikethroughTextView(this);
        mPriceTxt.setLayoutParams(layoutParams);
        mPriceTxt.setTextColor(colorList);
        // getTextSize is in pixels, so the size is set on the paint directly.
        // TextView.setTextSize(float) would read the number as sp and scale it a second time.
        mPriceTxt.getPaint().setTextSize(txtSize);
        parentLayout.addView(mPriceTxt, index);

        mPayPriceTxt.setTextColor(0XFFFF0000);
    }

    /**
     * The original price always shows; the payable price is mPayAmout minus the chosen coupon's
     * quota. With mPayAmout 1000 and a quota of 200, amount is 800: it differs from getMoney (say
     * 1000), so the payable price shows and the original is struck. Before stats arrive amount is
     * -1, so the payable price stays hidden.
     */
    private void refreshPriceText() {
        mPriceTxt.setText(mPayInfo.getMoneyYuan() + getString(ResourceIds.string.pay_yuan_unit));
        int amount = (mCoupon == null ? mPayAmout : mPayAmout - mCoupon.getQuota());
        mPayPriceTxt.setText(DeviceInfo.fenToYuanText(amount) + getString(ResourceIds.string.pay_yuan_unit));
        if (amount != mPayInfo.getMoney() && amount >= 0) {
            mPayPriceTxt.setVisibility(View.VISIBLE);
            if (mPriceTxt instanceof StrikethroughTextView) {
                ((StrikethroughTextView) mPriceTxt).setStrikethrough(true);
            } else {
                // Fallback for when the swap did not happen. setFlags replaces all flags, so
                // anti-aliasing is passed along with strike-through.
                mPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            mPriceTxt.getPaint().setAntiAlias(true);
        } else {
            if (mPriceTxt instanceof StrikethroughTextView) {
                ((StrikethroughTextView) mPriceTxt).setStrikethrough(false);
            } else {
                // Clearing to 0 removes strike-through and every other paint flag from this
                // fallback view.
                mPriceTxt.getPaint().setFlags(0);
            }
            mPayPriceTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Reorders the channel rows by the remote sort list. Rows not named in the list are not added
     * back, so they vanish whatever visibility updatePayChannels sets. Unknown names are ignored,
     * and an empty or null list keeps the layout's order.
     */
    private void buildPayMethods() {
        ArrayList<String> methods = RemoteConfig.getInstance().getPaytypeSort();
        if (methods != null && methods.size() > 0) {
            LinearLayout parent = (LinearLayout) findViewById(ResourceIds.id.payonline_pay_methods_layout);
            parent.removeAllViews();
            for (String method : methods) {
                switch (method) {
                    case "coin":
                        parent.addView(mCoinLayout);
                        break;
                    case "wechat":
                        parent.addView(mWechatLayout);
                        break;
                    case "alipay":
                        parent.addView(mAlipayLayout);
                        break;
                }
            }
        }
    }

    /**
     * Coin payment cannot use coupons, so selecting coin drops any chosen coupon, clears it from
     * PayInfo and recomputes the price. With another channel and no coupon chosen, it shows the
     * available count or the none text. When a coupon is already chosen, the text set in
     * onActivityResult is left as is.
     */
    private void refreshCouponText() {
        if (mCoinLayout.isSelected()) {
            mCoupon = null;
            mPayInfo.setCoupon("");
            mCouponText.setTextColor(getResources().getColor(ResourceIds.color.hold_input_hint_text_color));
            mCouponText.setText(getString(ResourceIds.string.coupon_coin_unusable));
            refreshPriceText();
        } else if (mCoupon == null) {
            if (mCouponNum > 0) {
                mCouponText.setTextColor(getResources().getColor(ResourceIds.color.main_color));
                mCouponText.setText(Html.fromHtml(String.format(getString(ResourceIds.string.coupon_available_format), "<font color='" + getResources().getColor(ResourceIds.color.main_red_color) + "'>" + mCouponNum + "</font>")));
            } else {
                mCouponText.setTextColor(getResources().getColor(ResourceIds.color.hold_input_hint_text_color));
                mCouponText.setText(ResourceIds.string.coupon_none);
            }
        }
    }

    /**
     * Only the bonus row is hidden while stats load; showStats and onStatsFailed decide whether it
     * comes back.
     */
    @Override
    public void showLoading() {
        mBonusLayout.setVisibility(View.GONE);
    }

    /**
     * Stats reply: it stores the payable amount and coupon count, updates the user's coin balance,
     * redraws the coupon line and finally the prices, which depend on the new mPayAmout.
     */
    @Override
    public void showStats(int code, int couponNum, int money, float coin) {
        mPayAmout = money;
        mCouponNum = couponNum;
        UserManager.getUser().setCoin(coin);

        mCoinTxt.setText(String.format("(%s%s)", getString(ResourceIds.string.coin_balance_label), UserManager.getCoin()));

        mHasCoupon = false;
        mBonusLayout.setVisibility(RemoteConfig.getInstance().getShowBonus() == 1 ? View.VISIBLE : View.GONE);
        // mHasCoupon gates opening the coupon chooser in onClick. refreshCouponText may still show
        // the coin-unusable text if coin is selected.
        if (couponNum > 0) {
            mHasCoupon = true;
            refreshCouponText();
        } else {
            mCouponText.setTextColor(getResources().getColor(ResourceIds.color.hold_input_hint_text_color));
            mCouponText.setText(ResourceIds.string.coupon_none);
        }
        refreshPriceText();
    }

    @Override
    public void onStatsFailed() {
        mHasCoupon = false;
        mBonusLayout.setVisibility(RemoteConfig.getInstance().getShowBonus() == 1 ? View.VISIBLE : View.GONE);
        mCouponText.setTextColor(getResources().getColor(ResourceIds.color.hold_input_hint_text_color));
        mCouponText.setText(ResourceIds.string.coupon_none);
    }

    @Override
    public StatsPresenter initPresenter() {
        return new StatsPresenter(this);
    }

    /**
     * Handles payment, coupon and bind-phone results. The first two are acted on only with
     * RESULT_OK; bind-phone is handled for any result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQONLINE_PAY) {
                // Result 1 records the pay way and opens the verify dialog for the order id.
                // Result 2 shows the returned message and reports with completed=false. Result 3
                // shows the processing tip and reports with completed=true. Any other value only
                // resets state below.
                int result = data.getIntExtra("pay_result", -1);
                String msg = data.getStringExtra("pay_msg");
                String orderid = data.getStringExtra("pay_outorderid");
                int channel = data.getIntExtra("pay_type", -1);
                if (result == 1) {
                    reportPayResult(channel);
                    new VerifyDialog(PayActivity.this, orderid, 1).show();
                } else if (result == 2) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                    updateChannelIcon(channel, false);
                } else if (result == 3) {
                    ToastUtil.show(ResourceIds.string.pay_result_processing);
                    updateChannelIcon(channel, true);
                }
                // A used coupon is dropped and stats are requested again, so the coupon count and
                // payable amount refresh before the next attempt.
                mPaying = false;
                if (mCoupon != null) {
                    mCoupon = null;
                    mPayInfo.setCoupon("");
                    mPresenter.requestStats(UserManager.getUserId(), UserManager.getToken(), mPayInfo.getMoney());
                }
            } else if (requestCode == REQONLINE_CHOOSE_COUPON) {
                // The chosen coupon's code is stored in PayInfo, and the coupon line is rebuilt
                // from its level and quota texts before the price is recomputed with its quota.
                mCoupon = data.getParcelableExtra("couponinfo");
                mPayInfo.setCoupon(mCoupon.getCouponCode());
                mCouponText.setText(String.format("%s%s%s%s%s", getString(ResourceIds.string.coupon_selected_prefix), mCoupon.getQuotaLevelText(), getString(ResourceIds.string.coupon_selected_middle), mCoupon.getQuotaText(), getString(ResourceIds.string.coupon_selected_suffix)));
                refreshPriceText();
            }
        }

        // Runs even if the bind screen was cancelled, so the dialog either reveals its content or
        // closes.
        if (requestCode == REQONLINE_BIND_PHONE) {
            IdConfigInfo idConfigInfo = RemoteConfig.getInstance().getIdConfigInfo();
            UserInfo user = UserManager.getUser();
            if (user == null) {
                ToastUtil.show(ResourceIds.string.LOGIN_EXPIRED_TXT);
                finish();
                return;
            }

            // Content is shown once a phone is bound, or when bind state 2 is not configured for
            // payment; under state 2 with no phone the dialog closes.
            if (!TextUtils.isEmpty(user.getBindPhoneNum()) || idConfigInfo.getBindPhoneStatePay() != 2) {
                mContentView.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        }
    }

    /**
     * 上报支付结果统计（2/7/9/12 为支付宝类渠道，3/8/13/16/20 为微信类渠道）
     */
    private void updateChannelIcon(int channel, boolean completed) {
        // Channels 2/7/9/12 report 3 or 4 and channels 3/8/13/16/20 report 7 or 8, picked by
        // completed. Any other channel reports nothing.
        switch (channel) {
            case 2:
            case 7:
            case 9:
            case 12: {
                AsyncReporter.report(completed ? 3 : 4);
                break;
            }
            case 3:
            case 8:
            case 13:
            case 16:
            case 20: {
                AsyncReporter.report(completed ? 7 : 8);
                break;
            }
        }
    }

    /**
     * 记录本次支付成功的支付方式
     */
    private void reportPayResult(int channel) {
        // The recorded pay way picks the preselected row the next time updatePayChannels runs.
        // Channel 99999 maps to coin; other unknown channels leave the record unchanged.
        switch (channel) {
            case 2:
            case 7:
            case 9:
            case 12: {
                ConfigManager.getInstance().setLastPayWay(PAY_WAY_ALIPAY);
                break;
            }
            case 3:
            case 8:
            case 13:
            case 16:
            case 20: {
                ConfigManager.getInstance().setLastPayWay(PAY_WAY_WECHAT);
                break;
            }
            case 99999: {
                ConfigManager.getInstance().setLastPayWay(PAY_WAY_COIN);
            }
        }
    }

    /**
     * 更新支付渠道
     */
    private void updatePayChannels() {
        // Each row's visibility follows its own switch: the wechat row follows isAltPayEnabled,
        // the alipay row isOtherPayEnabled, and the coin row the remote coin state equal to 1.
        boolean hasWechat = PayTypeHelper.isAltPayEnabled();
        boolean hasAlipay = PayTypeHelper.isOtherPayEnabled();
        boolean hascoin = RemoteConfig.getInstance().getCoinPayState() == 1;

        mWechatLayout.setVisibility(hasWechat ? View.VISIBLE : View.GONE);
        mAlipayLayout.setVisibility(hasAlipay ? View.VISIBLE : View.GONE);
        mCoinLayout.setVisibility(hascoin ? View.VISIBLE : View.GONE);
        mCoinTxt.setVisibility(mCoinLayout.getVisibility());  //余额文字与金币支付项同时显示或隐藏

        // Preselects the last recorded pay way, or defaultChannel when none is stored (<= 0). A
        // row is selected only if its channel is also enabled, e.g. a stored 33 with wechat
        // disabled selects nothing here.
        int payway = ConfigManager.getInstance().getLastPayWay();
        if (payway <= 0) {
            payway = defaultChannel();  //无记录返回配置项的渠道，该配置项也没有就返回支付宝
        }

        mWechatLayout.setSelected(payway == PAY_WAY_WECHAT && hasWechat);
        mAlipayLayout.setSelected(payway == PAY_WAY_ALIPAY && hasAlipay);
        mCoinLayout.setSelected(payway == PAY_WAY_COIN && hascoin);

        // If nothing matched, the first enabled channel is chosen in the order wechat, alipay,
        // coin.
        if (!mWechatLayout.isSelected() && !mAlipayLayout.isSelected() && !mCoinLayout.isSelected()) {
            if (hasWechat) {
                mWechatLayout.setSelected(true);
            } else if (hasAlipay) {
                mAlipayLayout.setSelected(true);
            } else if (hascoin) {
                mCoinLayout.setSelected(true);
            } else {
                // With no channel enabled, the pay button shows a note instead; onClick then opens
                // the contact dialog.
                mPayBtn.setText(ResourceIds.string.payonline_pay_note);
            }
        }
    }

    /**
     * Maps the remote default pay type name to a pay-way code. An empty or unrecognised name gives
     * alipay.
     */
    private int defaultChannel() {
        int channel = PAY_WAY_ALIPAY;
        String defchannel = RemoteConfig.getInstance().getDefaultPayType();
        if (!TextUtils.isEmpty(defchannel)) {
            switch (defchannel) {
                case "coin":
                    channel = PAY_WAY_COIN;
                    break;
                case "alipay":
                    channel = PAY_WAY_ALIPAY;
                    break;
                case "wechat":
                    channel = PAY_WAY_WECHAT;
                    break;
            }
        }
        return channel;
    }

    @Override
    public void onClick(View v) {
        // The coupon chooser opens only when coupons exist and coin is not selected. The current
        // coupon's code is passed so it can be shown as chosen.
        if (v == mCouponText) {
            if (mHasCoupon && !mCoinLayout.isSelected()) {
                Intent intent = new Intent(PayActivity.this,
                        CouponChooseActivity.class);
                intent.putExtra("money", mPayInfo.getMoney());
                if (mCoupon != null) {
                    intent.putExtra("couponid", mCoupon.getCouponCode());
                }
                startActivityForResult(intent, REQONLINE_CHOOSE_COUPON);
            }
        } else if (v == mHelpBtn) {
            new ContactDialog(PayActivity.this).show();
        } else if (v == mWechatLayout) {
            // The three channel rows act as a radio group: a click on an unselected row selects
            // it, clears the others and refreshes the coupon line. Clicking the selected row does
            // nothing.
            if (!mWechatLayout.isSelected()) {
                mWechatLayout.setSelected(true);
                mAlipayLayout.setSelected(false);
                mCoinLayout.setSelected(false);
                refreshCouponText();
            }
        } else if (v == mAlipayLayout) {
            if (!mAlipayLayout.isSelected()) {
                mWechatLayout.setSelected(false);
                mAlipayLayout.setSelected(true);
                mCoinLayout.setSelected(false);
                refreshCouponText();
            }
        } else if (v == mCoinLayout) {
            if (!mCoinLayout.isSelected()) {
                mWechatLayout.setSelected(false);
                mAlipayLayout.setSelected(false);
                mCoinLayout.setSelected(true);
                refreshCouponText();
            }
        } else if (v == mPayBtn) {
            // Payment needs at least one enabled channel and one selected row; with no channel
            // enabled the contact dialog opens instead.
            if (PayTypeHelper.isAltPayEnabled() || PayTypeHelper.isOtherPayEnabled() || RemoteConfig.getInstance().getCoinPayState() == 1) {
                if (!(mAlipayLayout.isSelected() || mWechatLayout.isSelected() || mCoinLayout.isSelected())) {
                    ToastUtil.show(getString(ResourceIds.string.pay_choose_way_tip));
                    return;
                }
                // Alipay is only the starting value; the chained checks replace it with whichever
                // row is selected.
                int channel = PAY_WAY_ALIPAY;
                if (mWechatLayout.isSelected()) {
                    channel = PAY_WAY_WECHAT;
                } else if (mAlipayLayout.isSelected()) {
                    channel = PAY_WAY_ALIPAY;
                }else if (mCoinLayout.isSelected()) {
                    channel = PAY_WAY_COIN;
                }

                // mPaying takes whatever launch returns, so a launch that returns false leaves the
                // dialog closable.
                mPaying = PayLauncher.launch(PayActivity.this, (mIsRedPack) ? PAY_WAY_COIN : channel, 1, mPayInfo);
            } else {
                new ContactDialog(PayActivity.this).show();
            }
        } else if (v == mCloseBtn) {
            if (checkExit()) {
                finish();
            }
        } else if (v == mServiceLink) {
            // The service link uses the url and title read from remote config in onCreate; both
            // stay null if no service info was set.
            AppUtil.openQqChat(mServiceUrl,mServiceTitle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is raised before super.onCreate.
        isActive = true;
        super.onCreate(savedInstanceState);
        // Read before initViews, which uses it to set the mask visibility.
        mIsRedPack = RemoteConfig.getInstance().getRedPackState() == 1;

        // mContentView is the view inflated in createCustomView. Hiding it leaves the dialog blank
        // while the bind-phone screen is open, and the REQONLINE_BIND_PHONE result shows it again
        // or finishes.
        if (!checkUserInfo()) {
            mContentView.setVisibility(View.GONE);
        }

        ServiceInfo info=RemoteConfig.getInstance().getServiceInfo();
        if(info!=null){
            mServiceUrl=info.getServiceUrl();
            mServiceTitle=info.getServiceName();
        }

        // Order matters: initViews finds mPriceTxt before replaceStrikethrough swaps it, and
        // buildPayMethods reparents the rows found there. loadPayInfo then sets their selection
        // and prices.
        initViews();
        replaceStrikethrough();
        buildPayMethods();

        loadPayInfo();
    }

    @Override
    public void finish() {
        // isActive is cleared only here, so the flag follows calls to finish.
        super.finish();
        isActive = false;
    }

    private boolean checkUserInfo() {
        // With no id config, or with neither phone binding nor real-name auth required for
        // payment, the dialog proceeds. A missing user closes it with a login-expired toast.
        IdConfigInfo configInfo = RemoteConfig.getInstance().getIdConfigInfo();
        if (configInfo == null) return true;
        if (configInfo.getBindPhoneStatePay() == 0
                && configInfo.getRealNameAuthPay() == 0) return true;

        UserInfo user = UserManager.getUser();
        if (user == null) {
            ToastUtil.show(ResourceIds.string.LOGIN_EXPIRED_TXT);
            finish();
            return false;
        }

        // A bound phone, or phone binding not required, lets the dialog proceed even when
        // real-name auth is configured.
        if (!TextUtils.isEmpty(user.getBindPhoneNum())
                || configInfo.getBindPhoneStatePay() == 0) {
            return true;
        }

        /** 跳转绑定手机界面 */
        ActivityNavigator.startBindPhone(user, 1, REQONLINE_BIND_PHONE, false);
        // false tells onCreate to hide the content until the bind result arrives.
        return false;
    }

    /**
     * 加载支付参数和信息
     */
    private void loadPayInfo() {
        // Channel rows are set before the extra check, so this runs even when the dialog then
        // finishes for lack of PayInfo.
        updatePayChannels();
        if (getIntent() == null || !getIntent().hasExtra("payinfo")) {
            finish();
            return;
        }

        mPayInfo = (PayInfo) getIntent().getParcelableExtra("payinfo");
        // Channel type 1 hides the channel picker entirely.
        mPayChannelLayout.setVisibility(mPayInfo.getChannelType() == 1
                ? View.GONE : View.VISIBLE);

        /** 显示用户与应用信息 */
        mUserIdTxt.setText(UserManager.getUserId());
        mNameTxt.setText(DeviceInfo.getAppName(PayActivity.this));
        // This first price draw runs while mPayAmout is still -1, so only the original price shows
        // until the stats request below answers.
        refreshPriceText();
        mPresenter.requestStats(UserManager.getUserId(), UserManager.getToken(), mPayInfo.getMoney());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the close button: it is consumed while paying, otherwise passed on
        // after the cancel callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checkExit()) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected View createCustomView() {
        // The inflated view is kept in mContentView so onCreate and onActivityResult can hide or
        // reveal it.
        mContentView = View.inflate(this, ResourceIds.layout.popupwindow_holdon, null);
        return mContentView;
    }

    /**
     * 划线TextView
     */
    public static class StrikethroughTextView extends TextView {

        /**
         * strikethrough decides whether the line is drawn; strikePaint is created on first use.
         */
        private boolean strikethrough;
        private Paint strikePaint;

        public StrikethroughTextView(Context context) {
            super(context);
        }

        public StrikethroughTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public StrikethroughTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Draws a 2 dp red line across the full width at half the view height. For a 40 px tall
         * view, the line runs at y = 20.
         */
        private void drawStrikethrough(Canvas canvas) {
            if (!strikethrough) return;

            if (strikePaint == null) {
                strikePaint = new Paint();
                strikePaint.setStrokeWidth(DeviceInfo.dpToPx(2));
                strikePaint.setColor(0XFFFF0000);
                strikePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }

            canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, strikePaint);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Drawn after super.onDraw so the line sits on top of the text.
            super.onDraw(canvas);
            drawStrikethrough(canvas);
        }

        /**
         * 划线改变
         */
        public void setStrikethrough(boolean strikethrough) {
            // invalidate forces a redraw so the change shows at once.
            this.strikethrough = strikethrough;
            invalidate();
        }
    }
}
