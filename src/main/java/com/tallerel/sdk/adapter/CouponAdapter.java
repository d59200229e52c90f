/*
 * Shows a user's coupons in a RecyclerView, styled by a display mode that is fixed at
 * construction. onCreateViewHolder stores the parent's context in a field, and both the bind code
 * and the shared click listener use it. Each bind colors and fills a row, shows the action button
 * only for coupons with share info, and tags that button with its coupon. A tap opens a deep link
 * when a fixed package is installed. Otherwise it offers a confirm dialog that opens a remotely
 * configured URL, and if that is not possible it shows a toast.
 */
package com.tallerel.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.framework.utils.UrlEncodeUtil;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds.ColorRes;
import com.tallerel.sdk.util.ResourceIds.DrawableIds;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.AppBoxInfo;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.dialog.MessageDialog;

// 优惠券适配器
public class CouponAdapter extends BaseRecyclerAdapter<CouponInfo, CouponAdapter.CouponViewHolder> {

    /**
     * Mode 0 gives the active background and hides the type icon. Modes 1 and 2 give the inactive
     * background and set their own icon. Any other mode gets the inactive style with the icon view
     * visible, but no image is set on it.
     */
    private final int mode;
    /**
     * This is null until the first onCreateViewHolder call. Binds and clicks read it, so a row
     * must have been created first.
     */
    private Context context;

    /**
     * All action buttons share this one listener. It finds its coupon through the view tag that
     * onBindViewHolder sets.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CouponInfo couponInfo = (CouponInfo) view.getTag();
            couponInfo.getShareInfo();
            if(AppUtil.isPackageInstalled("com.example.gamebox")) {
                JumpInfo jumpInfo = new JumpInfo();
                jumpInfo.setActId(4);
                // The jump data is turned into JSON with Gson and then URL-encoded as UTF-8, so it
                // fits in a single query parameter.
                String uri = "gamebox://appbox.example/jump?jumpdata=" + UrlEncodeUtil.encode(new Gson().toJson(jumpInfo), "utf-8");
                LogUtil.d(getClass().getSimpleName(), uri);

                Intent jumpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                context.startActivity(jumpIntent);
            } else {
                // 提示访问APP
                final  AppBoxInfo appBoxInfo = RemoteConfig.getInstance().getAppBoxInfo();
                // The dialog needs a non-empty URL and an Activity context to show. Any other case
                // falls through to the toast.
                if(appBoxInfo != null && !TextUtils.isEmpty(appBoxInfo.getUrl()) && context instanceof Activity) {
                    String message = TextUtil.join(context.getString(StringIds.app_box_tip), context.getString(StringIds.app_box_tip_detail));
                    final MessageDialog confirmDialog = new MessageDialog(context, message);
                    confirmDialog.setCancelBtnText(context.getString(StringIds.dialog_cancel));
                    confirmDialog.setConfirmClickListener(context.getString(StringIds.dialog_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // appBoxInfo is final so this inner listener can capture it. Its URL
                            // is read when confirm is tapped, not when the dialog is built.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appBoxInfo.getUrl()));
                            context.startActivity(intent);
                        }
                    });
                    confirmDialog.show();
                } else {
                    ToastUtil.show(context.getString(StringIds.app_box_unavailable));
                }
            }
        }
    };

    public CouponAdapter(int mode) {
        this.mode = mode;
    }

    /**
     * Rows are identified by coupon code, so id-based lookups in the base class, such as
     * getIndexById, match on that code. Null data falls back to the base id.
     */
    @Override
    protected String getItemId(CouponInfo data) {
        if(data != null) {
            return data.getCouponCode();
        }
        return super.getItemId(data);
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The layout is inflated with the SDK runtime context. The parent's context, stored just
        // above, is the one used for resources and for starting activities.
        return new CouponViewHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(LayoutIds.item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // 设置控件显示
        holder.icon.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        holder.titleView.setTextColor(mode == 0 ? holder.titleView.getResources().getColor(ColorRes.text_normal) : context.getResources().getColor(ColorRes.text_normal));
        holder.nameView.setTextColor(holder.titleView.getTextColors());
        holder.valueView.setTextColor(context.getResources().getColor(mode == 0 ? ColorRes.coupon_value_primary : ColorRes.coupon_value_inactive));
        holder.valueView.setTextColor(context.getResources().getColor(mode == 0 ? ColorRes.coupon_value_secondary : ColorRes.coupon_value_inactive));
        holder.root.setBackgroundResource(mode == 0 ? DrawableIds.bg_coupon_active : DrawableIds.bg_coupon_inactive);

        // 获取数据
        CouponInfo couponInfo = getDataAtIndex(position);
        switch(mode) {
            case 0:
                break;
            case 1:
                holder.icon.setImageResource(DrawableIds.ic_coupon_mode_one);
                break;
            case 2:
                holder.icon.setImageResource(DrawableIds.ic_coupon_mode_two);
                break;
        }

        // 设置数据
        holder.actionButton.setVisibility(couponInfo.getShareInfo() != null ? View.VISIBLE : View.GONE);
        holder.nameView.setText(couponInfo.getQuotaText());
        // The text is built as prefix string + quota level text + suffix string.
        holder.codeView.setText(String.format("%s%s%s",
                context.getString(StringIds.coupon_quota_prefix),
                couponInfo.getQuotaLevelText(),
                context.getString(StringIds.coupon_quota_suffix)));
        holder.valueView.setText(couponInfo.getContent());
        holder.descView.setText(couponInfo.getTimeString());
        // A null range gives empty text. Without share info the text is "label：range", so a range
        // "all games" shows as "label：all games". With share info the range is shown alone.
        holder.remarkView.setText((couponInfo.getRange() == null ? "" : (couponInfo.getShareInfo() == null ? (String.format("%s：", context.getString(StringIds.coupon_range_label))) : "") + couponInfo.getRange()));

        // 设置按钮点击事件
        holder.actionButton.setTag(couponInfo);
        holder.actionButton.setOnClickListener(clickListener);
    }

    /**
     * Returns null when getIndexById finds no row for the id, which it signals with a negative
     * index.
     */
    @Override
    public CouponInfo getDataById(String id) {
        int index = getIndexById(id);
        if(index >= 0) {
            return getDataAtIndex(index);
        }
        return null;
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {

        private final View root;        // 根视图
        private final ImageView icon;   // 优惠券类型图标
        private final TextView titleView;    // 标题
        private final TextView nameView;     // 代金券名
        private final TextView codeView;
        private final TextView valueView;    // 优惠券数值
        private final TextView remarkView;   // 优惠券备注
        private final TextView descView;     // 优惠券说明
        private final Button actionButton;   // 操作按钮

        CouponViewHolder(View view) {
            super(view);
            root = view.findViewById(ViewIds.layout_root);
            icon = view.findViewById(ViewIds.iv_icon);
            titleView = view.findViewById(ViewIds.tv_header);
            nameView = view.findViewById(ViewIds.tv_name);
            codeView = view.findViewById(ViewIds.tv_code);
            valueView = view.findViewById(ViewIds.tv_title);
            remarkView = view.findViewById(ViewIds.tv_remark);
            descView = view.findViewById(ViewIds.tv_time);
            actionButton = view.findViewById(ViewIds.btn_action);
        }
    }
}
