/*
 * Fetches one page of gift entries with command 603, handing the paging arguments and the GiftInfo
 * type to the shared PagedRequest path.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.sdk.common.entity.GiftInfo;

public class GiftRequest2 extends PagedRequest<GiftInfo> {

    public GiftRequest2 requestGift(int currentPage, String itemId, int pageNum) {
        return (GiftRequest2)super.sendPagedRequest(603, currentPage, itemId, pageNum, GiftInfo.class);
    }
}
