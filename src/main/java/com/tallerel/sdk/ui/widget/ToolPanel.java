/*
 * A panel that shows a user header (avatar, name, account, user id) above a three-column grid of
 * tool items, and reports every tap to a single OnToolClickListener. Header taps arrive as (null,
 * view) and grid taps as (item, null), so the receiver can tell them apart. refreshData fills the
 * header from RemoteConfig and UserManager and builds the grid items from remote flags and its
 * boolean arguments. updateToolItem later changes the state of items already in the grid. The back
 * key goes to the back-key listener, or to the close listener when there is none.
 */
package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.adapter.ToolPanelAdapter;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.ToolPanelItemInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.ui.widget.roundimageview.RoundedImageView;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ImageLoader;
import com.tallerel.sdk.util.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ToolPanel extends RelativeLayout{
    private final Context context;
    private RecyclerView toolRecyclerView;
    private ToolPanelAdapter toolAdapter;
    private ImageLoader imageLoader;
    private OnCloseListener closeListener;
    private OnBackKeyListener backKeyListener;
    private OnToolClickListener toolClickListener;
    private ImageView shadowImage;
    private ImageView backImage;
    private RoundedImageView avatarImage;
    private TextView userIdText;
    private TextView nameText;
    private TextView accountText;
    private String userTag;
    private String userLabel;
    private String userName;

    public ToolPanel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        imageLoader = new ImageLoader();
        // The layout is inflated with this view as its root, so the found views are children of
        // the panel.
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View contentView = inflater.inflate(ResourceIds.LayoutIds.toolPanel, this);

        ImageView bgImage = contentView.findViewById(ResourceIds.ViewIds.ivBg);
        backImage = contentView.findViewById(ResourceIds.ViewIds.ivBack);
        nameText = contentView.findViewById(ResourceIds.ViewIds.tvName);
        accountText = contentView.findViewById(ResourceIds.ViewIds.tvAccount);
        avatarImage = contentView.findViewById(ResourceIds.ViewIds.ivAvatar);
        userIdText = contentView.findViewById(ResourceIds.ViewIds.tvUserId);
        shadowImage = contentView.findViewById(ResourceIds.ViewIds.ivShadow);

        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // clickListener is a field initializer, so it is assigned before the constructor body
        // calls initViews, even though its declaration comes later in the class.
        backImage.setOnClickListener(clickListener);
        nameText.setOnClickListener(clickListener);
        accountText.setOnClickListener(clickListener);
        avatarImage.setOnClickListener(clickListener);
        userIdText.setOnClickListener(clickListener);
        shadowImage.setOnClickListener(clickListener);

        toolRecyclerView = contentView.findViewById(ResourceIds.ViewIds.rvTool);
        toolRecyclerView.setHasFixedSize(false);
        toolRecyclerView.setNestedScrollingEnabled(false);
        // Three columns; the grid height is set later in refreshData.
        toolRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        toolAdapter = new ToolPanelAdapter();
        toolAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ToolPanelItemInfo>() {
            @Override
            public void onItemClicked(int position, ToolPanelItemInfo itemInfo) {
                if(toolClickListener != null) {
                    toolClickListener.onToolClick(itemInfo, null);
                }
            }
        });
        toolRecyclerView.setAdapter(toolAdapter);

        //账号悬浮
        boolean accountFloat = RemoteConfig.getInstance().getAccountFloatState() == 1 && !TextUtils.isEmpty(RemoteConfig.getInstance().getAccountFloatValue());

        if(RemoteConfig.getInstance().getHideAccountFlag() == 1 || accountFloat){
            accountText.setVisibility(GONE);
        }
    }

    private final OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {
            if(toolClickListener != null){
                toolClickListener.onToolClick( null, v);
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both key down and key up, but it acts only on key up, so one
        // press fires one callback.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if(backKeyListener != null) {
                    backKeyListener.onBack();
                }else {
                    notifyClose();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setBackKeyClickListener(OnBackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setOnToolClickListener(OnToolClickListener onToolClickListener) {
        this.toolClickListener = onToolClickListener;
    }

    /**
     * Every item whose id equals type is updated, including duplicates; the whole grid is then
     * rebound.
     */
    public void updateToolItem(int type, boolean selected, String label){
        if(toolAdapter == null ||  toolAdapter.getDatas() == null){
            return;
        }

        for (ToolPanelItemInfo itemInfo : toolAdapter.getDatas()){
            if(itemInfo.getItemId() == type){
                itemInfo.setSelected(selected);
                itemInfo.setLabel(label);
            }
        }
        toolAdapter.notifyDataSetChanged();
    }

    public void refreshData(boolean isShowReport, boolean isShowCS, boolean isShowRPM) {
        // If no panel user is configured, the three user fields keep the values from an earlier
        // call, or stay null on the first call.
        if (RemoteConfig.getInstance().getPanelUser() != null) {
            userLabel = RemoteConfig.getInstance().getPanelUser().getLabel();
            userName = RemoteConfig.getInstance().getPanelUser().getName();
            userTag = RemoteConfig.getInstance().getPanelUser().getTag();
        }
        imageLoader.display(avatarImage, ResourceIds.DrawableIds.defaultAvatar, ResourceIds.DrawableIds.defaultAvatar, UserManager.getHeadUrl());
        userIdText.setText(""+ UserManager.getUserId());
        // The installed-name string replaces the user name only when the tag is non-empty and a
        // package by that name is installed.
        if (!TextUtils.isEmpty(userTag) && AppUtil.isPackageInstalled(userTag)) {
            nameText.setText(SdkRuntime.getContext().getString(ResourceIds.StringIds.installedName));
        } else {
            nameText.setText(TextUtils.isEmpty(userName) ? SdkRuntime.getContext().getString(ResourceIds.StringIds.defaultName) : userName);
        }
        // Visibility depends on the label, not on the name, so a set name stays hidden while the
        // label is empty.
        nameText.setVisibility(TextUtils.isEmpty(userLabel) ? GONE : VISIBLE);

        //刷新图标
        toolRecyclerView.getLayoutParams().height = DeviceInfo.dpToPx(isShowRPM && isShowCS && isShowReport ? 175 : 120);

        // Items are added in a fixed order; each one gated by a remote flag or an argument is
        // skipped when that gate is off. The account item follows the same hide flag that hides
        // the account row in initViews.
        List<ToolPanelItemInfo> datas = new ArrayList<>();
        datas.add(new ToolPanelItemInfo(1, ResourceIds.DrawableIds.iconToolType1));
        if(RemoteConfig.getInstance().getHideAccountFlag() != 1) {
            datas.add(new ToolPanelItemInfo(2, ResourceIds.DrawableIds.iconAccount));
        }
        datas.add(new ToolPanelItemInfo(3, ResourceIds.DrawableIds.iconToolType3));
        boolean isFBOpen = RemoteConfig.getInstance().getFbConfig() != null;
        if(isFBOpen) {
            datas.add(new ToolPanelItemInfo(4, ResourceIds.DrawableIds.iconFb));
        }
        if(isShowCS) {
            datas.add(new ToolPanelItemInfo(5, ResourceIds.DrawableIds.iconCustomerService));
        }
        if(isShowRPM) {
            datas.add(new ToolPanelItemInfo(6, ResourceIds.DrawableIds.iconRpm));
        }
        if (isShowReport) {
            datas.add(new ToolPanelItemInfo(7, ResourceIds.DrawableIds.iconReport));
        }
        if(RemoteConfig.getInstance().getExtraToolFlag() == 1) {
            datas.add(new ToolPanelItemInfo(8, ResourceIds.DrawableIds.iconToolType8));
        }

        if(toolAdapter != null) {
            // The list is passed through addDatas and the grid is fully rebound.
            toolAdapter.addDatas(datas);
            toolAdapter.notifyDataSetChanged();
        }
    }

    private void notifyClose() {
        // Without a close listener, the back key does nothing beyond being consumed.
        if(closeListener != null) {
            closeListener.onClose();
        }
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnBackKeyListener {
        void onBack();
    }

    public interface OnToolClickListener {
        void onToolClick( Object item, View view);
    }
}
