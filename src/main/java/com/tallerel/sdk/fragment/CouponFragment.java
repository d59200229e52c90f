/*
 * Shows one tab's coupon list and runs the share flow for a coupon. The adapter raises
 * onCouponShared with an id, and the fragment turns that id into a CouponInfo and hands it to
 * CouponSharePresenter. The presenter reports back through showLoading, onShareSuccess or
 * onShareFailed, while a modal progress dialog built in onCreate covers that round trip. The
 * resumed flag, kept by onPause and onResume, decides whether a finished share is held in
 * pendingCoupon and pendingRefresh until the next resume. onCouponIndexLoaded passes a count to
 * the hosting CouponActivity's tab badges.
 */
package com.tallerel.sdk.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tallerel.framework.base.BaseMvpFragment;
import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.sdk.common.base.BaseListFragment;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.presenter.CouponSharePresenter;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.activity.CouponActivity;
import com.tallerel.sdk.adapter.CouponAdapter;

public class CouponFragment extends BaseListFragment<CouponSharePresenter,CouponInfo> implements CouponSharePresenter.CouponShareView{

    /**
     * Built once in onCreate and made non-cancelable, so it closes only through onShareFailed or
     * the delayed runnable in onShareSuccess.
     */
    private ProgressDialog progressDialog;

    /**
     * True between onResume and onPause; the delayed share success reads it.
     */
    private boolean resumed;

    private boolean pendingRefresh;

    /**
     * Set together with pendingRefresh, and only by a share success that arrives while paused;
     * onResume clears both.
     */
    private CouponInfo pendingCoupon;

    /**
     * Which tab this instance lists, taken from the "type" argument that newInstance writes; 0
     * when the argument is absent.
     */
    private int couponType;

    @Override
    public void onCouponShared(String id) {
        // An id the adapter does not hold gives null, and the share request is then skipped
        // silently.
        CouponInfo coupon = ((CouponAdapter)adapter).getDataById(id);
        if (coupon != null) {
            mPresenter.shareCoupon(coupon);
        }
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.fragment_coupon;
    }

    @Override
    public CouponSharePresenter initPresenter() {
        return new CouponSharePresenter(this,couponType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; initPresenter and createAdapter both take couponType, so it
        // has to be set before either is called.
        couponType = getArguments().getInt("type", 0);
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(getActivity());
        String s1 = getActivity().getString(ResourceIds.StringIds.share_progress_prefix);
        String s2 = getActivity().getString(ResourceIds.StringIds.share_progress_suffix);
        // The dialog text is the prefix and suffix strings joined by TextUtil.join.
        progressDialog.setMessage(TextUtil.join(s1, s2));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Drop the share result kept while the fragment was paused
        if (pendingRefresh && pendingCoupon != null) {
            pendingRefresh = false;
            pendingCoupon = null;
        }
    }

    @Override
    public void showLoading() {
        progressDialog.show();
    }

    @Override
    public void onShareFailed() {
        progressDialog.dismiss();
        showToast(ResourceIds.StringIds.share_failed);
    }

    @Override
    public void onCouponIndexLoaded(int index, int type) {
        if(AppUtil.isFragmentAlive(this)){
            // The type picks the badge: 0 sets the first tab, 1 the second and 2 the third; any
            // other value changes nothing. The cast requires the host to be a CouponActivity.
            switch (type){
                case 0:
                    ((CouponActivity)getActivity()).setFirstTabBadge(index);
                    break;
                case 1:
                    ((CouponActivity)getActivity()).setSecondTabBadge(index);
                    break;
                case 2:
                    ((CouponActivity)getActivity()).setThirdTabBadge(index);
                    break;
            }
        }
    }

    public static Fragment newInstance(int index) {
        // The type travels in the arguments, so it is still there when the fragment is recreated
        // from saved state.
        BaseMvpFragment<CouponSharePresenter> fragment = new CouponFragment();
        Bundle args = new Bundle();
        args.putInt("type", index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new CouponAdapter(couponType);
    }

    @Override
    public void onShareSuccess(CouponInfo couponInfo) {
        final CouponInfo info = couponInfo;
        if (getView() != null) {
            // Runs 3000 ms later on the UI thread through the view's handler; when there is no
            // view, nothing is scheduled.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // Success is announced app-wide with this action string through BroadcastUtil.
                    Intent intent = new Intent("com.tallerel.sdk.SHARE_COUPON_TASK_FEEDBACK_SUCCESS");
                    BroadcastUtil.sendBroadcast(intent);
                    if (!resumed) {
                        // Remember the shared coupon until the fragment is resumed
                        pendingCoupon = info;
                        pendingRefresh = true;
                    }
                }
            }, 3000);
        }
    }
}
