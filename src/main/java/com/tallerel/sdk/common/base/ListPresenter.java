/*
 * Loads list pages off the UI thread and delivers them to a ListView. loadPage and loadCache post
 * background messages. The background handler works out the lastId cursor, fetches through
 * PagedRequest, keeps the last successful result, and posts a UI message. handleUiMessage then
 * forwards that result to the view: page loads append data, the refresh path replaces it, and
 * failures report the page number or show the empty state. Subclasses supply the command, response
 * class and page size used by fetchPage.
 */
package com.tallerel.sdk.common.base;

import android.os.Message;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.common.entity.PageResult;
import com.tallerel.sdk.net.request.PagedRequest;

import java.util.List;

public abstract class ListPresenter<V extends ListPresenter.ListView,M> extends BaseWorkerPresenter<V> {
    public static final int MSG_LOAD = 8193;
    public static final int MSG_FRESH = 8194;

    public static final int MSG_SETDATA = 65537;
    public static final int MSG_SET_EMPTY = 65538;

    public static final int MSG_ADDDATA = 4099;
    public static final int MSG_LOAD_ERROR = 4100;

    public static final int MSG_SHOW_REFRESHING = 4101;


    /**
     * Written only on the background thread after a successful fetch; it supplies the cursor for
     * the next page.
     */
    private PageResult<M> cachedResult;
    public ListPresenter() {
        // No view is attached at construction; the UI handler checks mView before each callback.
        this(null);
    }


    public void loadCache() {
        sendEmptyBackgroundMessage(MSG_FRESH);
    }
    public void loadPage(int pageNo) {
        Message msg = obtainBackgroundMessage();
        msg.what = MSG_LOAD;
        msg.arg1 = pageNo;
        sendBackgroundMessage(msg);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD:
                final int pageNo = msg.arg1;

                // Only page 1 shows the refreshing indicator, and it is posted before the fetch
                // starts.
                if (pageNo == 1) {
                    sendEmptyUiMessage(MSG_SHOW_REFRESHING);
                }
                PageResult<M> result = resolveResult(false,  pageNo);

                if (result != null) {
                    Message uiMsg = obtainUiMessage();
                    uiMsg.what = MSG_ADDDATA;
                    // Every successful page, page 1 included, goes to addData; only the refresh
                    // path uses setData.
                    uiMsg.obj = convertResult(result);
                    uiMsg.sendToTarget();
                } else {

                    Message uiMsg = obtainUiMessage();
                    uiMsg.what = MSG_LOAD_ERROR;
                    // The failed page number travels in arg1 and reaches onLoadFailed.
                    uiMsg.arg1 = pageNo;
                    sendUiMessage(uiMsg);
                }


                break;
            case MSG_FRESH:
                // The refresh path always restarts from page 1 with cursor "0", and a failure
                // shows the empty state instead of an error.
                result = resolveResult(true, 1);
                if (result != null) {
                    Message uiMsg = obtainUiMessage();
                    uiMsg.what = MSG_SETDATA;
                    uiMsg.obj = convertResult(result);
                    uiMsg.sendToTarget();
                } else {
                    sendEmptyUiMessage(MSG_SET_EMPTY);
                }
                break;


        }
    }

    /**
     * 刷新或第一页时从头加载，否则从上次结果的lastId继续加载
     */
    private PageResult<M> resolveResult(boolean alwaysReadCache, int pageNo) {
        String lastId = "0";
        // Example: after page 2 cached lastId "abc", page 3 fetches with "abc". Page 1, the
        // refresh path, no cached result, or an empty cached lastId all give "0".
        if (alwaysReadCache || pageNo == 1) {
            lastId = "0";
        } else if (cachedResult != null && !TextUtils.isEmpty(cachedResult.getLastId())) {
            lastId = cachedResult.getLastId();
        }

        PageResult<M> result = fetchPage( pageNo, lastId);
        // A failed fetch keeps the earlier cache, so retrying the same page reuses the same
        // cursor.
        if (result != null) {
            cachedResult = result;
        }
        return result;
    }

    protected PageResult<M> fetchPage( int pageNo, String lastId) {
       PagedRequest request = new PagedRequest<>().sendPagedRequest(getCmd(), pageNo, lastId, getPageSize(), getResponseClass());
       // Any unsuccessful request becomes null, which the callers treat as a failure.
       return request.isSuccess()?request.getResult():null;
    }

    protected PageResult<M> convertResult(PageResult<M> result) {
        return result;
    }


    protected Class getResponseClass(){
        return null;
    }
    protected int getCmd() {
        return 0;
    }

    public int getPageSize() {
        return 10;
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {


            case MSG_LOAD_ERROR:
                if (mView != null)
                    ((ListView) mView).onLoadFailed(msg.arg1);
                break;
            case MSG_SHOW_REFRESHING:
                if (mView != null)
                    ((ListView) mView).showRefreshing();
                break;
            case MSG_ADDDATA:
                // hasNext is true only when getHasNext() is exactly 1; any other value ends
                // paging.
                if (mView != null && msg.obj instanceof PageResult) {
                    PageResult<M> result = (PageResult<M>) msg.obj;
                        ((ListView) mView).addData(result.getList(), result.getHasNext() == 1);
                }
                break;
            case MSG_SETDATA:
                if (mView != null && msg.obj instanceof PageResult) {
                    PageResult<M> result = (PageResult<M>) msg.obj;
                    ((ListView) mView).setData(result.getList(), result.getHasNext() == 1);
                }

                break;
            case MSG_SET_EMPTY:
                // The null check drops updates that arrive after the view has been detached.
                if (mView != null) {
                    ((ListView) mView).showEmpty();
                }
                break;


                default:
                    break;
        }
    }

    public interface ListView<M> {
        void setData(List<M> list, boolean hasNext);
        void showRefreshing();
        void addData(List<M> list, boolean hasNext);
        void onLoadFailed(int page);
        void showEmpty();
        void onItemClicked(int position,M m);
    }

    public ListPresenter(V view) {
        super(view);
    }
}
