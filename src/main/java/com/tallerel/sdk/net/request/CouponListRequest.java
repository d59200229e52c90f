/*
 * Lists coupons as a cmd 303 paged request whose entries parse as CouponInfo, with optype put into
 * params before sending.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.sdk.common.entity.CouponInfo;

public class CouponListRequest extends PagedRequest<CouponInfo> {

    public CouponListRequest loadCoupons(int page, String lastid, int pagesize, int optype) {
        putParam("optype", optype);
        return (CouponListRequest) super.sendPagedRequest(303, page, lastid, pagesize, CouponInfo.class);
    }
}
