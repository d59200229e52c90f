/*
 * Loads pages of the signed-in user's coupons, filtered by the status fixed at construction. It
 * overrides ListPresenter's fetchPage with a CouponExchangeRequest and declares CouponInfo as the
 * response type.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.common.entity.PageResult;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.net.request.CouponExchangeRequest;

public class CouponPresenter extends ListPresenter<CouponPresenter.CouponView, CouponInfo> {

    private int couponStatus;

    public CouponPresenter(CouponView view, int couponStatus) {
        super(view);
        this.couponStatus = couponStatus;
    }

    @Override
    protected PageResult<CouponInfo> fetchPage(int pageNum, String lastId) {
        // The user id and token are read from UserManager on every page fetch, so each page uses
        // the session that is current when it is requested.
        CouponExchangeRequest exchangeRequest = new CouponExchangeRequest().exchangeCoupon(
                UserManager.getUserId(),
                UserManager.getToken(),
                couponStatus,
                pageNum,
                lastId,
                getPageSize());
        if (exchangeRequest != null && exchangeRequest.isSuccess()) {
            return exchangeRequest.getResult();
        }
        // Null is returned both for a missing request object and for a failed one, so the caller
        // cannot tell the two cases apart.
        return null;
    }

    @Override
    protected Class getResponseClass() {
        return CouponInfo.class;
    }

    public interface CouponView extends ListPresenter.ListView<CouponInfo> {

    }
}
