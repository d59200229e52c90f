/*
 * Binds announcement entries to the rows of a RecyclerView. onCreateViewHolder inflates the item
 * layout, and the holder looks up its four text views once. onBindViewHolder then fills them from
 * the entry at that position: it shows or hides the pinned and new labels, sets the title, and
 * turns the insert time into a dotted date.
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
import com.tallerel.sdk.common.entity.AnnouncementInfo;

import java.text.SimpleDateFormat;

// 公告列表适配器
public class AnnouncementAdapter extends BaseRecyclerAdapter<AnnouncementInfo, AnnouncementAdapter.AnnouncementViewHolder> {

    /**
     * One formatter serves every bind. The pattern gives a four-digit year, a two-digit month and
     * a two-digit day, joined by dots, in the device's default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnnouncementViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_announcement, parent, false));
    }

    @Override
    public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        AnnouncementInfo info = getDataAtIndex(position);
        if(info != null) {
            // A label shows only when its flag is exactly 1. Any other value, such as 0 or 2, sets
            // it to GONE so it takes no space in the row.
            holder.pinnedLabel.setVisibility(info.getIsTop() == 1 ? View.VISIBLE : View.GONE);
            holder.newLabel.setVisibility(info.getIsNew() == 1 ? View.VISIBLE : View.GONE);
            // Concatenating with "" turns a null title into the text "null" instead of passing
            // null to setText.
            holder.titleView.setText(info.getTitle() + "");
            // The insert time is read as seconds. Multiplying by 1000L forces long arithmetic, so
            // 1,700,000,000 seconds becomes 1,700,000,000,000 milliseconds without overflowing an
            // int.
            holder.dateView.setText(dateFormat.format(info.getInsertTime() * 1000L));
        }
    }

    public class AnnouncementViewHolder extends RecyclerView.ViewHolder {

        TextView pinnedLabel;   // 置顶标签
        TextView newLabel;      // 新标签
        TextView titleView;     // 公告标题
        TextView dateView;      // 公告日期

        /**
         * The views are looked up once per holder, so later binds do not search the item tree
         * again.
         */
        AnnouncementViewHolder(View itemView) {
            super(itemView);
            pinnedLabel = itemView.findViewById(ViewIds.tv_top);
            titleView = itemView.findViewById(ViewIds.tv_title);
            newLabel = itemView.findViewById(ViewIds.tv_new);
            dateView = itemView.findViewById(ViewIds.tv_time);
        }
    }
}
