/*
 * Shows the live red packet list with a withdrawable balance over a cover image, and a button that
 * opens the live withdraw screen. Tapping an enabled row opens an input dialog built from that
 * row's data index and pack id. The dialog result comes back to onResult, which toasts, updates
 * the balance through showWithdrawBalance and rewrites that one row in place. Button and amount
 * sizes are derived from the cover's measured size, so they are applied in a post that runs after
 * layout. Load more is disabled, so the list is a single page.
 */
package com.tallerel.sdk.ui.activity;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseListActivity;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.LiveRedPacketInfo;
import com.tallerel.sdk.common.entity.ReceiveRedPacketInfo;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.dialog.RedPacketInputDialog;
import com.tallerel.sdk.presenter.LiveRedPacketPresenter;
import com.tallerel.sdk.ui.widget.AlphaLinearLayout;
import com.tallerel.sdk.ui.widget.AlphaTextView;
import com.tallerel.sdk.ui.widget.recycler.EmptyViews;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.DipUtil;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.util.ResourceIds.ColorRes;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.StyleIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;

/**
 * Supplies layout, presenter and adapter to BaseListActivity through its overrides, and acts as
 * the listener for both the action button and the input dialog's result.
 */
public class LiveRedPacketActivity extends BaseListActivity<LiveRedPacketPresenter, LiveRedPacketInfo> implements LiveRedPacketPresenter.LiveRedPacketView, RedPacketInputDialog.OnResultListener, View.OnClickListener {

    private View amountLayout;
    private ImageView coverImage;
    private AlphaTextView actionButton;
    private TextView amountText;

    /**
     * Called from onCreate after super.onCreate, because the findViewById lookups need the layout
     * views to exist already.
     */
    private void initViews() {
        amountLayout = findViewById(ViewIds.amountLayout);
        coverImage = findViewById(ViewIds.coverImage);
        actionButton = findViewById(ViewIds.goWithdrawButton);
        amountText = findViewById(ViewIds.amountText);

        actionButton.setOnClickListener(this);

        // Before layout the measured sizes are 0, which would push every derived size onto its dp
        // fallback, so the sizing waits until the cover has been measured.
        coverImage.post(new Runnable() {
            @Override
            public void run() {
                updateCoverSize(coverImage.getMeasuredWidth(), coverImage.getMeasuredHeight());
                setAmountTopMargin(coverImage.getMeasuredHeight());
            }
        });
    }

    /**
     * The margin scales with the cover height in the ratio 51.5 to 152.5; for example, a height of
     * 305 px gives 305 * 51.5 / 152.5 = 103 px. A height of zero or less falls back to 51.5 dp
     * converted to px. The margin is only applied when amountText sits in a FrameLayout; other
     * parent types keep their margin.
     */
    private void setAmountTopMargin(int coverHeight) {
        double topMargin = coverHeight > 0 ? coverHeight * 51.5 / 152.5 : 0;
        if (topMargin == 0) {
            topMargin = DeviceInfo.dpToPx((float) 51.5);
        }
        if (amountText.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) amountText.getLayoutParams();
            params.topMargin = (int) topMargin;
            amountText.setLayoutParams(params);
        }
    }


    /**
     * The row's data index is passed to the dialog as the pack type, and onResult later uses that
     * same value to find the row again, so the two must stay in step.
     */
    @Override
    protected RedPacketAdapter createAdapter() {
        return new RedPacketAdapter(new RedPacketClickListener() {
            @Override
            public void onItemClick(int position, LiveRedPacketInfo info) {
                new RedPacketInputDialog(LiveRedPacketActivity.this)
                        .setPacketType(position)
                        .setPacketId(info.getPackId())
                        .setResultListener(LiveRedPacketActivity.this)
                        .show();
            }
        });
    }

    @Override
    public LiveRedPacketPresenter initPresenter() {
        return new LiveRedPacketPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activityLiveRedPacket;
    }

    /**
     * Only the action button is registered with this listener in this class, so any other view is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            ActivityNavigator.startLiveWithdraw();
        }
    }

    /**
     * The status bar spacer's existing params are resized in place before the first layout; if it
     * has no params, it keeps its inflated height.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(ResourceIds.StringIds.liveRedPacket));
        View statusView = findViewById(ResourceIds.ViewIds.statusBarView);
        if (statusView.getLayoutParams() != null)
            statusView.getLayoutParams().height = AppUtil.getStatusBarHeightByApp();
        refreshLayout.setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.liveRedPacketBackground));
        initViews();
    }

    @Override
    public String getEmptyTips() {
        return getResources().getString(StringIds.liveRedPacketTips);
    }

    /**
     * The header tip joins the empty-state tips with the rule text, so one string resource drives
     * both the empty view and the header.
     */
    @Override
    public View getHeaderView() {
        View header = EmptyViews.inflate(recyclerView, LayoutIds.headerLiveRedPacket);
        TextView tip = header.findViewById(ViewIds.headerTipText);
        String rule = getString(ResourceIds.StringIds.liveRedPacketRule);
        tip.setText(TextUtil.join(getEmptyTips(), rule));
        return header;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * A balance that arrives after the activity has died is dropped so that no view is touched.
     * The amount layout is revealed the first time any balance arrives and then stays visible.
     */
    @Override
    public void showWithdrawBalance(long balance) {
        if (!AppUtil.isActivityAlive(this)) {
            return;
        }
        if (amountLayout.getVisibility() != View.VISIBLE) {
            amountLayout.setVisibility(View.VISIBLE);
        }
        amountText.setText(buildAmountText(amountText, DeviceInfo.formatAmount(balance)));
    }

    /**
     * The toast and balance update run before the bounds checks. A null result returns before the
     * toast, so getAnchorMoney is only read from a real result.
     */
    @Override
    public void onResult(ReceiveRedPacketInfo result, int packType) {
        if (!AppUtil.isActivityAlive(this) || result == null) {
            return;
        }
        ToastUtil.show(getResources().getString(StringIds.receiveRedPacketSuccess));
        showWithdrawBalance(result.getAnchorMoney());

        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        // packType is a data index from the dialog; a value at or past the current item count
        // means the list changed since the tap, so the row is left alone.
        if (packType >= count) {
            return;
        }
        if (result == null) {
            return;
        }
        // The cast holds because createAdapter is the only source of the adapter and returns a
        // RedPacketAdapter.
        RedPacketAdapter redPacketAdapter = (RedPacketAdapter) adapter;
        LiveRedPacketInfo liveRedPacketInfo = redPacketAdapter.getDataAtIndex(packType);
        if (liveRedPacketInfo == null) {
            return;
        }
        // Only the claimed row is refreshed, from the server response, so the list is not
        // reloaded. The row's clickability follows the new pack flag when it rebinds; the list's
        // positions count the header rows first.
        liveRedPacketInfo.setPackName(result.getTitle());
        liveRedPacketInfo.setTitleDescribe(result.getTitleDescribe());
        liveRedPacketInfo.setPackClass(result.getPackClass());
        liveRedPacketInfo.setPackFlag(result.getStatus());
        liveRedPacketInfo.setStatusText(result.getStatusTxt());
        adapter.notifyItemChanged(adapter.getHeaderNum() + packType);
    }

    /**
     * The button width is 149/360 of the cover width, and the height and bottom margin are 35.5
     * and 14 per 152.5 of the cover height. For a 720 x 305 px cover, that gives a 298 x 71 px
     * button with a 28 px margin. Each value that comes out as 0 falls back to its dp size on its
     * own.
     */
    private void updateCoverSize(int coverWidth, int coverHeight) {
        double buttonHeight;
        double buttonWidth;
        double marginBottom;
        if (coverWidth > 0 && coverHeight > 0) {
            buttonWidth = coverWidth * 149.0 / 360.0;
            buttonHeight = 35.5 * coverHeight / 152.5;
            marginBottom = 14.0 * coverHeight / 152.5;
        } else {
            buttonHeight = 0;
            buttonWidth = 0;
            marginBottom = 0;
        }

        if (buttonWidth == 0) {
            buttonWidth = DeviceInfo.dpToPx((float) 149);
        }
        if (buttonHeight == 0) {
            buttonHeight = DeviceInfo.dpToPx((float) 35.5);
        }
        if (marginBottom == 0) {
            marginBottom = DeviceInfo.dpToPx((float) 14);
        }
        // The background is a left-to-right gradient between the two theme colors, with a corner
        // radius passed as half the button height through dpToPx.
        actionButton.setBackground(DrawableUtil.createGradientRect(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getResources().getColor(ColorRes.gradientStart), getResources().getColor(ColorRes.gradientEnd)}, DeviceInfo.dpToPx((float) buttonHeight / 2)));
        if (actionButton.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = actionButton.getLayoutParams();
            layoutParams.width = (int) buttonWidth;
            layoutParams.height = (int) buttonHeight;
            // The bottom margin can only be set on FrameLayout params; with other parent types
            // only the width and height change.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                params.bottomMargin = (int) marginBottom;
                layoutParams = params;
            }
            actionButton.setLayoutParams(layoutParams);
        } else {
            // With no params yet, plain params carry the size only, so no bottom margin is applied
            // in this branch.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) buttonWidth, (int) buttonHeight);
            actionButton.setLayoutParams(layoutParams);
        }

    }

    /**
     * The LineHeightSpan replaces the line's ascent and descent with the ink bounds of the whole
     * text, measured with the TextView's own paint, so the line hugs the glyphs instead of the
     * font's full height. The amount and the unit suffix then get separate appearance styles. For
     * example, the amount "12.50" is styled over 0..5 and the suffix over 5..6.
     */
    private SpannableString buildAmountText(final TextView textView, final String amount) {
        String suffix = "元";
        SpannableString spannableString = new SpannableString(amount + suffix);
        spannableString.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
                Rect bounds = new Rect();
                textView.getPaint().getTextBounds(amount + "元", 0, (amount + "元").length(), bounds);
                int mTop = bounds.top;
                int mBottom = bounds.bottom;
                fm.top = fm.ascent = mTop;
                fm.bottom = fm.descent = mBottom;
            }
        }, 0, (amount + suffix).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new TextAppearanceSpan(this, StyleIds.redPacketAmount), 0, amount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体颜色
        spannableString.setSpan(new TextAppearanceSpan(this, StyleIds.redPacketUnit), amount.length(), (amount + suffix).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体颜色
        return spannableString;
    }

    /**
     * The position passed is the adapter's data index at bind time, not a layout position that
     * counts the header.
     */
    public interface RedPacketClickListener {
        public void onItemClick(int position, LiveRedPacketInfo data);
    }

    /**
     * A static nested class, so its only link back to the activity is the listener passed in.
     */
    private static class RedPacketAdapter extends BaseRecyclerAdapter<LiveRedPacketInfo, RedPacketViewHolder> {

        private RedPacketClickListener listener;

        public RedPacketAdapter(RedPacketClickListener listener) {
            this.listener = listener;
        }

        @Override
        public RedPacketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed only for layout params; attachToRoot is false because
            // RecyclerView attaches the view itself.
            return new RedPacketViewHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(ResourceIds.LayoutIds.itemLiveRedPacket, parent, false));
        }

        @Override
        public void onBindViewHolder(RedPacketViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            final LiveRedPacketInfo data = getDataAtIndex(position);

            holder.nameText.setText(data.getPackName());
            holder.subtitleText.setText(data.getTitleDescribe());
            // An empty pack class falls back to the generic live red packet label.
            holder.titleText.setText(!TextUtils.isEmpty(data.getPackClass()) ?
                    data.getPackClass() : SdkRuntime.getContext().getString(ResourceIds.StringIds.liveRedPacket));

            // Only rows with pack flag 1 are tappable at full alpha; any other flag dims the row
            // to 0.5. The listener must be cleared in that branch, or a recycled holder would keep
            // the click handler from its previous row.
            if (data.getPackFlag() == 1) {
                holder.container.setPressableAlpha(1);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position and data are captured at bind time; a row changed via
                            // notifyItemChanged gets a fresh listener when it rebinds.
                            listener.onItemClick(position, data);
                        }
                    }
                });
            } else {
                holder.container.setFixedAlpha(0.5f);
                holder.container.setOnClickListener(null);
            }
        }

    }

    /**
     * The divider gets the first four radius values and the title the last four, so their rounded
     * corners sit on opposite ends of the card, each 5 dp.
     */
    private static class RedPacketViewHolder extends RecyclerView.ViewHolder {

        private AlphaLinearLayout container;
        private TextView titleText;
        private TextView nameText;
        private TextView subtitleText;
        private View divider;

        public RedPacketViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds.ViewIds.itemContainer);
            divider = itemView.findViewById(ResourceIds.ViewIds.itemTopView);
            titleText = itemView.findViewById(ResourceIds.ViewIds.packClassText);
            nameText = itemView.findViewById(ResourceIds.ViewIds.packNameText);
            subtitleText = itemView.findViewById(ResourceIds.ViewIds.packDescribeText);

            int radius = DipUtil.dipToPixels(SdkRuntime.getContext(), 5);
            int color = SdkRuntime.getContext().getResources().getColor(ResourceIds.ColorRes.redPacketItemTop);
            divider.setBackground(DrawableUtil.solidWithCornerRadii(color, new float[]{
                    radius, radius, radius, radius,
                    0, 0, 0, 0}));

            titleText.setBackground(DrawableUtil.solidWithCornerRadii(SdkRuntime.getContext().getResources().getColor(ResourceIds.ColorRes.redPacketItemBottom), new float[]{
                    0, 0, 0, 0,
                    radius, radius, radius, radius}));

        }
    }
}
