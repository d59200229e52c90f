/*
 * List screen hosted inside a float window instead of an activity. The constructor inflates the
 * list layout into this view. On the first attach to a window, the LayoutManagerFactory helper is
 * built and, by default, the first page is requested. The presenter comes from the base float
 * fragment, and its attach callback starts it before the list is set up. Presenter callbacks go to
 * the helper and are ignored until the helper exists.
 */
package com.tallerel.sdk.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.config.LayoutManagerFactory;
import com.tallerel.sdk.util.ResourceIds;

import java.util.List;

/**
 * 浮窗的子界面的基类
 */
public abstract class BaseListFloatFragment<P extends ListPresenter, M>
        extends BaseMvpFloatFragment<P> implements ListPresenter.ListView<M> {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected LayoutManagerFactory<M> listHelper;
    protected BaseRecyclerAdapter adapter;

    @Override
    public void onItemClicked(int position, M m) {

    }

    /**
     * The layout is inflated in the constructor; the list is built once the view is attached, so
     * subclass overrides run after the subclass's own fields are set.
     */
    public BaseListFloatFragment(FloatWindow floatWindow, Bundle data) {
        super(floatWindow, data);

        // getLayoutResId is called from the constructor, so an override must not depend on
        // subclass fields. Inflating with this as the root adds the layout's views as children of
        // this layout.
        LayoutInflater.from(floatWindow.getContext()).inflate(getLayoutResId(), this);
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected boolean shouldAutoLoad() {
        return true;
    }

    protected String getEmptyTips() {
        return null;
    }

    protected View getEmptyView() {
        return null;
    }

    protected View getHeaderView() {
        return null;
    }

    protected abstract BaseRecyclerAdapter createAdapter();

    protected RecyclerView.LayoutManager getLayoutManager() {
        return LayoutManagerFactory.createLinearLayoutManager(true);
    }

    protected int getLayoutResId() {
        return LayoutManagerFactory.getLayoutId();
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    protected void initListViews() {
        recyclerView = findViewById(ResourceIds.ViewIds.recyclerView);
        refreshLayout = findViewById(ResourceIds.ViewIds.refreshLayout);
        adapter = createAdapter();

        // Unlike the activity version, no default text is joined in, so a null tip reaches the
        // helper unless getEmptyTips is overridden.
        listHelper = LayoutManagerFactory.create(getContext(), this, presenter, recyclerView)
                .configureRecyclerView(getLayoutManager(), getItemDecoration())
                .bindAdapter(adapter, isRefreshEnabled(), isLoadMoreEnabled())
                .setRefreshLayout(refreshLayout)
                .addHeaderView(getHeaderView())
                .setEmptyView(getEmptyView())
                .setEmptyTips(getEmptyTips());

        if (shouldAutoLoad()) {
            listHelper.loadNextPage();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Setup runs only on the first attach. Later reattachments keep the existing helper and
        // trigger no new auto-load.
        if (listHelper == null) {
            initListViews();
        }
    }

    @Override
    public void addData(List<M> items, boolean canLoadMore) {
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
