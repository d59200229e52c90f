/*
 * Binds gifts to list rows showing an icon, a name, the content and an action button whose look
 * follows the gift state. The click listener given to the constructor goes on every action button,
 * with the gift as its tag, so the caller decides what a tap does. onCreateViewHolder stores the
 * parent's context, which binds use for strings and colors. State 1 shows an enabled claim button
 * with a stock progress bar. State 2 shows the claimed text and the card. State 3 shows a disabled
 * button with the progress bar.
 */
package com.tallerel.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.util.ImageLoader;
import com.tallerel.sdk.util.ResourceIds.ColorRes;
import com.tallerel.sdk.util.ResourceIds.DrawableIds;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.GiftInfo;

// 礼包适配器
public class GiftAdapter extends BaseRecyclerAdapter<GiftInfo, GiftAdapter.GiftViewHolder> {

    /**
     * A single image loader serves every row.
     */
    private final ImageLoader imageLoader;

    private Context context;

    /**
     * The caller supplies this listener, and it receives taps on every row's action button.
     */
    private final View.OnClickListener clickListener;

    // 构造方法
    public GiftAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        imageLoader = new ImageLoader();

    }

    /**
     * Rows are identified by gift id. data must not be null, since this reads it directly.
     */
    @Override
    protected String getItemId(GiftInfo data) {
        return data.getGiftId();
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This context is needed by onBindViewHolder, so a row must be created before any bind.
        context = parent.getContext();
        return new GiftViewHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(LayoutIds.item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        GiftInfo info = getDataAtIndex(position);
        imageLoader.display(holder.coverView, DrawableIds.ic_gift_default, DrawableIds.ic_gift_default, info.getIcon());
        holder.titleView.setText(info.getGiftName());
        holder.subtitleView.setText(info.getGiftContent());
        // The default case comes first. Any state other than 1, 2 or 3 leaves the button and both
        // layouts as they already were.
        switch(info.getState()) {
            default:
                break;
            case 1:
                holder.actionButton.setEnabled(true);
                holder.actionButton.setText(context.getString(StringIds.gift_action_get));
                holder.actionButton.setBackgroundResource(DrawableIds.bg_button_normal);
                holder.actionButton.setTextColor(context.getResources().getColorStateList(ColorRes.text_normal));
                holder.finishedLayout.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);
                // Percent of remaining stock: 30 left of 120 gives 25. A total of 0 gives 0.
                int percentInProgress = info.getTotalNumber() > 0 ? (int)(info.getLeftNumber() * 100.0F / info.getTotalNumber()) : 0;
                holder.progressBar.setProgress(percentInProgress);
                // %d%% prints the number followed by a percent sign, such as "25%".
                holder.percentView.setText(String.format("%d%%", percentInProgress));
                break;
            case 2:
                holder.actionButton.setEnabled(true);
                holder.actionButton.setText(context.getString(StringIds.gift_action_claimed));
                holder.actionButton.setTextColor(context.getResources().getColorStateList(ColorRes.text_normal));
                holder.actionButton.setBackgroundResource(DrawableIds.bg_button_normal);
                holder.finishedLayout.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
                // The finished layout shows the gift's card text in place of the progress bar.
                holder.finishedText.setText(info.getCard());
                break;
            case 3:
                // A disabled button takes no taps, even though the listener is still attached
                // below.
                holder.actionButton.setEnabled(false);
                holder.actionButton.setText(context.getString(StringIds.gift_action_unavailable));
                holder.actionButton.setTextColor(context.getResources().getColorStateList(ColorRes.text_disabled));
                holder.actionButton.setBackgroundResource(DrawableIds.bg_button_disabled);
                holder.finishedLayout.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);
                // This is the same stock ratio as state 1. Float division is truncated by the
                // cast, so 1 left of 3 gives 33, and 0 left of 50 gives 0.
                int percentFinished = info.getTotalNumber() > 0 ? (int)(info.getLeftNumber() * 100.0F / info.getTotalNumber()) : 0;
                holder.progressBar.setProgress(percentFinished);
                holder.percentView.setText(String.format("%d%%", percentFinished));
                break;
        }
        // Every row except the last shows a divider.
        if(position < getItemCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        // The tag gives the caller's listener the gift for the tapped row.
        holder.actionButton.setTag(info);
        holder.actionButton.setOnClickListener(clickListener);
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        private final TextView actionButton;   // 操作按钮
        private final ImageView coverView;   // 礼包图标
        private final TextView titleView;    // 礼包名称
        private final ProgressBar progressBar; // 领取进度条
        private final LinearLayout progressLayout;  // 进度条布局
        private final TextView percentView;  // 进度文本
        private final LinearLayout finishedLayout;  // 已完成布局
        private final TextView finishedText; // 已完成文本
        private final TextView subtitleView; // 礼包内容
        private final View divider;

        GiftViewHolder(View view) {
            super(view);
            actionButton = view.findViewById(ViewIds.tv_action);
            coverView = view.findViewById(ViewIds.iv_icon);
            titleView = view.findViewById(ViewIds.tv_gift_name);
            progressBar = view.findViewById(ViewIds.pb_progress);
            progressLayout = view.findViewById(ViewIds.layout_progress);
            percentView = view.findViewById(ViewIds.tv_percent);
            finishedLayout = view.findViewById(ViewIds.layout_finished);
            finishedText = view.findViewById(ViewIds.tv_card);
            subtitleView = view.findViewById(ViewIds.tv_gift_content);
            divider = view.findViewById(ViewIds.v_divider);
        }
    }
}
