/*
 * Lists RedPacketExtractRecordInfo rows through BaseListActivity. The presenter is built with a
 * record type taken from the intent, and load-more is off. The adapter fills each row with name,
 * time, amount, HTML remark and status. An empty list shows a header that joins the empty tip with
 * a suffix string. A 0.5dp divider is drawn between rows.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.sdk.common.base.BaseListActivity;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.RedPacketExtractRecordInfo;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DipUtil;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.presenter.RedPacketExtractRecordPresenter;
import com.tallerel.sdk.ui.widget.recycler.EmptyViews;
import androidx.recyclerview.widget.DividerItemDecoration;

public class RedPacketExtractRecordActivity extends BaseListActivity<RedPacketExtractRecordPresenter, RedPacketExtractRecordInfo>
        implements RedPacketExtractRecordPresenter.RedPacketExtractRecordView {

    /**
     * Record type from the intent extra "KEY_TYPE"; it is 0 when the extra is absent.
     */
    private int recordType;

    @Override
    protected RecordAdapter createAdapter() {
        return new RecordAdapter();
    }

    @Override
    public RedPacketExtractRecordPresenter initPresenter() {
        // Read here rather than in onCreate because the presenter takes the type in its
        // constructor.
        recordType = getIntent().getIntExtra("KEY_TYPE", 0);
        return new RedPacketExtractRecordPresenter(this, recordType);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activityRedPacketExtractRecord;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(ResourceIds.StringIds.extractRecordTitle));

        // Sizes the status-bar spacer to the status bar height when the view has layout params.
        View ll_root = findViewById(ResourceIds.ViewIds.statusBarView);
        if (ll_root.getLayoutParams() != null) {
            ll_root.getLayoutParams().height = AppUtil.getStatusBarHeightByApp();
        }

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The divider is a solid drawable in the divider color, 0.5dp tall, converted to pixels
        // for this screen.
        decoration.setDrawable(DrawableUtil.solidWithHeight(getResources().getColor(ResourceIds.ColorRes.divider), DipUtil.dipToPixels(this, 0.5f)));
        recyclerView.addItemDecoration(decoration);
    }
    
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public String getEmptyTips() {
        return getString(ResourceIds.StringIds.extractRecordEmptyTip);
    }

    @Override
    public View getHeaderView() {
        // Builds the empty-state header; its text is getEmptyTips() joined with the suffix string.
        View view = EmptyViews.inflate(recyclerView, ResourceIds.LayoutIds.emptyHeader);
        TextView textView = view.findViewById(ResourceIds.ViewIds.emptyTipText);
        String toOpen = getString(ResourceIds.StringIds.emptyTipSuffix);
        textView.setText(TextUtil.join(getEmptyTips(), toOpen));
        return view;
    }

    /**
     * Holds the row's five text views, found once per inflated row. The status text uses the
     * itemInfoText id.
     */
    private static class RecordHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView timeView;
        private TextView amountView;
        private TextView remarkView;
        private TextView statusView;

        public RecordHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(ResourceIds.ViewIds.recordNameText);
            timeView = itemView.findViewById(ResourceIds.ViewIds.recordTimeText);
            amountView = itemView.findViewById(ResourceIds.ViewIds.recordAmountText);
            remarkView = itemView.findViewById(ResourceIds.ViewIds.recordRemarkText);
            statusView = itemView.findViewById(ResourceIds.ViewIds.itemInfoText);
        }
    }

    private static class RecordAdapter extends BaseRecyclerAdapter<RedPacketExtractRecordInfo, RecordHolder> {

        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the SDK's context and attachToRoot false, so the RecyclerView attaches
            // the row itself.
            return new RecordHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(ResourceIds.LayoutIds.itemRedPacketExtractRecord, parent, false));
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            RedPacketExtractRecordInfo dataInfo = getDataAtIndex(position);
            holder.nameView.setText(dataInfo.getName());
            holder.timeView.setText(dataInfo.getTime());
            holder.amountView.setText(dataInfo.getAmount());
            // Hides the amount when it is empty, and shows it again for a recycled row whose new
            // record has one.
            holder.amountView.setVisibility(TextUtils.isEmpty(dataInfo.getAmount()) ? View.GONE : View.VISIBLE);
            // The remark is parsed as HTML. An empty remark sets "" so a recycled row does not
            // keep the previous record's remark.
            holder.remarkView.setText(!TextUtils.isEmpty(dataInfo.getRemark()) ? Html.fromHtml(dataInfo.getRemark()) : "");
            holder.statusView.setText(dataInfo.getStatus());
        }
    }

}
