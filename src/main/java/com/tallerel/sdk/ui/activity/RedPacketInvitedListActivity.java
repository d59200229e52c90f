/*
 * Lists RedPacketInvitedInfo rows, each showing invite time, game level and phone number, through
 * BaseListActivity with load-more off. onCreate sets the title, sizes the status-bar spacer and
 * then inserts a header row of three column labels. The labels share equal widths so they line up
 * above the row fields. An empty list shows a header that joins the empty tip with a suffix
 * string.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.sdk.common.base.BaseListActivity;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.RedPacketInvitedInfo;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.presenter.RedPacketInvitedPresenter;
import com.tallerel.sdk.ui.widget.recycler.EmptyViews;

public class RedPacketInvitedListActivity extends BaseListActivity<RedPacketInvitedPresenter, RedPacketInvitedInfo>
        implements RedPacketInvitedPresenter.RedPacketInvitedView {

    /**
     * Places the column row directly above refreshLayout by inserting it at refreshLayout's own
     * index, which pushes refreshLayout down one slot. It does nothing when refreshLayout is null
     * or its parent is not a LinearLayout.
     */
    private void addHeaderColumns() {
        if (refreshLayout == null) return;

        LinearLayout columnLayout = new LinearLayout(this);
        // A width of 0 with weight 1 gives each of the three labels a third of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;

        columnLayout.addView(createHeaderLabel("邀请时间"), params);
        columnLayout.addView(createHeaderLabel("游戏等级"), params);
        columnLayout.addView(createHeaderLabel("手机号"), params);

        if (refreshLayout.getParent() instanceof LinearLayout) {
            LinearLayout parentView = (LinearLayout) refreshLayout.getParent();
            int index = parentView.indexOfChild(refreshLayout);
            parentView.addView(columnLayout, index);
        }
    }

    private TextView createHeaderLabel(String title) {
        TextView label = new TextView(this);
        label.setText(title);
        // Adds 10dp of padding above and below each label; text size is set in sp so it follows
        // the user's font scale.
        label.setPadding(0, DeviceInfo.dpToPx(10.0F), 0, DeviceInfo.dpToPx(10.0F));
        label.setTextColor(getResources().getColor(ResourceIds.ColorRes.textNormal));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    @Override
    protected InvitedAdapter createAdapter() {
        return new InvitedAdapter();
    }

    @Override
    public RedPacketInvitedPresenter initPresenter() {
        return new RedPacketInvitedPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activityRedPacketInvitedList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(ResourceIds.StringIds.invitedListTitle));

        View ll_root = findViewById(ResourceIds.ViewIds.statusBarView);
        // Sizes the status-bar spacer when it has layout params.
        if (ll_root.getLayoutParams() != null) {
            ll_root.getLayoutParams().height = AppUtil.getStatusBarHeightByApp();
        }
        // Runs after super.onCreate and relies on refreshLayout being set; when it is null, no
        // columns are added.
        addHeaderColumns();
    }
    
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public String getEmptyTips() {
        return getString(ResourceIds.StringIds.invitedListEmptyTip);
    }

    @Override
    public View getHeaderView() {
        // The empty-state header text is getEmptyTips() joined with the suffix string.
        View view = EmptyViews.inflate(recyclerView, ResourceIds.LayoutIds.emptyHeader);
        TextView textView = view.findViewById(ResourceIds.ViewIds.emptyTipText);
        String toOpen = getString(ResourceIds.StringIds.emptyTipSuffix);
        textView.setText(TextUtil.join(getEmptyTips(), toOpen));
        return view;
    }

    private static class InvitedHolder extends RecyclerView.ViewHolder {

        private final TextView timeView;
        private final TextView levelView;
        private final TextView phoneView;

        public InvitedHolder(View itemView) {
            super(itemView);
            
            // The time text uses the itemInfoText id.
            timeView = (TextView) itemView.findViewById(ResourceIds.ViewIds.itemInfoText);
            levelView = (TextView) itemView.findViewById(ResourceIds.ViewIds.invitedLevelText);
            phoneView = (TextView) itemView.findViewById(ResourceIds.ViewIds.invitedPhoneText);
        }
    }

    private static class InvitedAdapter extends BaseRecyclerAdapter<RedPacketInvitedInfo, InvitedHolder> {

        @Override
        public InvitedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InvitedHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(ResourceIds.LayoutIds.itemRedPacketInvited, parent, false));
        }
        @Override
        public void onBindViewHolder(InvitedHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            RedPacketInvitedInfo dataInfo = getDataAtIndex(position);
            // Each null field is shown as "", so a recycled row never keeps the previous person's
            // value.
            holder.timeView.setText(dataInfo.getTime() != null ? dataInfo.getTime() : "");
            holder.levelView.setText(dataInfo.getLevel() != null ? dataInfo.getLevel() : "");
            holder.phoneView.setText(dataInfo.getPhone() != null ? dataInfo.getPhone() : "");
        }
    }

}
