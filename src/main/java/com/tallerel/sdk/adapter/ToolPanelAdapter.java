/*
 * Shows tool panel items as icon cells, each built on a RedPointImageView. The bind sets the icon,
 * the badge version, the badge visibility and a fixed badge offset from each item.
 */
package com.tallerel.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.common.entity.ToolPanelItemInfo;
import com.tallerel.sdk.ui.widget.RedPointImageView;

public class ToolPanelAdapter extends BaseRecyclerAdapter<ToolPanelItemInfo, ToolPanelAdapter.ToolPanelViewHolder> {

    @Override
    public ToolPanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolPanelViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_tool_panel, parent, false));
    }

    @Override
    public void onBindViewHolder(ToolPanelViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ToolPanelItemInfo info = getDataAtIndex(position);
        if(info != null) {
            // The item type is passed straight in as a drawable resource id.
            holder.iconView.setImageResource(info.getItemType());
            // The item label is used as the red point version, and the selected flag decides
            // whether the point is visible.
            holder.iconView.setRedPointVersion(info.getLabel());
            holder.iconView.setRedPointVisible(info.isSelected());
            // A 10 dp offset is converted to pixels for the device density, giving 30 px at
            // density 3.
            holder.iconView.setRedPointOffset(DeviceInfo.dpToPx(10));
        }
    }

    public class ToolPanelViewHolder extends RecyclerView.ViewHolder {

        // 图标
        RedPointImageView iconView;

        ToolPanelViewHolder(View view) {
            super(view);
            iconView = view.findViewById(ViewIds.iv_tool);
        }
    }
}
