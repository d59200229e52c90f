/*
 * Wires a RecyclerView list page: a SwipeRefreshLayout, a BaseRecyclerAdapter with load-more
 * paging, item clicks forwarded to the ListView, and error, empty and no-more-data states driven
 * by a ListPresenter. Callers chain setters after create, and bindAdapter must run before
 * addHeaderView, addFooterView and setFooterText because it creates the ListLoadHelper they use.
 * Results come back through setData for a full refresh and appendData for a further page. Both
 * first call resetLoadState to hide the retry button and empty view, enable pull-to-refresh and
 * set the no-more-data flag.
 */
package com.tallerel.sdk.config;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.widget.recycler.ListLoadHelper;
import com.tallerel.sdk.ui.widget.recycler.LoadMoreManager;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class LayoutManagerFactory<M> {
    private BaseRecyclerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListLoadHelper loadMoreHelper;
    private ButtonHelper buttonHelper;
    private ListPresenter.ListView listView;
    private ListPresenter presenter;
    private View emptyView;
    private String emptyTips;

    // Requests a page only while the adapter holds no items, which covers the first load and a
    // retry after a failed first page; once items exist it does nothing.
    public LayoutManagerFactory loadNextPage() {
        if (presenter != null && adapter != null && adapter.getItemCount() == 0) {
            presenter.loadPage(adapter.getNextPageIndex());
        }
        return this;
    }

    private Context context;

    public LayoutManagerFactory(Context context, ListPresenter.ListView listView, ListPresenter presenter, RecyclerView recyclerView) {
        this.context = context;
        this.listView = listView;
        this.presenter = presenter;
        this.recyclerView = recyclerView;
        // ButtonHelper is built on the RecyclerView here, so the retry button and hint work even
        // before an adapter is bound.
        buttonHelper = new ButtonHelper(recyclerView);
    }

    /**
     * 刷新一页数据
     */
    public void setData(List<M> data, boolean nextPageExist) {
        resetLoadState(nextPageExist);
        if (adapter != null) {
            // refreshAllData replaces the list, and refreshing is then stopped, ending a spinner
            // started by a pull or by showRefreshing.
            adapter.refreshAllData(data);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public static LayoutManagerFactory create(Context context, ListPresenter.ListView listView, ListPresenter presenter, RecyclerView recyclerView) {
        return new LayoutManagerFactory(context, listView, presenter, recyclerView);
    }

    public LayoutManagerFactory setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            this.refreshLayout = refreshLayout;
            // Pull-to-refresh stays disabled until resetLoadState runs with the first page of
            // data, so an unloaded list cannot be pulled.
            refreshLayout.setEnabled(false);
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light, android.R.color.holo_purple);
            // The spinner travels from 0 to 250 pixels below the top.
            refreshLayout.setProgressViewOffset(false, 0, 250);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    if (presenter != null) {
                        // A pull reloads through presenter.loadCache, not loadPage.
                        presenter.loadCache();
                    }
                }
            });
        }
        return this;
    }

    public LayoutManagerFactory configureRecyclerView(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decor) {
        // Nothing happens without a RecyclerView or context, and a null layout manager or
        // decoration is skipped on its own; each call adds another decoration, so repeated calls
        // stack them.
        if (recyclerView != null && context != null) {
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
            if (decor != null) {
                recyclerView.addItemDecoration(decor);
            }
        }
        return this;
    }

    public LayoutManagerFactory bindAdapter(final BaseRecyclerAdapter adapter, boolean autoLoadMore, boolean preload) {
        // The default listener asks the presenter for adapter.getNextPageIndex, so the adapter
        // decides which page comes next.
        return this.bindAdapter(adapter, new ListLoadHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore(ListLoadHelper.LoadMoreEvent event) {
                if (presenter != null) {
                    presenter.loadPage(adapter.getNextPageIndex());
                }
            }
        }, autoLoadMore, preload);
    }

    public LayoutManagerFactory bindAdapter(final BaseRecyclerAdapter adapter, ListLoadHelper.OnLoadMoreListener listener, boolean autoLoadMore, boolean preload) {
        if (recyclerView != null && adapter != null) {
            this.adapter = adapter;
            LoadMoreManager loadMoreManager = LoadMoreManager.create(adapter);
            // Without autoLoadMore, load-more stays disabled and no listener is set, so paging
            // must be started by the caller; preload is applied either way.
            if (autoLoadMore) {
                loadMoreManager.setLoadMoreEnabled(true);
                loadMoreManager.setOnLoadMoreListener(listener);
            }
            loadMoreManager.setPreload(preload);
            // The helper returned by attachTo is kept for header, footer, footer text and
            // no-more-data updates; if recyclerView or adapter is null, nothing is set up and
            // those methods do nothing.
            loadMoreHelper = loadMoreManager.attachTo(recyclerView);
            adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<M>() {
                @Override
                public void onItemClicked(int position, M model) {
                    if (listView != null) {
                        listView.onItemClicked(position, model);
                    }
                }
            });
        }
        return this;
    }

    public LayoutManagerFactory addHeaderView(View view) {
        if (loadMoreHelper != null && view != null) {
            loadMoreHelper.addHeaderView(view);
        }
        return this;
    }

    public LayoutManagerFactory addFooterView(View view) {
        if (loadMoreHelper != null && view != null) {
            loadMoreHelper.addFooterView(view);
        }
        return this;
    }

    public LayoutManagerFactory setFooterText(String footerText) {
        if (loadMoreHelper != null && !TextUtils.isEmpty(footerText)) {
            loadMoreHelper.setFooterText(footerText);
        }
        return this;
    }

    public void appendData(List<M> data, boolean nextPageExist) {
        resetLoadState(nextPageExist);
        if (adapter != null) {
            adapter.showMoreData(data);
        }
    }

    public void onPageError(int errorType) {
        if (buttonHelper != null) {
            // Error type 1 shows a button that retries through loadNextPage, which only reloads
            // while the list is empty; any other type marks the list as fully loaded instead.
            if (errorType == 1) {                 //显示OK按钮
                buttonHelper.showOkButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutManagerFactory.this.loadNextPage();
                    }
                });
            } else {               //显示已经全部加载
                if (loadMoreHelper != null) {
                    loadMoreHelper.setNoMoreData(true);
                }
            }
        }
    }

    private void resetLoadState(boolean nextPageExist) {
        if (buttonHelper != null) {             //移除OK按钮
            buttonHelper.hide();
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {            //启用下拉刷新
            refreshLayout.setEnabled(true);
        }
        if (loadMoreHelper != null) {         //设置全部已加载标记
            // nextPageExist false sets no-more-data so load-more stops, and true clears a flag
            // left by an earlier page or error.
            loadMoreHelper.setNoMoreData(!nextPageExist);
        }
    }

    public void showRefreshError() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // A refresh failure stops the spinner and toasts refreshFailed, leaving the list and its
        // state as they were.
        ToastUtil.show(ResourceIds.StringIds.refreshFailed);
    }

    public LayoutManagerFactory setEmptyView(View view) {
        this.emptyView = view;
        return this;
    }

    public LayoutManagerFactory setEmptyTips(String tips) {
        this.emptyTips = tips;
        return this;
    }

    public void showRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void showEmptyHint() {
        // An empty view set by the page replaces the hint; set tips replace the default text.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (buttonHelper != null) {
            buttonHelper.showHint(!TextUtils.isEmpty(emptyTips) ? emptyTips : context != null ? context.getString(ResourceIds.StringIds.emptyHint) : "");
        }
    }

    public static int getLayoutId() {
        return ResourceIds.LayoutIds.listLayout;
    }

    /**
     * 创建线性布局器
     *
     * @param verticalOrientation true  垂直分布  否则 水平分布
     */
    public static RecyclerView.LayoutManager createLinearLayoutManager(boolean verticalOrientation) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(SdkRuntime.getContext());
        layoutManager.setOrientation(verticalOrientation ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
        return layoutManager;
    }

    /**
     * 创建网格布局，头尾视图占满一行
     *
     * @param spanCount 数量
     */
    public static RecyclerView.LayoutManager createGridLayoutManager(final RecyclerView recyclerView, final int spanCount) {
        if (recyclerView != null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(SdkRuntime.getContext(), spanCount);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = recyclerView.getAdapter().getItemViewType(position);
                    // Items of view type -2 or -3 take all spanCount columns and the rest take
                    // one, so with spanCount 3 such an item sits alone in its row while three
                    // ordinary items share one. The adapter is read at layout time, so one must be
                    // set before the grid lays out.
                    if (itemViewType == -2 || itemViewType == -3) {
                        return spanCount;
                    }
                    return 1;
                }
            });
            return gridLayoutManager;
        }
        return null;
    }
}
