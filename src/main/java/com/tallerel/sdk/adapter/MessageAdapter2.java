/*
 * Displays a list of message entries in a RecyclerView, one inflated row per entry from the base
 * adapter's data. Each row shows a title, HTML-rendered content and, only when the entry carries
 * jump info, a jump button. All jump buttons share the one click listener passed in, and the
 * JumpInfo is stored as the button's tag so that listener can tell which entry was tapped.
 */
package com.tallerel.sdk.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.entity.MessageInfo;
import com.tallerel.sdk.ui.widget.LinkTextView;

public class MessageAdapter2 extends BaseRecyclerAdapter<MessageInfo, MessageAdapter2.MessageViewHolder> {
    /**
     * Shared by every row's jump button; the clicked view's tag carries that row's JumpInfo.
     */
    private final View.OnClickListener clickListener;

    public MessageAdapter2(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemMessage, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MessageInfo info = getDataAtIndex(position);
        holder.titleView.setText(info.getTitle());
        // Rows are recycled, so the empty case must clear the text explicitly or the previous
        // entry's content would stay visible.
        if (!TextUtils.isEmpty(info.getContent())) {
            holder.contentView.setText(Html.fromHtml(info.getContent()));
        } else {
            holder.contentView.setText("");
        }
        JumpInfo jumpInfo = info.getJumpInfo();
        // Both the container and the button are toggled on each bind, because a recycled row may
        // come from an entry that had the opposite state.
        if (jumpInfo != null) {
            holder.jumpContainer.setVisibility(View.VISIBLE);
            holder.jumpButton.setVisibility(View.VISIBLE);
            holder.jumpButton.setTag(jumpInfo);
            holder.jumpButton.setOnClickListener(clickListener);
        } else {
            holder.jumpContainer.setVisibility(View.GONE);
            holder.jumpButton.setVisibility(View.GONE);
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final LinkTextView contentView;
        private final View jumpContainer;
        private final TextView jumpButton;

        MessageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.messageTitle);
            contentView = itemView.findViewById(ViewIds.messageContent);
            jumpContainer = itemView.findViewById(ViewIds.jumpContainer);
            jumpButton = itemView.findViewById(ViewIds.jumpButton);
        }
    }
}
