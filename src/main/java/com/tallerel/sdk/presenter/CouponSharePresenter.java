/*
 * Lists shareable coupons for one tab, given by itemIndex, and shares a coupon through a
 * FeedbackRequest. On success, fetchPage posts the total count and the tab index to the view on
 * the UI thread before returning the page. handleBroadcast reacts to the actions added in
 * setupActions. A share-success broadcast passes its coupon id to the view, and a login or
 * share-task-feedback success reloads the list through loadCache. shareCoupon sends its request
 * through HttpClient and drops the result if the view is a Fragment that is no longer alive.
 */
package com.tallerel.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.common.entity.PageResult;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.net.request.CouponListRequest;
import com.tallerel.sdk.net.request.FeedbackRequest;
import com.tallerel.sdk.util.AppUtil;

import java.util.ArrayList;

public class CouponSharePresenter extends ListPresenter<CouponSharePresenter.CouponShareView, CouponInfo> {

    /**
     * Sent to CouponListRequest as its last argument and passed back to the view as the status
     * argument of onCouponIndexLoaded.
     */
    private int itemIndex;

    public CouponSharePresenter(CouponShareView view, int itemIndex) {
        super(view);
        this.itemIndex = itemIndex;
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (TextUtils.equals(intent.getAction(), "com.tallerel.sdk.SHARE_COUPON_SUCCESS")) {
            if (mView != null && intent != null) {
                String couponId = intent.getStringExtra("couponId");
                mView.onCouponShared(couponId);
            }
        } else if (TextUtils.equals(intent.getAction(), "com.tallerel.sdk.LOGIN_SUCCESS") ||
                TextUtils.equals(intent.getAction(), "com.tallerel.sdk.SHARE_COUPON_TASK_FEEDBACK_SUCCESS")) {
            loadCache();
        }
    }

    @Override
    protected void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // These three actions are the ones handleBroadcast checks for. An action added here
        // without a matching branch there would be ignored.
        actions.add("com.tallerel.sdk.SHARE_COUPON_SUCCESS");
        actions.add("com.tallerel.sdk.LOGIN_SUCCESS");
        actions.add("com.tallerel.sdk.SHARE_COUPON_TASK_FEEDBACK_SUCCESS");
    }

    @Override
    protected PageResult<CouponInfo> fetchPage(int pageNum, String lastId) {
        CouponListRequest couponRequest = new CouponListRequest().loadCoupons(pageNum, lastId, getPageSize(), itemIndex);
        if (couponRequest != null && couponRequest.isSuccess()) {
            // The total is copied into a final local so the Runnable can capture it. It comes from
            // the page result's getTotal, not from the number of items on this page.
            final int total = couponRequest.getResult().getTotal();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mView.onCouponIndexLoaded(total, itemIndex);
                }
            });
            return couponRequest.getResult();
        }
        return null;
    }

    public void shareCoupon(CouponInfo couponInfo) {
        mView.showLoading();
        HttpClient.execute(
                new HttpClient.RequestTask<FeedbackRequest>() {
                    @Override
                    protected FeedbackRequest doRequest() {
                        // couponInfo is captured by both anonymous classes, so it must stay
                        // effectively final. Only its share tag is sent with the request.
                        return new FeedbackRequest().submitFeedback(couponInfo.getShareTag());
                    }
                },
                new HttpClient.ResponseCallback<FeedbackRequest>() {
                    @Override
                    protected void onFinish(FeedbackRequest feedbackRequest) {
                        // A result is dropped only when the view is a Fragment that AppUtil
                        // reports as not alive. A view that is not a Fragment always receives the
                        // callback.
                        if (mView != null && mView instanceof Fragment && !AppUtil.isFragmentAlive((Fragment) mView)) {
                            return;
                        }
                        if (feedbackRequest.isSuccess()) {
                            mView.onShareSuccess(couponInfo);
                        } else {
                            mView.onShareFailed();
                        }
                    }
                });

    }

    public interface CouponShareView extends ListPresenter.ListView<CouponInfo> {

        void showLoading();

        void onShareFailed();

        void onShareSuccess(CouponInfo couponInfo);

        void onCouponShared(String couponId);

        void onCouponIndexLoaded(int total, int status);
    }
}
