/*
 * Shows messages with a title, a time and HTML content. For a message that carries jump info, the
 * content view becomes clickable, is tagged with that jump info and gets the caller's listener. A
 * colored link label is also appended to the content. Messages without jump info are marked not
 * clickable.
 */
package com.tallerel.sdk.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.entity.MessageInfo;
import com.tallerel.sdk.ui.widget.LinkTextView;

// 消息视图适配器
public class MessageAdapter extends BaseRecyclerAdapter<MessageInfo, MessageAdapter.MessageViewHolder> {

    /**
     * The caller's listener receives taps on content views, with the view tag holding the
     * JumpInfo.
     */
    private final View.OnClickListener clickListener;

    public MessageAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        MessageInfo info = getDataAtIndex(position);
        holder.titleView.setText(info.getTitle());
        holder.timeView.setText(info.getTime());

        // A null content is shown as empty text. The content is treated as HTML below.
        String content = info.getContent() == null ? "" : info.getContent();
        JumpInfo jumpInfo = info.getJumpInfo();
        // Only messages with jump info make the content clickable. The else branch sets clickable
        // to false for the other rows.
        if(jumpInfo != null) {
            holder.contentView.setClickable(true);
            holder.contentView.setTag(jumpInfo);
            holder.contentView.setOnClickListener(clickListener);
            // The label is wrapped in a font tag so fromHtml renders it colored. Content "Hi"
            // becomes "Hi" followed by the bracketed label in that color.
            content += String.format(" <font color='#c12727'>【%s】</font>",
                    SdkRuntime.getContext().getString(StringIds.message_link_label));
        } else {
            holder.contentView.setClickable(false);
        }
        // fromHtml parses the whole string, so markup inside message text is rendered, not shown
        // as plain characters.
        holder.contentView.setText(Html.fromHtml(content));
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;   // 消息标题
        private final TextView timeView;    // 消息时间
        private final LinkTextView contentView; // 消息文本

        MessageViewHolder(View view) {
            super(view);
            RelativeLayout root = view.findViewById(ViewIds.layout_message);
            titleView = view.findViewById(ViewIds.tv_message_title);
            timeView = view.findViewById(ViewIds.tv_time);
            contentView = view.findViewById(ViewIds.tv_message_content);
            View divider = view.findViewById(ViewIds.v_divider);
        }
    }
}
