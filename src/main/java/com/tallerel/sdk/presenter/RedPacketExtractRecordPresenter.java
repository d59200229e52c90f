/*
 * Pages through the extract records of the type fixed at construction. It implements
 * ListPresenter's fetchPage with a RedPacketExtractRecordRequest.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.PageResult;
import com.tallerel.sdk.common.entity.RedPacketExtractRecordInfo;
import com.tallerel.sdk.net.request.RedPacketExtractRecordRequest;

public class RedPacketExtractRecordPresenter extends ListPresenter<RedPacketExtractRecordPresenter.RedPacketExtractRecordView, RedPacketExtractRecordInfo> {

    /**
     * Passed as the first argument of every request and never changed, so one presenter always
     * serves one record type.
     */
    private int extractType;

    public RedPacketExtractRecordPresenter(RedPacketExtractRecordView view, int extractType) {
        super(view);
        this.extractType = extractType;
    }

    @Override
    protected PageResult<RedPacketExtractRecordInfo> fetchPage(int pageNum, String lastId) {
        RedPacketExtractRecordRequest extractRecordRequest = new RedPacketExtractRecordRequest().request(extractType, pageNum, lastId, getPageSize());
        if (extractRecordRequest != null && extractRecordRequest.isSuccess()) {
            // A successful request with no result becomes an empty page, so null is returned only
            // when the request object is missing or reports failure.
            if (extractRecordRequest.getResult() == null) {
                extractRecordRequest.setResult(new PageResult<>());
            }
            return extractRecordRequest.getResult();
        }
        return null;
    }

    public interface RedPacketExtractRecordView extends ListPresenter.ListView<RedPacketExtractRecordInfo> {

    }
}
