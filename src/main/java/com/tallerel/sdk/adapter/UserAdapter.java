/*
 * Lists user accounts in a RecyclerView, one row per account. Mode 1 shows each row's bound phone
 * number, and any other mode shows the user name. Each row's action icon stores its position as a
 * tag and, when tapped, passes that index and the user at it to the listener the caller set.
 */
package com.tallerel.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.common.user.UserInfo;

public class UserAdapter extends BaseRecyclerAdapter<UserInfo, UserAdapter.UserViewHolder> {

    public interface OnUserActionListener {
        void onItemAction(int index, UserInfo userInfo);
    }

    private OnUserActionListener listener;

    /**
     * Only mode 1 is checked. Any other value shows user names.
     */
    private final int mode;

    public UserAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The last row hides its divider. With 3 users, only position 2 has none.
        holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        UserInfo info = getDataAtIndex(position);
        if(info != null) {
            // Concatenating with "" shows a null phone number or name as the text "null".
            holder.nameView.setText(mode == 1 ? info.getBindPhoneNum() + "" : info.getUserName() + "");
            // The tag holds the position from the latest bind. The click reads the user at that
            // index when the tap happens, not the object bound here.
            holder.actionView.setTag(position);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (Integer) view.getTag();
                    // Taps are ignored until setListener has been called with a non-null listener.
                    if(listener != null) {
                        listener.onItemAction(index, getDataAtIndex(index));
                    }
                }
            });
        }
    }

    public void setListener(OnUserActionListener listener) {
        this.listener = listener;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;  // 用户名称
        ImageView actionView;   // 操作
        View divider;

        UserViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.tv_user_name);
            actionView = itemView.findViewById(ViewIds.iv_user_action);
            divider = itemView.findViewById(ViewIds.v_user_divider);
        }
    }
}
