/*
 * Base linear layout for list screens. It offers the same overridable hooks and ListView
 * forwarding as the list activity and float fragment, but builds no helper itself. listHelper
 * stays null until a subclass creates it, and until then every presenter callback is silently
 * ignored.
 */
package com.tallerel.sdk.common.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.sdk.config.LayoutManagerFactory;

import java.util.List;

/**
 * 带列表的布局的基类
 */
public abstract class BaseListLinearLayout<P extends ListPresenter, M>
        extends BaseMvpLinearLayout<P> implements ListPresenter.ListView<M> {

    protected LayoutManagerFactory<M> listHelper;

    protected BaseListLinearLayout(Context context) {
        super(context);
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

    protected RecyclerView.LayoutManager getLayoutManager() {
        return LayoutManagerFactory.createLinearLayoutManager(true);
    }

    /**
     * Returns the shared list layout id. This class does not inflate it.
     */
    protected int getLayoutResId() {
        return LayoutManagerFactory.getLayoutId();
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

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void onItemClicked(int position, M m) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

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
