/*
 * Shows one of two fixed, non-scrolling overlord ranking tables plus a rank-number line, chosen by
 * the type in the fragment's arguments: 1 for OverlordRankInfo entries, 2 for
 * OverlordThisWeekRankInfo entries. The factories write the list, the type and the rank number
 * under shared keys, and onViewCreated reads them back, styles the RecyclerView and fills the
 * matching adapter. Before filling, the prepend helpers drop the first selected entry and put a
 * new selected entry at index 0. Both adapters draw that entry as a header row, so ranked rows
 * start at position 1. Any other type leaves the list without an adapter.
 */
package com.tallerel.sdk.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.OverlordRankInfo;
import com.tallerel.sdk.common.entity.OverlordThisWeekRankInfo;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：霸主排行列表
 */
public class OverlordRankFragment extends BaseFragment {

    /**
     * Argument keys shared by the factories and onViewCreated; KEY_RANK_LIST holds either entry
     * class, and KEY_TYPE tells which one to read.
     */
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_RANK_NO = "KEY_RANK_NO";
    private static final String KEY_RANK_LIST ="KEY_RANK_LIST";
    protected RecyclerView recyclerView;
    private TextView titleText;
    private TextView rankNoText;
    /**
     * Only the adapter and list that match the current rankType get set; the other pair stays
     * null.
     */
    private RankAdapter rankAdapter;
    private List<OverlordRankInfo> rankList;
    /**
     * 1 for the overall table, 2 for this week's, -1 when there are no arguments.
     */
    private int rankType;
    private ThisWeekRankAdapter thisWeekAdapter;
    private List<OverlordThisWeekRankInfo> thisWeekRankList;

    /**
     * Builds a type 1 fragment for overall ranks; rankNo is the text shown after the rank-number
     * label.
     */
    public static OverlordRankFragment createRankFragment(ArrayList<OverlordRankInfo> rankList,String rankNo){
        OverlordRankFragment overlordRankFragment=new OverlordRankFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList(KEY_RANK_LIST,rankList);
        bundle.putInt(KEY_TYPE,1);
        bundle.putString(KEY_RANK_NO,rankNo);
        overlordRankFragment.setArguments(bundle);
        return overlordRankFragment;
    }

    /**
     * Takes the same arguments as createRankFragment but with type 2, so onViewCreated reads the
     * list as this week's entries.
     */
    public static OverlordRankFragment createThisWeekRankFragment(ArrayList<OverlordThisWeekRankInfo> rankList,String rankNo){

        OverlordRankFragment overlordRankFragment=new OverlordRankFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList(KEY_RANK_LIST,rankList);
        bundle.putInt(KEY_TYPE,2);
        bundle.putString(KEY_RANK_NO,rankNo);
        overlordRankFragment.setArguments(bundle);
        return overlordRankFragment;
    }

    /**
     * Public so the framework can re-create the fragment; callers should use the two factories,
     * which always set the arguments onViewCreated reads.
     */
    public OverlordRankFragment() {
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.fragment_overlord_rank;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without arguments the type is -1, and neither branch below runs.
        rankType=getArguments()!=null?getArguments().getInt(KEY_TYPE,-1):-1;
        // Bundle.getString returns the resource default when there are no arguments, when the key
        // is absent or when it holds null, so the rank line below always gets text.
        String rankNo=getArguments()!=null?getArguments().getString(KEY_RANK_NO,getResources().getString(ResourceIds.StringIds.rank_no_default)):getResources().getString(ResourceIds.StringIds.rank_no_default);
        recyclerView=view.findViewById(ResourceIds.ViewIds.recycler_view);
        titleText=view.findViewById(ResourceIds.ViewIds.tv_rank_title);
        rankNoText=view.findViewById(ResourceIds.ViewIds.tv_rank_no);

        // The background combines the list color, 0f, a 0.5 dp size converted to pixels, and the
        // divider color.
        recyclerView.setBackground(DrawableUtil.createStrokedRoundRect(getResources().getColor(ResourceIds.ColorRes.rank_list_background),
                0f,
                DeviceInfo.dpToPx(0.5f),
                getResources().getColor(ResourceIds.ColorRes.divider_line)));
        // Vertical scrolling is switched off in the layout manager, so the RecyclerView never
        // scrolls its rows on its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(SdkRuntime.getContext(),RecyclerView.VERTICAL,false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Orientation 1 is DividerItemDecoration.VERTICAL, so a line goes between rows;
        // setDrawable swaps the default divider for a 0.5 dp line in the divider color.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(SdkRuntime.getContext(), 1);
        dividerItemDecoration.setDrawable(DrawableUtil.solidWithHeight(getResources().getColor(ResourceIds.ColorRes.divider_line),DeviceInfo.dpToPx(0.5f)));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Builds HTML from the label, a full-width colon, and rankNo inside a red font tag. With
        // label "Rank" and rankNo "12", the text reads "Rank：12" with 12 in red once Html.fromHtml
        // turns the tag into a color span.
        rankNoText.setText(Html.fromHtml(String.format("%s："+"<font color='#ed4444'>%s</font>",getString(ResourceIds.StringIds.rank_no_label),rankNo)));
        if (rankType==1){
            titleText.setText(getResources().getString(ResourceIds.StringIds.overlord_rank_title));
            rankAdapter=new RankAdapter();
            recyclerView.setAdapter(rankAdapter);
            // The helper returns null when the only entry was a selected one; the size check then
            // skips filling.
            rankList=getArguments()!=null?prependHeader(getArguments().getParcelableArrayList(KEY_RANK_LIST)):null;
            if (rankList!=null&&rankList.size()>0){
                rankAdapter.addDatas(rankList);
            }
        }else if (rankType==2){
            titleText.setText(getResources().getString(ResourceIds.StringIds.overlord_this_week_rank_title));
            thisWeekAdapter=new ThisWeekRankAdapter();
            recyclerView.setAdapter(thisWeekAdapter);
            // Same flow for this week's entries, through prependThisWeekHeader.
            thisWeekRankList=getArguments()!=null?prependThisWeekHeader(getArguments().getParcelableArrayList(KEY_RANK_LIST)):null;
            if (thisWeekRankList!=null&&thisWeekRankList.size()>0){
                thisWeekAdapter.addDatas(thisWeekRankList);
            }
        }

    }

    /**
     * Turns the argument list into header-plus-ranks form, changing the given list in place. The
     * first entry with isSelected true is removed, then a fresh selected entry is inserted at
     * index 0 for the adapters to draw as the header. For [A, B(selected), C] the result is
     * [header, A, C]. For [B(selected)] nothing is left and null is returned. A null or empty
     * input gives a new list holding only the header.
     */
    private List<OverlordRankInfo> prependHeader(List<OverlordRankInfo> rankingGroupList) {

        if (rankingGroupList != null && rankingGroupList.size() > 0) {

            int length=rankingGroupList.size();
            // length is taken before any removal; the break right after remove stops the loop from
            // reading indexes past the shortened list's end.
            for (int i=0;i<length;i++){
                if (rankingGroupList.get(i).isSelected()){
                    rankingGroupList.remove(i);
                    break;
                }
            }

            if (rankingGroupList.size()>0){
                OverlordRankInfo header = new OverlordRankInfo();
                header.setSelected(true);
                rankingGroupList.add(0, header);
            }else {
                return null;
            }

        } else {
            rankingGroupList = new ArrayList<>();
            OverlordRankInfo header = new OverlordRankInfo();
            header.setSelected(true);
            rankingGroupList.add(0, header);
        }
        return rankingGroupList;
    }

    /**
     * Same steps as prependHeader for this week's entries: drop the first selected entry, prepend
     * a new selected one, return null if nothing else remains, or return a header-only list for
     * null or empty input.
     */
    private List<OverlordThisWeekRankInfo> prependThisWeekHeader(List<OverlordThisWeekRankInfo> rankingGroupList) {
        if (rankingGroupList != null && rankingGroupList.size() > 0) {

            int length=rankingGroupList.size();
            for (int i=0;i<length;i++){
                if (rankingGroupList.get(i).isSelected()){
                    rankingGroupList.remove(i);
                    break;
                }
            }

            if (rankingGroupList.size()>0){
                OverlordThisWeekRankInfo header = new OverlordThisWeekRankInfo();
                header.setSelected(true);
                rankingGroupList.add(0, header);
            }else {
                return null;
            }

        } else {
            rankingGroupList = new ArrayList<>();
            OverlordThisWeekRankInfo header = new OverlordThisWeekRankInfo();
            header.setSelected(true);
            rankingGroupList.add(0, header);
        }
        return rankingGroupList;
    }

    /**
     * Draws overall ranks. Selected entries get view type 1 and the header layout; all others get
     * type 0 and the rank row layout. Rows 1 to 3 get a badge drawable and a crown, and later rows
     * show their position as the number.
     */
    static class RankAdapter extends BaseRecyclerAdapter<OverlordRankInfo, RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            OverlordRankInfo rankInfo=getDataAtIndex(position);
            // A missing entry at this index counts as a rank row.
            return rankInfo!=null&&rankInfo.isSelected()?1:0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            if (holder instanceof RankViewHolder){
                RankViewHolder rankHolder=(RankViewHolder) holder;
                OverlordRankInfo rankInfo=getDataAtIndex(position);
                // Name and score are filled for each row; a null money total shows as empty text.
                rankHolder.nameText.setText(rankInfo.getUserName());
                rankHolder.scoreText.setText(rankInfo.getMoneyTotal() != null ? rankInfo.getMoneyTotal().toString() : "");
                // Position 0 is the header, so position 1 is first place. Each branch sets all
                // three rank views because holders are reused, and a row recycled from the top
                // three would otherwise keep its badge. From position 4 on, the number is the
                // position itself; for example, position 7 shows 7.
                if (position==1){
                    rankHolder.rankNumberText.setVisibility(View.GONE);
                    rankHolder.crownIcon.setVisibility(View.VISIBLE);
                    rankHolder.rankBadge.setVisibility(View.VISIBLE);
                    rankHolder.rankBadge.setBackgroundResource(ResourceIds.DrawableIds.rank_badge_first);
                }else if (position==2){
                    rankHolder.rankNumberText.setVisibility(View.GONE);
                    rankHolder.crownIcon.setVisibility(View.VISIBLE);
                    rankHolder.rankBadge.setVisibility(View.VISIBLE);
                    rankHolder.rankBadge.setBackgroundResource(ResourceIds.DrawableIds.rank_badge_second);
                }else if (position==3){
                    rankHolder.rankNumberText.setVisibility(View.GONE);
                    rankHolder.crownIcon.setVisibility(View.VISIBLE);
                    rankHolder.rankBadge.setVisibility(View.VISIBLE);
                    rankHolder.rankBadge.setBackgroundResource(ResourceIds.DrawableIds.rank_badge_third);
                }else {
                    rankHolder.rankBadge.setVisibility(View.GONE);
                    rankHolder.crownIcon.setVisibility(View.GONE);
                    rankHolder.rankNumberText.setVisibility(View.VISIBLE);
                    rankHolder.rankNumberText.setText(String.valueOf(position));
                }
                // The overall table shows the row divider view; the weekly adapter hides it.
                rankHolder.dividerView.setVisibility(View.VISIBLE);
            } else if (holder instanceof HeaderViewHolder){
                HeaderViewHolder headerViewHolder=(HeaderViewHolder) holder;
                // The header's label is visible here, unlike in the weekly table, and its score
                // column shows the overall score header string.
                headerViewHolder.labelText.setVisibility(View.VISIBLE);
                headerViewHolder.messageText.setText(SdkRuntime.getContext().getString(ResourceIds.StringIds.overlord_rank_score_header));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Type 0 builds a rank row and any other type builds the header row; both holders look
            // up the same container id.
            return viewType==0?new RankViewHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(ResourceIds.LayoutIds.item_overlord_rank,parent,false))
                    :new HeaderViewHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(ResourceIds.LayoutIds.item_overlord_rank_header,parent,false));
        }
    }

    /**
     * Draws this week's ranks with the same layouts and view types as RankAdapter. It binds no
     * name, takes the rank label past third place from the entry, hides the row divider and hides
     * the header label.
     */
    static class ThisWeekRankAdapter extends BaseRecyclerAdapter<OverlordThisWeekRankInfo, RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            OverlordThisWeekRankInfo overlordThisWeekRankInfo=getDataAtIndex(position);
            return overlordThisWeekRankInfo!=null&&overlordThisWeekRankInfo.isSelected()?1:0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            if (holder instanceof RankViewHolder){
                RankViewHolder rankHolder=(RankViewHolder) holder;
                OverlordThisWeekRankInfo rankInfo=getDataAtIndex(position);
                rankHolder.scoreText.setText(rankInfo.getMoneyTotal() != null ? rankInfo.getMoneyTotal().toString() : "");
                if (position==1){
                    rankHolder.rankNumberText.setVisibility(View.GONE);
                    rankHolder.crownIcon.setVisibility(View.VISIBLE);
                    rankHolder.rankBadge.setVisibility(View.VISIBLE);
                    rankHolder.rankBadge.setBackgroundResource(ResourceIds.DrawableIds.rank_badge_first);
                }else if (position==2){
                    rankHolder.rankNumberText.setVisibility(View.GONE);
                    rankHolder.crownIcon.setVisibility(View.VISIBLE);
                    rankHolder.rankBadge.setVisibility(View.VISIBLE);
                    rankHolder.rankBadge.setBackgroundResource(ResourceIds.DrawableIds.rank_badge_second);
                }else if (position==3){
                    rankHolder.rankNumberText.setVisibility(View.GONE);
                    rankHolder.crownIcon.setVisibility(View.VISIBLE);
                    rankHolder.rankBadge.setVisibility(View.VISIBLE);
                    rankHolder.rankBadge.setBackgroundResource(ResourceIds.DrawableIds.rank_badge_third);
                }else {
                    rankHolder.rankBadge.setVisibility(View.GONE);
                    rankHolder.crownIcon.setVisibility(View.GONE);
                    rankHolder.rankNumberText.setVisibility(View.VISIBLE);
                    // Past third place, the shown number comes from getRankNoName rather than the
                    // position, so it may differ from the row index.
                    rankHolder.rankNumberText.setText(rankInfo.getRankNoName());
                }
                rankHolder.dividerView.setVisibility(View.GONE);
            } else if (holder instanceof HeaderViewHolder){
                HeaderViewHolder headerViewHolder=(HeaderViewHolder) holder;
                headerViewHolder.labelText.setVisibility(View.GONE);
                headerViewHolder.messageText.setText(SdkRuntime.getContext().getString(ResourceIds.StringIds.overlord_this_week_rank_score_header));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return viewType==0?new RankViewHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(ResourceIds.LayoutIds.item_overlord_rank,parent,false))
                    :new HeaderViewHolder(LayoutInflater.from(SdkRuntime.getContext()).inflate(ResourceIds.LayoutIds.item_overlord_rank_header,parent,false));
        }
    }

    /**
     * Holds one rank row's views. Its container draws a 0.5 dp divider in the divider color
     * between each pair of children; SHOW_DIVIDER_MIDDLE puts dividers only between children, not
     * at the ends.
     */
    static class RankViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView rankBadge;
        private TextView rankNumberText;
        private ImageView crownIcon;
        private TextView nameText;
        private TextView scoreText;
        private View dividerView;

        public RankViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds.ViewIds.layout_rank_container);
            rankBadge =itemView.findViewById(ResourceIds.ViewIds.iv_rank_badge);
            rankNumberText = itemView.findViewById(ResourceIds.ViewIds.tv_rank_number);
            crownIcon = itemView.findViewById(ResourceIds.ViewIds.iv_rank_crown);
            nameText = itemView.findViewById(ResourceIds.ViewIds.tv_rank_name);
            scoreText = itemView.findViewById(ResourceIds.ViewIds.tv_rank_score);
            dividerView=itemView.findViewById(ResourceIds.ViewIds.view_rank_divider);
            container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            container.setDividerDrawable(DrawableUtil.solidWithWidth(container.getContext().getResources().getColor(ResourceIds.ColorRes.divider_line), DeviceInfo.dpToPx(0.5f)));

        }
    }

    /**
     * Holds the header row's views. It reuses the rank row's name and score ids for the label and
     * message columns, and gets the same middle dividers as RankViewHolder.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView labelText;
        private TextView messageText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds.ViewIds.layout_rank_container);
            labelText = itemView.findViewById(ResourceIds.ViewIds.tv_rank_name);
            messageText = itemView.findViewById(ResourceIds.ViewIds.tv_rank_score);
            container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            container.setDividerDrawable(DrawableUtil.solidWithWidth(container.getContext().getResources().getColor(ResourceIds.ColorRes.divider_line), DeviceInfo.dpToPx(0.5f)));

        }
    }
}
