/*
 * Base activity for paged lists. After the title bar is set up, onCreate builds a
 * LayoutManagerFactory helper that wires together the RecyclerView, adapter, refresh layout,
 * header, empty view and presenter. Unless a subclass turns it off, the helper then requests the
 * first page. The ListView callbacks that the presenter invokes are forwarded to this helper and
 * ignored while it is still null. The hook methods are read once, during initListViews.
 */
package com.tallerel.sdk.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.sdk.config.LayoutManagerFactory;
import com.tallerel.sdk.util.ResourceIds;

import java.util.List;

/**
 * 带列表界面的Activity基类
 */
public abstract class BaseListActivity<P extends ListPresenter, M>
        extends BaseTitleActivity<P> implements ListPresenter.ListView<M> {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected LayoutManagerFactory<M> listHelper;
    protected BaseRecyclerAdapter adapter;

    protected boolean shouldAutoLoad() {
        return true;
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected String getEmptyTips() {
        return null;
    }

    protected View getHeaderView() {
        return null;
    }

    protected View getEmptyView() {
        return null;
    }

    protected abstract BaseRecyclerAdapter createAdapter();

    protected RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerFactory.createLinearLayoutManager(true);
    }

    @Override
    public void onItemClicked(int position, M m) {

    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.listActivity;
    }

    protected void initListViews() {
        recyclerView = findViewById(ResourceIds.ViewIds.recyclerView);
        refreshLayout = findViewById(ResourceIds.ViewIds.refreshLayout);
        adapter = createAdapter();
        String emptyText = getString(ResourceIds.StringIds.emptyTips);
        // The presenter comes from the base activity and must already exist here. The empty hint
        // joins any subclass tip with the shared default string.
        listHelper = LayoutManagerFactory.create(this, this, mPresenter, recyclerView)
                .configureRecyclerView(this.createLayoutManager(), getItemDecoration())
                .bindAdapter(adapter, isRefreshEnabled(), isLoadMoreEnabled())
                .setRefreshLayout(refreshLayout)
                .addHeaderView(getHeaderView())
                .setEmptyView(getEmptyView())
                .setEmptyTips(TextUtil.join(getEmptyTips(), emptyText));

        // When auto-load is off, no data is requested until something calls
        // listHelper.loadNextPage.
        if (shouldAutoLoad()) {
            listHelper.loadNextPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs the title-bar setup first, and only then are the list views looked
        // up.
        super.onCreate(savedInstanceState);

        initListViews();
    }

    @Override
    public void addData(List<M> items, boolean canLoadMore) {
        // Results that arrive before initListViews has run are dropped instead of failing on a
        // null helper.
        if (listHelper != null) {
            listHelper.appendData(items, canLoadMore);
        }
    }

    @Override
    public void setData(List<M> items, boolean canLoadMore) {
        if (listHelper != null) {
            listHelper.setData(items, canLoadMore);
        }
    }

    @Override
    public void showRefreshing() {
        if (listHelper != null) {
            listHelper.showRefreshing();
        }
    }

    @Override
    public void showEmpty() {
        if (listHelper != null) {
            listHelper.showEmptyHint();
        }
    }

    @Override
    public void onLoadFailed(int type) {
        if (listHelper != null) {
            listHelper.onPageError(type);
        }
    }
}
