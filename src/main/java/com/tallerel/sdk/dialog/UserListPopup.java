/*
 * Shows a list of UserInfo entries in a popup through a RecyclerView and UserAdapter. Item clicks
 * and per-item actions both pass back to this popup and on to a single UserSelectListener. The
 * popup is focusable, touchable outside its bounds, and has a transparent background.
 */
package com.tallerel.sdk.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.adapter.UserAdapter;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class UserListPopup extends PopupWindow implements BaseRecyclerAdapter.OnItemClickListener<UserInfo>, UserAdapter.OnUserActionListener {
    private List<UserInfo> users = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final UserAdapter adapter;
    /**
     * Public and also set through setItemListener; while it is null, clicks and actions are
     * dropped.
     */
    public UserSelectListener itemListener;

    public UserListPopup(Activity activity, int index) {
        super();
        View view = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.userListPopup, null, false);
        this.recyclerView = view.findViewById(ResourceIds.ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The index is passed to the adapter as it is.
        this.adapter = new UserAdapter(index);
        adapter.setItemClickListener(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        setContentView(view);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public void setUsers(List<UserInfo> users) {
        // A null argument keeps the previous list, and the adapter is still refilled from it.
        if (users != null) {
            this.users = users;
        }
        adapter.clearDatas();
        adapter.addDatas(this.users);
        // More than five users fixes the height at 170dp so the list scrolls; five or fewer wrap.
        // For example, 6 users give 170dp and 5 users wrap.
        setHeight(this.users.size() > 5 ? DeviceInfo.dpToPx(170.0f) : ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(int position, UserInfo item) {
        if (itemListener != null) {
            itemListener.onUserClicked(position, item);
        }
    }

    @Override
    public void onItemAction(int position, UserInfo item) {
        if (itemListener != null) {
            itemListener.onUserSelected(position, item);
        }
    }

    public void setItemListener(UserSelectListener listener) {
        itemListener = listener;
    }

    public interface UserSelectListener {

        void onUserSelected(int position, UserInfo item);

        void onUserClicked(int position, UserInfo item);
    }
}
