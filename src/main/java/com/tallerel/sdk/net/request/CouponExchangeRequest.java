/*
 * Exchanges coupons as a cmd 302 paged request whose entries parse as CouponInfo. Username, the
 * token after RSAUtil.getRASEncrypt, and money go into PagedRequest's params before
 * sendPagedRequest adds the paging fields and sends.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.common.entity.CouponInfo;

public class CouponExchangeRequest extends PagedRequest<CouponInfo> {

    public CouponExchangeRequest exchangeCoupon(String username, String token, int money, int page, String lastid, int pagesize) {
        putParam("username", username);
        putParam("token", RSAUtil.getRASEncrypt(token));
        putParam("money", money);
        return (CouponExchangeRequest) super.sendPagedRequest(302, page, lastid, pagesize, CouponInfo.class);
    }
}
