/*
 * Lists the detail records of one red packet under a header row that repeats the page title, with
 * load-more turned off. The presenter is built with the packet type from the arguments, while the
 * packet id and the host callback are only set on the instance by createFragment. Amounts reported
 * through showRedPacketAmounts reach the callback only while the host's packet id matches this
 * fragment's. The public getters read the same amounts from the presenter and return 0 until it
 * exists.
 */
package com.tallerel.sdk.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.base.BaseListFragment;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.RedPacketDetailInfo;
import com.tallerel.sdk.presenter.RedPacketDetailPresenter;
import com.tallerel.sdk.util.DipUtil;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.widget.recycler.EmptyViews;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * 描述：红包详情
 */
public class RedPacketDetailFragment extends BaseListFragment<RedPacketDetailPresenter, RedPacketDetailInfo> implements RedPacketDetailPresenter.RedPacketDetailView {
    /**
     * 红包ID
     */
    private String redPacketId;
    /**
     * Host that receives amount updates. It is null when the fragment was not made by
     * createFragment, which makes isCurrentPacket false.
     */
    private RedPacketCallback callback;


    /**
     * Implemented by the host: getPacketId names the packet it currently shows, and
     * onAmountChanged receives the three amounts exactly as showRedPacketAmounts got them.
     */
    public interface RedPacketCallback {
        public void onAmountChanged(long total, long received, long remain);

        public String getPacketId();

    }

    /**
     * Returns false if there is no callback or either id is null or empty; otherwise it is a plain
     * string match, so host id "a1" with fragment id "a1" passes and "b2" does not.
     */
    private boolean isCurrentPacket() {
        if (callback == null || TextUtils.isEmpty(callback.getPacketId()) || TextUtils.isEmpty(redPacketId)) {
            return false;
        }
        return callback.getPacketId().equals(redPacketId);
    }

    @Override
    public String getTitle() {
        return getResources().getString(ResourceIds.StringIds.red_packet_detail_title);
    }

    @Override
    public View getHeaderView() {
        // The header's title text is the same resource string that getTitle returns.
        View header = EmptyViews.inflate(recyclerView, ResourceIds.LayoutIds.header_red_packet_detail);
        TextView titleTextView = (TextView) header.findViewById(ResourceIds.ViewIds.tv_title);
        titleTextView.setText(getTitle());
        return header;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Rows are separated by a 0.5 dip line in the red packet divider color, which replaces the
        // decoration's default drawable.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(SdkRuntime.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(DrawableUtil.solidWithHeight(getResources().getColor(ResourceIds.ColorRes.red_packet_divider),
                DipUtil.dipToPixels(SdkRuntime.getContext(), 0.5f)));
        return dividerItemDecoration;
    }

    @Override
    protected DetailAdapter createAdapter() {
        return new DetailAdapter();
    }

    /**
     * Binds one record per row with a single view type.
     */
    private static class DetailAdapter extends BaseRecyclerAdapter<RedPacketDetailInfo, DetailViewHolder> {
        @Override
        public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DetailViewHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(ResourceIds.LayoutIds.item_red_packet_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(DetailViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            RedPacketDetailInfo detailInfo = getDataAtIndex(position);
            holder.nameText.setText(detailInfo.getName());
            holder.timeText.setText(detailInfo.getTime());
            // Remarks are parsed as HTML, so markup in them shows as styled text; a null or empty
            // remark shows blank.
            holder.remarkText.setText(!TextUtils.isEmpty(detailInfo.getRemark()) ? Html.fromHtml(detailInfo.getRemark()) : "");
        }
    }

    private static class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView remarkText;
        TextView nameText;
        TextView timeText;

        public DetailViewHolder(View itemView) {
            super(itemView);
            remarkText = (TextView) itemView.findViewById(ResourceIds.ViewIds.tv_remark);
            nameText = (TextView) itemView.findViewById(ResourceIds.ViewIds.tv_name);
            timeText = (TextView) itemView.findViewById(ResourceIds.ViewIds.tv_time);
        }
    }


    /**
     * getTotalAmount returns the income, getReceivedCount the cashed money (the presenter's
     * "remain"), getRemainingAmount the balance (its "received"). All return 0 before the
     * presenter exists.
     */
    public long getTotalAmount() {
        if (mPresenter != null) {
            return mPresenter.getTotalMoney();
        }
        return 0L;
    }

    public long getReceivedCount() {
        if (mPresenter != null) {
            return mPresenter.getRemainMoney();
        }
        return 0L;
    }

    public long getRemainingAmount() {
        if (mPresenter != null) {
            return mPresenter.getReceivedMoney();
        }
        return 0L;
    }

    @Override
    protected boolean isEnableLoadMore() {
        return false;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    @Override
    public RedPacketDetailPresenter initPresenter() {
        // -1 when no arguments exist; createFragment always stores a type.
        int redPacketType = getArguments() != null ? getArguments().getInt("KEY_RED_PACKET_TYPE",-1) : -1;
        return new RedPacketDetailPresenter(this, redPacketType);
    }

    /**
     * Only the type goes into the arguments Bundle; the id and callback are kept in plain fields
     * on this instance.
     */
    public static RedPacketDetailFragment createFragment(String redPacketId, int redPacketType,RedPacketCallback redPacketCallback) {
        RedPacketDetailFragment fragment = new RedPacketDetailFragment();
        fragment.setRedPacketId(redPacketId);
        fragment.setCallback(redPacketCallback);
        Bundle args = new Bundle();
        args.putInt("KEY_RED_PACKET_TYPE", redPacketType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showRedPacketAmounts(long total, long received, long remain) {
        // Updates for another packet, or arriving with no callback, are dropped.
        if (isCurrentPacket()) {
            callback.onAmountChanged(total, received, remain);
        }
    }

    private void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    private void setCallback(RedPacketCallback callback) {
        this.callback = callback;
    }
}
