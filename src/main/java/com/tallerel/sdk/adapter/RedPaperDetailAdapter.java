/*
 * Binds detail entries to rows of three text views, showing name, amount and time, and skips
 * filling any position whose entry is null.
 */
package com.tallerel.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.common.entity.RedPaperDetailInfo;

public class RedPaperDetailAdapter extends BaseRecyclerAdapter<RedPaperDetailInfo, RedPaperDetailAdapter.RedPaperDetailViewHolder> {

    @Override
    public RedPaperDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RedPaperDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_red_paper_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RedPaperDetailViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        RedPaperDetailInfo data = getDataAtIndex(position);
        if(data != null) {
            // Concatenating with "" turns any value type into text. An amount of 12.5 shows as
            // "12.5", and a null value shows as "null".
            holder.nameView.setText(data.getName() + "");
            holder.amountView.setText(data.getAmount() + "");
            holder.timeView.setText(data.getTime() + "");
        }
    }

    public class RedPaperDetailViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;  // 名称
        TextView amountView;    // 金额
        TextView timeView;  // 时间

        /**
         * The three text views are looked up once per holder, so binds only set their text.
         */
        RedPaperDetailViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.tv_red_paper_name);
            amountView = itemView.findViewById(ViewIds.tv_red_paper_amount);
            timeView = itemView.findViewById(ViewIds.tv_red_paper_time);
        }
    }
}
