/*
 * Vertical list widget that subclasses customize by overriding the factory methods for the layout
 * manager, the divider and the adapter. Both constructors run initView, which installs these in
 * that order and registers this view as the adapter's item click listener, so item clicks come
 * back to this class's OnItemClickListener implementation. onMeasure lets the list grow to its
 * full content height, and setDatas hands new models to the adapter.
 */
package com.tallerel.sdk.ui.widget.container;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.widget.decoration.DividerItemDecoration2;

import java.util.ArrayList;

/**
 * 阶梯式视图的抽象类，做了一般性的处理。子视图通过继承本类来实现定制化。
 *
 * @param <M> 阶梯面板的数据类型
 * @param <VH> 阶梯面板的内部视图
 */
public abstract class ItemCollectionView<M, VH extends RecyclerView.ViewHolder> extends RecyclerView implements BaseRecyclerAdapter.OnItemClickListener<M> {
    private BaseRecyclerAdapter adapter;

    public ItemCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs during construction, so subclass overrides of the factory methods execute before the
     * subclass's own field initializers and must not rely on those fields.
     */
    private void initView() {
        // 关闭nested scroll
        setNestedScrollingEnabled(false);

        // 设置布局管理器
        setLayoutManager(createLayoutManager());

        // 设置分割样式
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
        if (itemDecoration != null) {
            addItemDecoration(itemDecoration);
        }

        // 设置适配器和适配器里面的item点击
        adapter = createAdapter();
        adapter.setItemClickListener(this);
        setAdapter(adapter);
    }

    /**
     * 创建布局管理器
     */
    protected LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        return layoutManager;
    }

    /**
     * 创建分割线
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration2(
                RecyclerView.VERTICAL,
                0,
                ContextCompat.getColor(getContext(), ResourceIds.ColorRes.divider));
    }

    protected BaseRecyclerAdapter<M, VH> createAdapter() {
        return null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Ignores the parent's height limit: Integer.MAX_VALUE >> 2 (536870911) still fits the
        // size bits of a MeasureSpec, and AT_MOST with it lets the list grow to its full content
        // height, leaving scrolling to an outer container.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, newHeightSpec);
    }

    /**
     * 设置数据。
     * @param models 数据
     */
    public void setDatas(ArrayList<M> models) {
        adapter.refreshAllData(models);
    }
}
