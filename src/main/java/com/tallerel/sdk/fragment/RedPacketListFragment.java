/*
 * Lists red packets in a RecyclerView and lets the user claim each one through RedPacketPresenter.
 * The factories store a title, footer text and result listener in fields and put the packet list,
 * plus share count and text when sharing, in the arguments. onCreateView adds a share header only
 * for the share title. onViewCreated reads the arguments, appends the footer item and builds the
 * adapter. A claim tap marks the item as in progress and calls the presenter with the adapter
 * position. showReceiveSuccess or showReceiveError then rewrites that item and refreshes the row;
 * on success, resultListener receives the amounts.
 */
package com.tallerel.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseMvpFragment;
import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.ReceiveRedPacketInfo;
import com.tallerel.sdk.common.entity.RedPacketItemInfo;
import com.tallerel.sdk.presenter.RedPacketPresenter;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.config.LayoutManagerFactory;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DipUtil;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.widget.AlphaTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.tallerel.sdk.dialog.WeChatDialog;

import java.util.ArrayList;

/**
 * 红包列表
 */
public class RedPacketListFragment extends BaseMvpFragment<RedPacketPresenter> implements RedPacketPresenter.RedPacketView {

    /**
     * 标题
     */
    private String title;
    /**
     * 页面底部自家的红包
     */
    private String selfText;

    /**
     * Held only in this field, not in the arguments. Only the two factories set it.
     */
    private ShareResultListener resultListener;

    /**
     * 红包信息
     */
    protected PacketAdapter adapter;

    /**
     * 红包集合
     */
    private ArrayList<RedPacketItemInfo> packets;

    /**
     * 回调红包领取的结果
     */
    public interface ShareResultListener {
        /**
         * Receives the six amounts in the order showReceiveSuccess reads them from
         * ReceiveRedPacketInfo: money, upgrade money, upgrade pool, login money, login pool and
         * anchor money.
         */
        void onShareResult(long rec, long upgrade, long inviteZone, long arouse, long activity, long anchor);
    }

    /**
     * 回调红包领取
     */
    public interface ClaimListener {
        /**
         * index is the adapter position; it comes back unchanged in the presenter's success or
         * error callback.
         */
        void onClaim(long packId, int index);
    }

    /**
     * 红包列表
     */
    protected RecyclerView recyclerView;

    /**
     * 分享的次数
     */
    private int shareNum = 0;

    /**
     * 分享的文字
     */
    private String shareText = "";

    /**
     * 分享按钮
     */
    private TextView shareButton;

    /**
     * 分享次数
     */
    private TextView shareCountView;


    @Override
    public RedPacketPresenter initPresenter() {
        return new RedPacketPresenter(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds.LayoutIds.fragment_red_packet_list, container, false);
        // The header is added only when the title equals the share title string. Otherwise
        // shareButton and shareCountView stay null, and onViewCreated checks for that before
        // wiring them.
        if (!TextUtils.isEmpty(getTitle()) && getTitle().equals(getString(ResourceIds.StringIds.share_red_packet_title))) {
            View topView = inflater.inflate(ResourceIds.LayoutIds.red_packet_share_header, container, false);
            shareCountView = topView.findViewById(ResourceIds.ViewIds.tv_share_count);
            shareButton = topView.findViewById(ResourceIds.ViewIds.tv_share);
            shareButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(ResourceIds.ColorRes.highlight), DipUtil.dipToPixels(SdkRuntime.getContext(), 10)));
            // Stacks the header above the list layout so both scroll together. The returned scroll
            // view becomes the rootView of onViewCreated, and its findViewById still reaches the
            // nested recycler view.
            return wrapInScrollView(container.getContext(), topView, rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // Without arguments, packets is null while shareNum and shareText keep their field
        // defaults of 0 and an empty string.
        packets = getArguments() == null ? null : getArguments().getParcelableArrayList("KEY_RED_PACKET_LIST");
        shareNum = getArguments() == null ? shareNum : getArguments().getInt("KEY_SHARE_NUM", shareNum);
        shareText = getArguments() == null ? shareText : getArguments().getString("KEY_SHARE_TXT", shareText);
        // Must run after packets is read and before addDatas, so the footer row is part of the
        // adapter data.
        appendSelfPacket();
        rootView.setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.page_background));
        recyclerView = rootView.findViewById(ResourceIds.ViewIds.recycler_view);
        recyclerView.setLayoutManager(LayoutManagerFactory.createLinearLayoutManager(true));
        // 1 is the vertical orientation, which draws the half-dip divider between rows.
        DividerItemDecoration decoration = new DividerItemDecoration(rootView.getContext(), 1);
        decoration.setDrawable(DrawableUtil.solidWithHeight(getResources().getColor(ResourceIds.ColorRes.divider), DipUtil.dipToPixels(rootView.getContext(), 0.5f)));
        recyclerView.addItemDecoration(decoration);
        // Taps go to the presenter, which reports back through showReceiveSuccess or
        // showReceiveError with the same index.
        adapter = new PacketAdapter(new ClaimListener() {
            @Override
            public void onClaim(long packId, int index) {
                mPresenter.receiveRedPacket(packId, index);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.addDatas(packets);
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty share text shows a toast instead of the WeChat dialog, and the
                    // dialog is only built while attached to an activity.
                    if (TextUtils.isEmpty(shareText)) {
                        showToast(getString(ResourceIds.StringIds.share_text_empty));
                        return;
                    }
                    if (getActivity() != null) {
                        new WeChatDialog(getActivity()).setMessage(shareText).show();
                    }
                }
            });
        }
        if (shareCountView != null) {
            // The count is wrapped in a font colour tag and rendered through Html.fromHtml, so
            // only the number is coloured inside the formatted sentence.
            String redContent = String.format(getString(ResourceIds.StringIds.share_count_format), "<font color='#F00000'>" + shareNum + "</font>");
            shareCountView.setText(Html.fromHtml(redContent));
            shareCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.startRedPacketInvitedList();
                }
            });
        }
    }

    /**
     * Passes no share count or text, so the defaults of 0 and an empty string remain.
     */
    public static RedPacketListFragment newInstance(String title, ArrayList<RedPacketItemInfo> packets, String selfText, ShareResultListener resultListener) {
        RedPacketListFragment redPacketListFragment = new RedPacketListFragment();
        redPacketListFragment.setTitle(title);
        redPacketListFragment.setSelfText(selfText);
        redPacketListFragment.setResultListener(resultListener);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("KEY_RED_PACKET_LIST", packets);
        redPacketListFragment.setArguments(bundle);
        return redPacketListFragment;
    }


    public String getTitle() {
        return title;
    }

    private void setSelfText(String selfText) {
        this.selfText = selfText;
    }

    /**
     * 包含分享功能的实例化
     *
     * @param title          标题
     * @param packets        红包
     * @param selfText       自家红包
     * @param shareNum       分享次数
     * @param shareText      分享文字
     * @param resultListener 领取结果监听
     */
    public static RedPacketListFragment newInstanceWithShare(String title, ArrayList<RedPacketItemInfo> packets, String selfText, int shareNum, String shareText, ShareResultListener resultListener) {
        RedPacketListFragment redPacketListFragment = new RedPacketListFragment();
        redPacketListFragment.setTitle(title);
        redPacketListFragment.setSelfText(selfText);
        redPacketListFragment.setResultListener(resultListener);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("KEY_RED_PACKET_LIST", packets);
        bundle.putInt("KEY_SHARE_NUM", shareNum);
        bundle.putString("KEY_SHARE_TXT", shareText);
        redPacketListFragment.setArguments(bundle);
        return redPacketListFragment;
    }

    /**
     * 领取红包成功
     */
    @Override
    public void showReceiveSuccess(ReceiveRedPacketInfo info, int index) {
        // The result is ignored when the fragment is gone, the adapter is missing, the index lies
        // past the list, or the info is null.
        if (!AppUtil.isFragmentAlive(this)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (index >= adapter.getItemCount()) {
            return;
        }
        if (info == null) {
            return;
        }
        RedPacketItemInfo itemInfo = adapter.getDataAtIndex(index);
        if (itemInfo == null) {
            return;
        }
        // Replaces the row's display fields with the server's values. Clearing the selectable flag
        // ends the in-progress state set by the tap.
        itemInfo.setTitle(info.getTitle());
        itemInfo.setTitleDescribe(info.getTitleDescribe());
        itemInfo.setPackClass(info.getPackClass());
        itemInfo.setStatus(info.getStatus());
        itemInfo.setStatusTxt(info.getStatusTxt());
        itemInfo.setLimitTxt(info.getLimitTxt());
        itemInfo.setSelectable(false);
        adapter.notifyItemChanged(index);
        if (resultListener != null) {
            // The amounts are forwarded only when a listener was given to the factory.
            resultListener.onShareResult(info.getMoney(),
                    info.getUpgradeMoney(),
                    info.getUpgradeMoneyPool(),
                    info.getLoginMoney(),
                    info.getLoginMoneyPool(),
                    info.getAnchorMoney());
        }
    }


    /**
     * 领取失败
     */
    @Override
    public void showReceiveError(String message, int index) {
        if (!AppUtil.isFragmentAlive(this)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (index >= adapter.getItemCount()) {
            return;
        }
        // The message is shown even if the item lookup below finds nothing.
        ToastUtil.show(message);
        RedPacketItemInfo itemInfo = adapter.getDataAtIndex(index);
        if (itemInfo == null) {
            return;
        }
        // Clearing the in-progress flag makes the row show its status text again, and it becomes
        // tappable again if the status is still 1.
        itemInfo.setSelectable(false);
        adapter.notifyItemChanged(index);
    }


    /**
     * Shows the footer text stored in the extraData of a visible item.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.ViewIds.tv_title);
        }

    }


    private void setTitle(String title) {
        this.title = title;
    }

    private void setResultListener(ShareResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private static class PacketViewHolder extends RecyclerView.ViewHolder {

        private AlphaTextView actionView;
        private TextView nameView;
        private TextView descView;
        private TextView amountView;
        private TextView tipView;

        public PacketViewHolder(@NonNull View itemView) {
            super(itemView);
            actionView = itemView.findViewById(ResourceIds.ViewIds.btn_action);
            nameView = itemView.findViewById(ResourceIds.ViewIds.tv_name);
            descView = itemView.findViewById(ResourceIds.ViewIds.tv_desc);
            amountView = itemView.findViewById(ResourceIds.ViewIds.tv_amount);
            tipView = itemView.findViewById(ResourceIds.ViewIds.tv_tip);
            amountView.setBackground(DrawableUtil.solidRoundRect(SdkRuntime.getContext().getResources().getColor(ResourceIds.ColorRes.highlight),
                    DipUtil.dipToPixels(SdkRuntime.getContext(), 2)));
        }

    }

    /**
     * Binds two row types from one list. Items flagged visible become title rows, and all others
     * become packet rows with a claim button.
     */
    private static class PacketAdapter extends BaseRecyclerAdapter<RedPacketItemInfo, RecyclerView.ViewHolder> {

        private ClaimListener claimListener;

        public PacketAdapter(ClaimListener claimListener) {
            this.claimListener = claimListener;
        }

        @Override
        public int getItemViewType(int position) {
            RedPacketItemInfo itemInfo = getDataAtIndex(position);
            // Visible items map to type 1, the title layout. Everything else, including a null
            // item, maps to type 0, the packet layout.
            return (itemInfo != null && itemInfo.isVisible()) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            super.onBindViewHolder(holder, position);
            if (holder instanceof PacketViewHolder) {
                final RedPacketItemInfo item = getDataAtIndex(position);
                PacketViewHolder packetHolder = (PacketViewHolder) holder;
                packetHolder.nameView.setText(item.getTitle());
                CharSequence desc = "";
                if (!TextUtils.isEmpty(item.getTitleDescribe())) {
                    desc = Html.fromHtml(item.getTitleDescribe());
                }
                packetHolder.descView.setText(desc);
                packetHolder.amountView.setText(item.getPackClass());
                CharSequence tinyDesc = "";
                if (!TextUtils.isEmpty(item.getLimitTxt())) {
                    tinyDesc = Html.fromHtml(item.getLimitTxt());
                }
                packetHolder.tipView.setText(tinyDesc);
                // isSelectable marks a claim in progress. While it is set, the button shows the
                // joined receiving text; otherwise it shows the server status text.
                packetHolder.actionView.setText(item.isSelectable() ? TextUtil.join(SdkRuntime.getContext().getResources().getString(ResourceIds.StringIds.receive_state_prefix),
                        SdkRuntime.getContext().getResources().getString(ResourceIds.StringIds.receive_state_suffix)) : item.getStatusTxt());
                // Only status 1 gets the highlight colour; any other status gets the disabled
                // colour.
                int color = SdkRuntime.getContext().getResources().getColor(item.getStatus() == 1 ? ResourceIds.ColorRes.highlight : ResourceIds.ColorRes.disabled);
                packetHolder.actionView.setBackground(DrawableUtil.solidRoundRect(color, DipUtil.dipToPixels(SdkRuntime.getContext(), 10)));
                // The button is clickable only when status is 1 and no claim is in progress.
                // Clearing the listener stops a recycled holder from keeping an earlier row's
                // listener.
                if (item.isSelectable() || item.getStatus() != 1) {
                    packetHolder.actionView.setOnClickListener(null);
                    return;
                }
                packetHolder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (claimListener != null) {
                            // The in-progress flag is set and the row redrawn before the claim
                            // call, so repeated taps find no listener. For example, a tap on row 2
                            // redraws it with the receiving text and calls onClaim with index 2.
                            item.setSelectable(true);
                            notifyItemChanged(position);
                            claimListener.onClaim(item.getPackId(), position);
                        }
                    }
                });
            } else if (holder instanceof TitleViewHolder) {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                RedPacketItemInfo itemInfo = getDataAtIndex(position);
                // Title rows have no packet data and only show the footer text.
                titleHolder.titleView.setText(itemInfo.getExtraData());
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 inflates the packet item layout; any other type inflates the title layout.
            return viewType == 0 ?
                    new PacketViewHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(ResourceIds.LayoutIds.item_red_packet, parent, false)) :
                    new TitleViewHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(ResourceIds.LayoutIds.item_red_packet_title, parent, false));
        }

    }

    /**
     * Does nothing without footer text. Otherwise it makes sure packets exists and ends it with
     * one visible item that carries selfText.
     */
    private void appendSelfPacket() {
        if (TextUtils.isEmpty(selfText)) {
            return;
        }
        if (packets == null) {
            packets = new ArrayList<>();
        }
        // A visible item already at the end is removed first, so at most one footer ends the list
        // after this call.
        if (packets.size() > 0) {
            final int lastIndex = packets.size() - 1;
            RedPacketItemInfo lastItem = packets.get(lastIndex);
            if (lastItem != null && lastItem.isVisible()) {
                packets.remove(lastItem);
            }
        }
        RedPacketItemInfo headerItemInfo = new RedPacketItemInfo();
        headerItemInfo.setVisible(true);
        headerItemInfo.setExtraData(selfText);
        packets.add(headerItemInfo);
    }


    /**
     * Stacks the given views in order inside a vertical LinearLayout within a NestedScrollView
     * that fills its parent. A null array yields an empty scroll view.
     */
    private View wrapInScrollView(Context context, View... children) {
        NestedScrollView scrollView = new NestedScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        if (children != null) {
            for (View child : children) {
                container.addView(child);
            }
        }
        scrollView.addView(container);
        return scrollView;
    }


}
