/*
 * Keeps model items in mDatas for a RecyclerView, maps indexes and ids to items, and tracks a page
 * counter for paged loading. Id lookups and deletes depend on subclasses overriding getItemId.
 * Click listeners are attached only through bindItemClickListener, which the default
 * onBindViewHolder calls. refreshAllData replaces the whole list and sets the page to 1, while
 * showMoreData appends a page and advances the counter. mHeaderNum only shifts the positions
 * passed to the notify calls; getItemCount returns the data size alone.
 */
package com.tallerel.framework.base;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Pages loaded: 0 before any load, 1 after refreshAllData, then one more for each non-empty
     * showMoreData.
     */
    protected int mPageIndex = 0;

    protected List<M> mDatas;
    /**
     * Count of header rows before the data; it is used only to offset notified positions.
     */
    protected int mHeaderNum;

    protected OnItemClickListener mClickListener;
    protected OnItemLongClickListener mLongClickListener;

    public BaseRecyclerAdapter() {
        mDatas = new ArrayList<M>();
    }

    public int getHeaderNum() {
        return mHeaderNum;
    }

    public void setHeaderNum(int headerNum) {
        this.mHeaderNum = headerNum;
    }

    public List<M> getDatas() {
        return mDatas;
    }

    /**
     * Null or empty lists are ignored, and nothing is reported to the RecyclerView here.
     */
    public void addDatas(List<M> datas) {
        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
        }
    }

    public void addData(M data) {
        if (data != null) {
            mDatas.add(data);
        }
    }

    /**
     * Out-of-range indexes are ignored; null data is stored as given, and no change is notified.
     */
    public void updateData(int index, M data) {
        if (mDatas != null && mDatas.size() > 0
                && index > -1 && index < mDatas.size()) {
            mDatas.set(index, data);
        }
    }

    public void deleteItemById(String uid) {
        final int index = deleteDataById(uid);
        if (index >= 0) {
            // Adapter positions are offset by the header rows, so data index 2 with 1 header is
            // position 3. The rows below are bound again, so their clicks report their new
            // positions.
            notifyItemRemoved(getHeaderNum() + index);
            notifyItemRangeChanged(getHeaderNum() + index, getItemCount() - index);
        }
    }

    /**
     * Removes only the first item whose getItemId equals uid and returns its index, or -1. With
     * the default getItemId returning null, a null uid matches the first item, since
     * TextUtils.equals treats two nulls as equal.
     */
    public int deleteDataById(String uid) {
        if (mDatas != null && mDatas.size() > 0) {
            final int N = mDatas.size();
            for (int i = 0; i < N; i++) {
                final M data = mDatas.get(i);
                if (TextUtils.equals(getItemId(data), uid)) {
                    mDatas.remove(data);
                    return i;
                }
            }
        }
        return -1;
    }

    public M getDataById(String uid) {
        final int index = getIndexById(uid);
        if (index >= 0) {
            return getDataAtIndex(index);
        }
        return null;
    }

    public int getIndexById(String uid) {
        if (mDatas != null && mDatas.size() > 0) {
            final int N = mDatas.size();
            for (int i = 0; i < N; i++) {
                final M data = mDatas.get(i);
                if (TextUtils.equals(getItemId(data), uid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Any index outside the list gives null instead of throwing, so a click on a stale position
     * passes null data to the listener.
     */
    public M getDataAtIndex(int index) {

        if (mDatas != null && index >= 0 && index < mDatas.size()) {
            return mDatas.get(index);
        }
        return null;
    }

    public int getDataIndex(M data) {
        if (data != null) {
            return mDatas.indexOf(data);
        }
        return -1;
    }

    /**
     * Returns whether an equal element was removed; the adapter is not notified.
     */
    public boolean deleteData(M data) {
        if (mDatas != null && data != null) {
            return mDatas.remove(data);
        }
        return false;
    }

    public void clearDatas() {
        if (mDatas != null) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mDatas != null) {
            return mDatas.size();
        } else {
            return 0;
        }
    }

    protected String getItemId(M data) {
        return null;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public int getNextPageIndex() {
        return mPageIndex + 1;
    }

    /**
     * clearDatas already notifies once; the second notify covers the added items. The page is set
     * to 1 even when data is null or empty.
     */
    public void refreshAllData(List<M> data) {
        clearDatas();
        addDatas(data);
        this.notifyDataSetChanged();
        mPageIndex = 1;
    }

    public void showMoreData(List<M> data) {
        // A null or empty page leaves both the list and the page counter unchanged.
        if (data != null && data.size() > 0) {
            // The new rows follow the old ones and the header rows, so with 5 items and no header
            // inserting 3 reports positions 5 to 7.
            int startIndex = getHeaderNum() + getItemCount();
            addDatas(data);
            this.notifyItemRangeInserted(startIndex, data.size());
            mPageIndex += 1;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A subclass overriding this must call super, or bindItemClickListener itself, for item
        // clicks to be wired.
        bindItemClickListener(holder, position);
    }

    protected void bindItemClickListener(VH viewHolder, int position) {
        if (mClickListener != null) {
            // The position is captured at bind time; deleteItemById binds the rows below again.
            ItemOnClickListener clickListener = new ItemOnClickListener(this, mClickListener, position);
            viewHolder.itemView.setOnClickListener(clickListener);
        }
        if (mLongClickListener != null) {
            ItemOnLongClickListener longClickListener = new ItemOnLongClickListener(this, mLongClickListener, position);
            viewHolder.itemView.setOnLongClickListener(longClickListener);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    /**
     * Looks the item up when clicked rather than when bound, so it reports whatever item sits at
     * the captured index at that moment.
     */
    protected static class ItemOnClickListener implements View.OnClickListener {

        private final BaseRecyclerAdapter mBaseRecyclerAdapter;
        private final OnItemClickListener mListener;
        private final int mPosition;

        public ItemOnClickListener(BaseRecyclerAdapter recyclerAdapter, OnItemClickListener listener, int position) {
            mBaseRecyclerAdapter = recyclerAdapter;
            mListener = listener;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClicked(mPosition, mBaseRecyclerAdapter.getDataAtIndex(mPosition));
            }
        }
    }

    protected static class ItemOnLongClickListener implements View.OnLongClickListener {

        private final BaseRecyclerAdapter mBaseRecyclerAdapter;
        private final OnItemLongClickListener mListener;
        private final int mPosition;

        public ItemOnLongClickListener(BaseRecyclerAdapter recyclerAdapter, OnItemLongClickListener listener, int position) {
            this.mBaseRecyclerAdapter = recyclerAdapter;
            this.mListener = listener;
            this.mPosition = position;
        }


        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                // Returning true consumes the long press, so the ordinary click listener does not
                // fire for it.
                return mListener.onItemLongClicked(mPosition, mBaseRecyclerAdapter.getDataAtIndex(mPosition));
            }
            return false;
        }
    }

    /**
     * The adapter stores and calls these listeners as raw types, so M here is not checked against
     * the adapter's item type.
     */
    public interface OnItemClickListener<M> {
        void onItemClicked(int position, M data);
    }


    public interface OnItemLongClickListener<M> {
        boolean onItemLongClicked(int position, M data);
    }

}
