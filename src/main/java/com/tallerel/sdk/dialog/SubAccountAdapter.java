/*
 * Binds sub-account rows in a RecyclerView, with at most one row marked as checked by its
 * position. Each bind compares the row position with selectedPosition to switch between a compact
 * checked layout and a full layout. It also compares the row's alt id with the latest sub account
 * that ConfigManager stores for the current user, to decide whether to show the current tag.
 * Status codes 1 and 2 choose the hint text and color, and status 1 also shows the arrow.
 */
package com.tallerel.sdk.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.SubAccountInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.ResourceIds.ColorRes;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;

public class SubAccountAdapter extends BaseRecyclerAdapter<SubAccountInfo, SubAccountAdapter.SubAccountViewHolder> {

    /**
     * -1 means no row is checked, since no position equals it; setSelectedPosition only assigns
     * the value, so rows show the change only after they are rebound.
     */
    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public SubAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubAccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.subAccountItem, parent, false));
    }

    @Override
    public void onBindViewHolder(final SubAccountViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final SubAccountInfo subAccountInfo = getDataAtIndex(position);
        // Checked rows show the title and hide the hint, detail, bottom and action views;
        // unchecked rows do the reverse.
        final boolean checked = position == selectedPosition;
        // TextUtils.equals treats two nulls as equal, so a row with no alt id is marked current
        // when no latest sub account is stored.
        final boolean active = TextUtils.equals(
                ConfigManager.getInstance().getLatestSubAccount(UserManager.getUserId()), subAccountInfo.getAltId()
        );
        holder.titleText.setVisibility(checked ? View.VISIBLE : View.GONE);
        holder.titleText.setText(String.format("%s(%s)", SdkRuntime.getContext().getString(StringIds.altAccountLabel), subAccountInfo.getLocalFlag()));
        holder.hintText.setVisibility(checked ? View.GONE : View.VISIBLE);
        // The arrow appears only on unchecked rows whose status is 1.
        holder.arrowIcon.setVisibility(!checked && subAccountInfo.getStatus() == 1 ? View.VISIBLE : View.GONE);
        holder.currentTag.setVisibility(active ? View.VISIBLE : View.GONE);
        holder.selectedView.setSelected(checked);
        holder.detailView.setVisibility(checked ? View.GONE : View.VISIBLE);
        holder.bottomView.setVisibility(checked ? View.GONE : View.VISIBLE);
        holder.actionView.setVisibility(checked ? View.GONE : View.VISIBLE);
        // Positions beyond the circled digits fall back to plain numbers
        holder.indexText.setText(SdkRuntime.getContext().getString(StringIds.altAccountIndexPrefix) + (position + 1 > circledNumbers.length ? position + 1 : circledNumbers[position]) + "：" + subAccountInfo.getNickname());
        // Status 1 and status 2 get their own labels and any other status gets an empty hint; only
        // status 1 uses the highlight color.
        holder.hintText.setText(
                subAccountInfo.getStatus() == 1 ? SdkRuntime.getContext().getString(StringIds.statusOneLabel) :
                        (subAccountInfo.getStatus() == 2 ? SdkRuntime.getContext().getString(StringIds.statusTwoLabel) : ""));
        holder.hintText.setTextColor(holder.hintText.getContext().getResources().getColor(subAccountInfo.getStatus() == 1 ? ColorRes.statusHighlight : ColorRes.statusNormal));
    }

    public static class SubAccountViewHolder extends RecyclerView.ViewHolder {

        private final View selectedView;
        private final TextView indexText;
        private final TextView currentTag;
        private final TextView titleText;
        private final TextView hintText;
        private final ImageView arrowIcon;
        private final View actionView;
        private final View detailView;
        private final View bottomView;

        SubAccountViewHolder(View itemView) {
            super(itemView);
            selectedView = itemView.findViewById(ViewIds.itemRoot);
            indexText = itemView.findViewById(ViewIds.indexText);
            currentTag = itemView.findViewById(ViewIds.currentTag);
            // This label is the same for every row, so it is set once when the holder is created
            // rather than on each bind.
            currentTag.setText(SdkRuntime.getContext().getString(StringIds.currentTagLabel));
            titleText = itemView.findViewById(ViewIds.titleText);
            hintText = itemView.findViewById(ViewIds.hintText);
            actionView = itemView.findViewById(ViewIds.actionView);
            detailView = itemView.findViewById(ViewIds.detailView);
            bottomView = itemView.findViewById(ViewIds.bottomView);
            arrowIcon = itemView.findViewById(ViewIds.arrowIcon);
        }
    }

    /**
     * Indexed by position for the first 20 rows only; onBindViewHolder checks the length before
     * indexing.
     */
    private final String[] circledNumbers = {
            "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩",
            "⑪", "⑫", "⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"
    };
}
