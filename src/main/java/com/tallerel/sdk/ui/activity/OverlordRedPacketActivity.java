/*
 * Loads a red packet campaign's data through the presenter and renders it. The data is shown as a
 * date range, the total amount as one tile per character, a tip, join-status buttons, two styled
 * amounts, a claim button and two ranking pages in a view pager. onCreate builds the views and
 * then asks the presenter for data, which answers through showLoading, showOverlordInfo or
 * showError. showOverlordInfo stores the result in packetInfo, and bindInfo redraws everything
 * from that single shared object. Clicking the claim button asks the presenter to claim;
 * onClaimSuccess patches packetInfo and rebinds, while onClaimFailed only shows a toast. Every
 * presenter callback returns early once the activity is no longer alive.
 */
package com.tallerel.sdk.ui.activity;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.DipUtil;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.core.util.R;
import com.tallerel.sdk.presenter.OverlordRedPacketPresenter;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.entity.OverlordRedPacketInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.adapter.FragmentListAdapter;
import com.tallerel.sdk.dialog.AmountDialog;
import com.tallerel.sdk.dialog.MessageDialog2;
import com.tallerel.sdk.fragment.OverlordRankFragment;
import com.tallerel.sdk.ui.widget.AlphaTextView;
import com.tallerel.sdk.ui.widget.WrapHeightViewPager;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the presenter's view and as the one click listener for the rule link, help button and
 * claim button, telling them apart by reference in onClick.
 */
public class OverlordRedPacketActivity extends BaseTitleActivity<OverlordRedPacketPresenter> implements OverlordRedPacketPresenter.OverlordRedPacketView, View.OnClickListener {
    /**
     * contentView and errorText are toggled as a pair by showContent and showErrorText, so one is
     * visible and the other gone.
     */
    private View contentView;
    private AlphaTextView errorText;


    private ButtonHelper loadingView;  // 加载状态及加载失败的文本和按钮

    private ImageView headerImage;//顶部展示图片

    private LinearLayout amountRow;

    private TextView userIdText;
    private TextView leftValueText;
    private TextView rightValueText; //左右两边的textview
    private TextView dateRangeText;
    private LinearLayout amountDigitsLayout;
    private TextView descriptionText; //显示规则说明
    private TextView primaryButton;
    private TextView secondaryButton;
    private AlphaTextView detailLinkButton;//详细规则

    private View infoPanel;

    private View detailPanel;

    private View footerPanel;

    /**
     * Has a click listener only while the last-week claim status equals 1; otherwise bindInfo sets
     * its listener to null.
     */
    private View actionButton; // 领取的按钮

    private AlphaTextView helpButton;

    private View contentContainer;

    private View bottomPanel;

    private WrapHeightViewPager wrapViewPager; //显示排行的viewpager

    private View dividerView;

    /**
     * The two indicators are repainted by pageChangeListener: the selected page's indicator gets
     * the orange rounded background and the other's background is cleared.
     */
    private View firstTabIndicator; // 排行进度,周排行的小滑块

    private View secondTabIndicator;// 排行进度,老司机排行的小滑块


    /**
     * Replaced by a new adapter on every bindInfo call.
     */
    private FragmentListAdapter pagerAdapter;  // 控制管理fragment的adapter

    /**
     * Set by showOverlordInfo, cleared by showError and patched by onClaimSuccess; onClick checks
     * it for null before reading the rule.
     */
    private OverlordRedPacketInfo packetInfo;  //接口返回的数据

    private ViewPager.OnPageChangeListener pageChangeListener; // 控制排行进度tab标签的切换
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must run first so the layout exists before any findViewById below.
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.xw_overlordRedPacket));
        View viewById = findViewById(R.id.titleBar);
        // The title bar's height is forced to the status bar height, but only when it already has
        // layout params to change.
        if(viewById.getLayoutParams()!=null){
            viewById.getLayoutParams().height = AppUtil.getStatusBarHeightByApp();
        }
        // Views must be found before loadData, because the presenter's callbacks write into them.
        initViews();
        loadData();
    }

    @Override
    public OverlordRedPacketPresenter initPresenter() {
        return new OverlordRedPacketPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.xw_activity_overlord_redpacket_layout;
    }

    /**
     * Finds every view, applies the rounded backgrounds and dividers in code, installs the page
     * listener and starts in the error-text state until showClaimLoading calls showContent.
     */
    private void initViews(){
        loadingView = new ButtonHelper(findViewById(R.id.loadBackView));
        headerImage = findViewById(R.id.redpacket_top_image);

        contentContainer = findViewById(R.id.contentContainer);
        amountRow = findViewById(R.id.redpacket_info_amount);

        infoPanel = findViewById(R.id.info_panel);
        detailPanel = findViewById(R.id.detail_panel);
        footerPanel = findViewById(R.id.footer_panel);

        dateRangeText = findViewById(R.id.date_range_text);
        amountDigitsLayout = findViewById(R.id.amount_digits);
        helpButton = findViewById(R.id.tv_point_status);
        descriptionText = findViewById(R.id.redpacket_desc_text);
        primaryButton = findViewById(R.id.redpacket_joined_status);
        secondaryButton = findViewById(R.id.redpacket_joined_status2);
        userIdText = findViewById(R.id.activity_user_id);
        leftValueText = findViewById(R.id.weekpoint);
        rightValueText = findViewById(R.id.totalpoint);
        detailLinkButton = findViewById(R.id.rule);
        actionButton = findViewById(R.id.action_receive);
        errorText = findViewById(R.id.error_text);

        contentView = findViewById(R.id.redpacket_layout);

        bottomPanel = findViewById(R.id.rank_panel);

        wrapViewPager = findViewById(R.id.wrapViewPager);

        dividerView = findViewById(R.id.divider_view);

        firstTabIndicator = findViewById(R.id.view_tv_week);

        secondTabIndicator = findViewById(R.id.view_tv_overlord);

        // Posted so the height is read after the image has been laid out; a height still at 0
        // falls back to a fixed margin in adjustTopMargin.
        headerImage.post(new Runnable() {
            @Override
            public void run() {
                adjustTopMargin(headerImage.getMeasuredHeight());
            }
        });

        dateRangeText.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_FFF9ED),DeviceInfo.dpToPx(10)));

        // The amount row draws a 9dp-tall divider only between its children, not before the first
        // or after the last.
        amountRow.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        amountRow.setDividerDrawable(DrawableUtil.solidWithHeight(getResources().getColor(R.color.xw_color_background),DeviceInfo.dpToPx(9)));

        infoPanel.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_white),DeviceInfo.dpToPx(6)));
        // Digit tiles are separated by 3dp-wide gaps drawn as middle dividers.
        amountDigitsLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        amountDigitsLayout.setDividerDrawable(DrawableUtil.solidWithWidth(getResources().getColor(R.color.xw_color_background),DeviceInfo.dpToPx(3)));

        detailPanel.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_white),DeviceInfo.dpToPx(6)));
        footerPanel.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_white),DeviceInfo.dpToPx(6)));

        helpButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_replace_5),(float)DipUtil.dipToPixels(this,10)));

        bottomPanel.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_white),DeviceInfo.dpToPx(6)));

        dividerView.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_F5F5F5),DeviceInfo.dpToPx(2.25f)));

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 are handled; any other page leaves both indicators
                // unchanged.
                if(position==0){
                    firstTabIndicator.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_orange),DeviceInfo.dpToPx(2.25f)));
                    secondTabIndicator.setBackground(null);
                }else if(position==1){
                    secondTabIndicator.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_orange),DeviceInfo.dpToPx(2.25f)));
                    firstTabIndicator.setBackground(null);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        wrapViewPager.addOnPageChangeListener(pageChangeListener);


        userIdText.setText(UserManager.getUserId());

        // The content view starts hidden and the error text visible.
        showErrorText();

        DividerItemDecoration mItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mItemDecoration.setDrawable(DrawableUtil.solidWithHeight(getResources().getColor(R.color.xw_color_C8C8C8),DipUtil.dipToPixels(this,0.5f)));


        detailLinkButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);


    }

    /**
     * Also used as the retry action of the error button in showError.
     */
    private void loadData(){
        mPresenter.loadOverlordInfo();
    }

    @Override
    public void showLoading() {
        if(!AppUtil.isActivityAlive(this)){
            return;
        }
        loadingView.showDefaultHint();
    }

    @Override
    public void showOverlordInfo(OverlordRedPacketInfo packetInfo) {
        if(!AppUtil.isActivityAlive(this)){
            return;
        }
        // Stored before bindInfo, which reads every field from this object.
        this.packetInfo = packetInfo;
        loadingView.hide();
        bindInfo();
    }

    @Override
    public void showError(String msg) {
        if(!AppUtil.isActivityAlive(this)){
            return;
        }
        // Clearing the data makes the rule link show the maintenance toast instead of a dialog.
        this.packetInfo=null;
        // The retry button calls loadData again, so a failed load can be repeated any number of
        // times.
        loadingView.showButton(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void showClaimLoading() {
        if(!AppUtil.isActivityAlive(this)){
            return;
        }
        // The only caller of showContent; it shows the content view and hides the error text.
        showContent();
    }

    /**
     * Draws the amount one character per view, e.g. "12.50" gives tiles 1 and 2, a dot, then tiles
     * 5 and 0: four 25x33dp tiles and one 5dp dot.
     */
    private void renderAmountDigits(String amount){
        // Clearing first keeps a rebind from appending a second copy of the digits.
        if(amountDigitsLayout!=null&&amountDigitsLayout.getChildCount()>0){
            amountDigitsLayout.removeAllViews();
        }
        // A null or empty amount leaves the row empty.
        if(TextUtils.isEmpty(amount)){
            return;
        }
        // One params object is shared by every digit tile, so all of them are the same size and
        // vertically centred.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceInfo.dpToPx(25),DeviceInfo.dpToPx(33));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        for (int i=0;i<amount.length();i++){
            if(amount.charAt(i)!='.'){
                    TextView tvLabel = new TextView(this);
                    tvLabel.setIncludeFontPadding(false);
                    tvLabel.setLayoutParams(layoutParams);
                    tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                    tvLabel.setText(String.valueOf(amount.charAt(i)));
                    tvLabel.setGravity(Gravity.CENTER);
                    tvLabel.setTextColor(getResources().getColor(R.color.xw_color_white));
                    tvLabel.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_replace_5),DeviceInfo.dpToPx(6)));
                    amountDigitsLayout.addView(tvLabel);
                }else{
                    View  dotView = new View(this);
                    // The dot sits at the bottom with a 7dp margin, so it lines up near the
                    // baseline of the taller tiles.
                    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(DeviceInfo.dpToPx(5),DeviceInfo.dpToPx(5));
                    dotParams.gravity = Gravity.BOTTOM;
                    dotParams.bottomMargin = DeviceInfo.dpToPx(7);
                    dotView.setLayoutParams(dotParams);
                    dotView.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_replace_5),DeviceInfo.dpToPx(2.25f)));
                    amountDigitsLayout.addView(dotView);
                }

        }
    }


    /**
     * Expects milliseconds. The pattern puts three string resources after the year, month and day
     * fields, and the device's default time zone is used.
     */
    private String formatDate(long millis){
        SimpleDateFormat format = new SimpleDateFormat(String.format("yyyy%sMM%sdd%s",getString(R.string.xw_yueyue),getString(R.string.xw_yueri),getString(R.string.xw_yueri2)), Locale.CHINA);
        return  format.format(millis);
    }

    /**
     * Builds amount plus a unit string, with the amount in the 16sp style and the unit in the 12sp
     * style; e.g. for "3.00" the first span covers 0..4 and the second covers 4 to the end.
     */
    private SpannableString buildStyledText(TextView text,String amount) {
        String unit = getString(R.string.xw_unit)+getString(R.string.xw_wait_verify);
        SpannableString content = new SpannableString(amount+unit);
        // Sets top/ascent and bottom/descent to the ink bounds of the whole string measured with
        // the TextView's paint, so the line height fits the glyphs with no font padding.
        content.setSpan(new LineHeightSpan() {
            public void chooseHeight(CharSequence charSequence, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
                Rect bound = new Rect();
                text.getPaint().getTextBounds(amount+unit,0,(amount+unit).length(),bound);
                fm.top = fm.ascent = bound.top;
                fm.bottom = fm.descent = bound.bottom;
            }
        },0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        content.setSpan(new TextAppearanceSpan(this,R.style.xw_size_sp16), 0, amount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        content.setSpan(new TextAppearanceSpan(this,R.style.xw_size_sp12),amount.length(),(amount+unit).length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return content;
    }

    /**
     * Requires packetInfo to be non-null. It is called after a load and again after a successful
     * claim so all widgets match the stored data.
     */
    private void bindInfo(){
        String payMoneyStart = getString(R.string.xw_pay_0930_start);

        // The begin and end times are multiplied by 1000L, so they are treated as seconds and the
        // product is computed as a long.
        dateRangeText.setText(String.format("%s：%s-%s",payMoneyStart,formatDate(packetInfo.getBazhuRedPacketBeginTime()*1000L),formatDate(packetInfo.getBazhuRedPacketEndTime()*1000L)));

        // The same formatted total fills both the digit tiles and the right-hand value below.
        String yuan = DeviceInfo.formatAmount(packetInfo.getBazhuMoneyTotal());

        renderAmountDigits(yuan);

        // An empty or null tip clears the text; otherwise the tip is parsed as HTML.
        descriptionText.setText(TextUtils.isEmpty(packetInfo.getTip())?"":Html.fromHtml(packetInfo.getTip()));

        // Only the value 1 shows the joined labels on the joined colour; any other value shows the
        // join labels on red.
        if(packetInfo.getBazhuActive()==1){
            primaryButton.setText(getResources().getString(R.string.xw_has_joined_label));
            secondaryButton.setText(getResources().getString(R.string.xw_active_status_label));
            primaryButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_joined_bg),DeviceInfo.dpToPx(5)));
            secondaryButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_joined_bg),DeviceInfo.dpToPx(5)));
        }else{
            primaryButton.setText(getResources().getString(R.string.xw_join_label));
            secondaryButton.setText(getResources().getString(R.string.xw_leader_looking));
            primaryButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_RED),DeviceInfo.dpToPx(5)));
            secondaryButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_RED),DeviceInfo.dpToPx(5)));
        }

        leftValueText.setText(buildStyledText(leftValueText,DeviceInfo.formatAmount(packetInfo.getBazhuMoneyPool())));
        rightValueText.setText(buildStyledText(rightValueText,DeviceInfo.formatAmount(packetInfo.getBazhuMoneyTotal())));

        // Status 1 gives a left-to-right orange gradient and a live listener; any other value
        // gives grey and removes the listener, so clicks do nothing.
        if(packetInfo.getLastWeekPoolGetStatus()==1){
            actionButton.setBackground(DrawableUtil.createGradientRect(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{getResources().getColor(R.color.xw_color_orange_6),getResources().getColor(R.color.xw_color_orange_8)},DeviceInfo.dpToPx(17.75f)));
            actionButton.setOnClickListener(this);
        }else{
            actionButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(R.color.xw_color_B9B9B9),DeviceInfo.dpToPx(17.75f)));
            actionButton.setOnClickListener(null);
        }

        // Page 0 is this week's ranking and page 1 the overall ranking; this order must match the
        // indicator mapping in onPageSelected.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(OverlordRankFragment.createThisWeekRankFragment(packetInfo.getThisWeekBazhuRankPool(),packetInfo.getThisWeekMyRankNo()));
        fragmentList.add(OverlordRankFragment.createRankFragment(packetInfo.getBazhuRankList(),packetInfo.getMyRankNo()));


        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(),fragmentList);

        wrapViewPager.setAdapter(pagerAdapter);

        // Setting an adapter does not fire onPageSelected for the starting page, so it is called
        // by hand to paint the first indicator; if another page is current, the indicators keep
        // their earlier state.
        if (pagerAdapter.getCount() > 0 && wrapViewPager.getCurrentItem()==0) {
            if(pageChangeListener!=null){
                //对第一个默认进行初始化
                pageChangeListener.onPageSelected(0);
            }

        }



    }

    /**
     * Example: a measured height of 545 gives 545 * 194 / 272.5 = 388 pixels of top margin.
     */
    private void adjustTopMargin(int headerImageHeight){
        //按图片高度以194/272.5的比例动态计算margin
        double imageMargin = 0;
        if(headerImageHeight>0){
            imageMargin = headerImageHeight*194.0/272.5;
        }

        // Heights of zero or less give a margin of 0, which is replaced by 194dp.
        if(imageMargin==0){
            //默认给一个margin
            imageMargin = DeviceInfo.dpToPx(194);
        }




        // The margin is applied only when the container sits in a FrameLayout; with any other
        // params it is left unchanged.
        if(contentContainer.getLayoutParams() instanceof FrameLayout.LayoutParams){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            params.topMargin = (int)imageMargin;
            contentContainer.setLayoutParams(params);
        }

    }

    private void showContent() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
    }

    private void showErrorText() {
        if (errorText != null) {
            errorText.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClaimSuccess(long amount, long totalAmount,int overlordStatus) {
        if(!AppUtil.isActivityAlive(this)){
            return;
        }
        // Puts the screen back into the error-text state, the same state onClaimFailed uses.
        showErrorText();
        //成功之后刷新本地的数据
        if(packetInfo!=null){
            // The new status can turn the claim button grey and remove its listener when bindInfo
            // runs below.
            packetInfo.setLastWeekPoolGetStatus(overlordStatus);
            packetInfo.setBazhuMoneyTotal(totalAmount);
        }
        // Rebinding also rebuilds the pager adapter and redraws the digit tiles from the new
        // total.
        bindInfo();
        //显示领取积分成功弹窗
        new AmountDialog(this).setAmount(amount).show();
    }

    @Override
    public void onClaimFailed(String msg) {
        if(!AppUtil.isActivityAlive(this)){
            return;
        }
        // The stored data is left as it was, so the claim button keeps its earlier state and can
        // be pressed again.
        showErrorText();
        ToastUtil.show(msg);
    }

    @Override
    public void onClick(View v) {
        if(v==detailLinkButton){
            // The rule text shown in the dialog comes from the loaded data; missing data or an
            // empty rule shows a maintenance toast instead.
            String detailUrl = packetInfo!=null?packetInfo.getRule():null;
            if(TextUtils.isEmpty(detailUrl)){
                showToast(getString(R.string.xw_maintenance_label4));
                return;
            }
            MessageDialog2 messageDialog = new MessageDialog2(this);
            messageDialog.setMessage(detailUrl).show();
        }else if(v==helpButton){
            ActivityNavigator.startGearWithdraw(4);
        }else if(v==actionButton){
            // While a request is running, a second press only shows a toast, so one claim is sent
            // at a time.
            if(mPresenter.isRequesting()){
                showToast(getString(R.string.xw_confirm_loading));
                return;
            }
            mPresenter.claimRedPacket();
        }
    }
}
