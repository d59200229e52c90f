/*
 * Maps adapter positions in the order headers, inner items, footers and, if enabled, one load-more
 * row. Headers and footers get negative view types derived from their index, so onCreateViewHolder
 * can return the stored View, while all other types and positions go to the inner adapter. The
 * loading flag is cleared when the inner adapter reports a full change or inserted rows, or when
 * setNoMoreData is called.
 */
package com.tallerel.sdk.ui.widget.recycler;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter with header rows, footer rows and, when loading more is on, a last row that
 * shows the footer text once all data is loaded. The list adapter counts its rows after the
 * headers (setHeaderNum), so its own change notifications are passed on as they are.
 */
public class ListLoadHelper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types count down from -10000 and footer types from -20000, so the inner adapter's
     * view types must stay above -10000, and more than 10000 headers would run into the footer
     * range.
     */
    private static final int TYPE_HEADER = -10000;
    private static final int TYPE_FOOTER = -20000;
    private static final int TYPE_LOAD_MORE = -30000;

    private final BaseRecyclerAdapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final boolean loadMoreEnabled;
    private String footerText;
    private boolean noMoreData;
    /**
     * Package-visible and set outside this class; while it is true, canLoadMore returns false, so
     * a second load cannot start.
     */
    boolean loading;

    public interface OnLoadMoreListener {
        void onLoadMore(LoadMoreEvent event);
    }

    /**
     * Handed to the listener when the end of the list is reached.
     */
    public static class LoadMoreEvent {
    }

    ListLoadHelper(BaseRecyclerAdapter inner, boolean loadMoreEnabled) {
        this.inner = inner;
        this.loadMoreEnabled = loadMoreEnabled;
        // A full change or inserted rows mark the load as finished; removals and range changes
        // leave loading as it is. Positions pass on unchanged, which relies on the inner adapter
        // already counting the headers.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loading = false;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                loading = false;
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // The inner adapter is told the header count, so the positions it reports already include
        // the headers.
        inner.setHeaderNum(headers.size());
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
        notifyDataSetChanged();
    }

    /**
     * Clearing loading here also ends a load that returned no rows, so the row is redrawn with the
     * footer text.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * Loading more is allowed only when it is enabled, more data is expected and no load is
     * running.
     */
    boolean canLoadMore() {
        return loadMoreEnabled && !noMoreData && !loading;
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers, 10 items, 1 footer and load-more enabled give 14 rows.
        return headers.size() + inner.getItemCount() + footers.size() + (loadMoreEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Header 0 gets -10000, header 1 gets -10001, and so on.
            return TYPE_HEADER - position;
        }
        int index = position - headers.size();
        if (index < inner.getItemCount()) {
            return inner.getItemViewType(index);
        }
        index -= inner.getItemCount();
        // Past the footers, only the load-more row remains; with 1 footer, index 0 gives -20000
        // and index 1 gives TYPE_LOAD_MORE.
        return index < footers.size() ? TYPE_FOOTER - index : TYPE_LOAD_MORE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The check order matters: -30000 also satisfies both <= comparisons below, so the
        // load-more type is tested first, then footers, then headers.
        if (viewType == TYPE_LOAD_MORE) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = text;
        } else if (viewType <= TYPE_FOOTER) {
            // Undoes the type encoding: type -20001 gives footer index 1.
            view = footers.get(TYPE_FOOTER - viewType);
        } else if (viewType <= TYPE_HEADER) {
            view = headers.get(TYPE_HEADER - viewType);
        } else {
            return inner.onCreateViewHolder(parent, viewType);
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the stored
        // View.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only inner positions are bound through the inner adapter, with the header offset
        // removed; header and footer Views arrive already built.
        int index = position - headers.size();
        if (index >= 0 && index < inner.getItemCount()) {
            inner.onBindViewHolder(holder, index);
        } else if (getItemViewType(position) == TYPE_LOAD_MORE) {
            ((TextView) holder.itemView).setText(noMoreData && footerText != null ? footerText : "");
        }
    }
}
