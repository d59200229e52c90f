/*
 * Base fragment for paged lists. When its view is created, it finds the RecyclerView and
 * SwipeRefreshLayout, asks the subclass for an adapter, and builds a LayoutManagerFactory helper
 * bound to this view and the presenter. It then optionally starts the first load. The presenter's
 * ListView callbacks are all forwarded to that helper, which owns the list state. The hook methods
 * are read once during view setup, so overriding them changes only views created afterwards.
 */
package com.tallerel.sdk.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallerel.framework.base.BaseMvpFragment;
import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.sdk.config.LayoutManagerFactory;
import com.tallerel.sdk.util.ResourceIds;

import java.util.List;

public abstract class BaseListFragment<P extends ListPresenter,M> extends BaseMvpFragment<P> implements ListPresenter.ListView<M> {


    protected RecyclerView recyclerView;
    protected   SwipeRefreshLayout refreshLayout;
    protected LayoutManagerFactory<M> listHelper;
    /**
     * Created anew on each view creation through createAdapter.
     */
    protected BaseRecyclerAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected void initViews(View view){
        // These ids must exist in the layout returned by getLayoutResId, which the same factory
        // supplies.
        recyclerView = view.findViewById(ResourceIds.ViewIds.recyclerView);
        refreshLayout = view.findViewById(ResourceIds.ViewIds.refreshLayout);
        adapter = createAdapter();
        String loadingText = getString(ResourceIds.StringIds.loadingText);
        // Every hook (layout manager, decoration, refresh, load-more, empty and header views,
        // title) is read here once; the footer text is the title joined with the loading string.
        listHelper = LayoutManagerFactory.create(getActivity(), this, mPresenter, recyclerView)
                .configureRecyclerView(createLayoutManager(),createItemDecoration())
                .bindAdapter(adapter,isEnableRefresh(),isEnableLoadMore())
                .setRefreshLayout(refreshLayout)
                .setEmptyView(getEmptyView())
                .addHeaderView(getHeaderView())
                .setFooterText(TextUtil.join(getTitle(),loadingText));

        // With auto load on, the first page is requested as soon as the view exists, with no user
        // gesture.
        if(isAutoLoad()){
            listHelper.loadNextPage();
        }
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    /**
     * No-op by default; subclasses override it to react to taps.
     */
    @Override
    public void onItemClicked(int position,M m) {

    }


    protected abstract BaseRecyclerAdapter createAdapter();

    protected String getTitle(){
        return null;
    }

    protected View getHeaderView(){
        return null;
    }

    /**
     * 打开页面且第一次获取数据的时候自动loading
     */
    protected boolean isAutoLoad(){
        return true;
    }

    /**
     * 是否允许下拉刷新
     */
    protected boolean isEnableRefresh(){
        return true;
    }

    /**
     * 是否允许上滑底部加载更多
     */
    protected  boolean isEnableLoadMore(){
        return true;
    }

    @Override
    public void setData(List<M> list, boolean hasNext) {
        // listHelper is null until initViews runs, so presenter callbacks that arrive earlier are
        // dropped silently.
        if(listHelper!=null){
            listHelper.setData(list, hasNext);
        }
    }

    @Override
    public void showRefreshing() {
        if(listHelper!=null)
            listHelper.showRefreshing();
    }

    @Override
    public void addData(List<M> list, boolean hasNext) {
        if(listHelper!=null)
            listHelper.appendData(list,hasNext);
    }

    /**
     * The code passed here is the page number that failed, as sent by ListPresenter.
     */
    @Override
    public void onLoadFailed(int code) {
        if(listHelper!=null)
            listHelper.onPageError(code);
    }

    @Override
    public void showEmpty() {
        if(listHelper!=null)
            listHelper.showEmptyHint();
    }

    /**
     * Default is the factory's linear layout manager; override it for grids or other layouts.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerFactory.createLinearLayoutManager(true);
    }

    protected View getEmptyView() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutManagerFactory.getLayoutId();
    }
}
