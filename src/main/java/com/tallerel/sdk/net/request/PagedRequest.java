/*
 * Base for paged list requests. Subclasses put extra fields with putParam, then sendPagedRequest
 * adds cmd, page, lastid and pagesize to the same params table, appends it to the request list and
 * sends. The reply for that cmd goes through PageResult.parse with the remembered entity class and
 * is stored as result. handleCode fails the request only for error codes on its own cmd.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.entity.PageResult;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class PagedRequest<M> extends ApiResponsePackage {
    /**
     * These are fields, not locals, so putParam can fill params before sendPagedRequest runs.
     */
    private final ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
    private final Hashtable<String, Object> params = new Hashtable<String, Object>();
    private int cmd;
    private Class entityClass;
    private PageResult<M> result;

    public PagedRequest sendPagedRequest(int cmd, int page, String id, int pagesize, Class entityClass) {
        this.cmd = cmd;
        this.entityClass = entityClass;
        params.put("cmd", cmd);
        params.put("page", page);
        params.put("lastid", id);
        params.put("pagesize", pagesize);
        requestList.add(params);

        sendRequest(new PagedUrlProvider(), requestList);
        return this;
    }

    public PageResult<M> getResult() {
        return result;
    }

    class PagedUrlProvider extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }

    protected void putParam(String key, Object value) {
        params.put(key, value);
    }

    @Override
    protected boolean onSuccess(int cmd, String json, String msg) {
        // Callbacks for another cmd, or with an empty body, go to onResponseError, which does
        // nothing here. True is still returned.
        if (cmd == this.cmd && !TextUtils.isEmpty(json)) {
            PageResult result = PageResult.parse(json, entityClass);
            setResult(result);
            setSuccess(true);
        } else {
            onResponseError(cmd, json, msg);
        }
        return true;
    }

    @Override
    protected boolean handleCode(int respCmd, int code, String respMsg) {
        // An error for this request's cmd stores the message, clears success and returns false.
        // Errors for any other cmd return true, and the code is not stored.
        if (respCmd==this.cmd){
            setMessage(respMsg);
            setSuccess(false);
            return false;
        }else {
            return true;
        }
    }

    protected void onResponseError(int cmd, String json, String msg) {
    }

    public void setResult(PageResult<M> result) {
        this.result = result;
    }
}
