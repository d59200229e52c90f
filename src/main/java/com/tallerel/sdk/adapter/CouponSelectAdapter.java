/*
 * Lists coupons the user can pick, and checks the box of the coupon whose code equals the selected
 * id. The caller supplies selectedId and the listener. Each bind compares against selectedId, and
 * one shared checkbox listener reports taps, reading the coupon from the box's tag. A tap does not
 * change selectedId inside the adapter. Other rows keep their checked state until the caller sets
 * a new id and the rows are bound again.
 */
package com.tallerel.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.CouponInfo;

// 选择优惠券适配器
public class CouponSelectAdapter extends BaseRecyclerAdapter<CouponInfo, CouponSelectAdapter.CouponSelectViewHolder> {

    /**
     * The caller receives the coupon whose box was just checked.
     */
    public interface OnCouponSelectListener {
        void onCouponSelected(CouponInfo coupon);
    }

    private String selectedId;

    private OnCouponSelectListener listener;

    /**
     * A tap is reported only when it leaves the box checked, so unchecking never calls the
     * listener. A missing tag or a missing listener also ends the tap silently.
     */
    private final View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CheckBox checkBox = (CheckBox) view;
            if(checkBox.isChecked()) {
                CouponInfo couponInfo = (CouponInfo) checkBox.getTag();
                if(couponInfo != null && listener != null) {
                    listener.onCouponSelected(couponInfo);
                }
            }
        }
    };

    public void setListener(OnCouponSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Setting the id does not refresh any rows. The new value takes effect on the next bind.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public CouponSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponSelectViewHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(LayoutIds.item_coupon_select, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponSelectViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        CouponInfo couponInfo = getDataAtIndex(position);
        Context context = SdkRuntime.getContext();

        // The title is built as prefix + quota level text + joiner + quota text, all from string
        // resources and the coupon.
        String title = String.format("%s%s%s%s",
                context.getString(StringIds.coupon_quota_prefix),
                couponInfo.getQuotaLevelText(),
                context.getString(StringIds.coupon_quota_joiner),
                couponInfo.getQuotaText());
        holder.titleView.setText(title);

        // The time label and the coupon's time string are wrapped in full-width parentheses.
        String amount = String.format("（%s：%s）",
                context.getString(StringIds.coupon_time_label),
                couponInfo.getTimeString());
        holder.amountView.setText(amount);

        // An empty or null selectedId leaves every box unchecked. Otherwise only an exact match
        // with the coupon code checks the box.
        holder.checkBox.setChecked(!TextUtils.isEmpty(selectedId) && selectedId.equals(couponInfo.getCouponCode()));
        // Updating the tag on each bind keeps the listener, which was attached once in the holder,
        // pointed at the coupon now shown.
        holder.checkBox.setTag(couponInfo);

        // Only the last row hides its divider. With 5 items, only position 4 has none.
        if(position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    public class CouponSelectViewHolder extends RecyclerView.ViewHolder {
        
        private final TextView titleView;    // 标题
        private final TextView amountView;
        private final CheckBox checkBox;     // 已选标识
        private final View divider;

        CouponSelectViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.tv_coupon_title);
            amountView = itemView.findViewById(ViewIds.tv_coupon_time);
            checkBox = itemView.findViewById(ViewIds.cb_select);
            divider = itemView.findViewById(ViewIds.v_divider);
            // The listener is attached once per holder rather than on every bind, because it reads
            // the current coupon from the tag.
            checkBox.setOnClickListener(checkListener);
        }
    }
}
