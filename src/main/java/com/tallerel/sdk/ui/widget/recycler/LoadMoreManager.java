package com.tallerel.sdk.ui.widget.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;

/**
 * Sets up a list for loading page after page: the adapter is wrapped in a ListLoadHelper and the
 * listener is called when the last row (or, with preload, one of the last three) comes into view.
 */
public class LoadMoreManager {
    private static final int PRELOAD_ROWS = 3;
    private final BaseRecyclerAdapter adapter;
    private boolean loadMoreEnabled;
    private boolean preload;
    private ListLoadHelper.OnLoadMoreListener listener;

    private LoadMoreManager(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public static LoadMoreManager create(BaseRecyclerAdapter adapter) {
        return new LoadMoreManager(adapter);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setOnLoadMoreListener(ListLoadHelper.OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public ListLoadHelper attachTo(RecyclerView recyclerView) {
        final ListLoadHelper helper = new ListLoadHelper(adapter, loadMoreEnabled && listener != null);
        recyclerView.setAdapter(helper);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // An empty list loads its first page through LayoutManagerFactory.loadNextPage (or
                // its retry button), not here: the layout's first scroll event would load it twice.
                if (!(view.getLayoutManager() instanceof LinearLayoutManager) || !helper.canLoadMore() || adapter.getItemCount() == 0) {
                    return;
                }
                int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                if (last >= helper.getItemCount() - 1 - (preload ? PRELOAD_ROWS : 0)) {
                    helper.loading = true;
                    listener.onLoadMore(new ListLoadHelper.LoadMoreEvent());
                }
            }
        });
        return helper;
    }
}
