/*
 * Lists the user's gifts through BaseListActivity, with GiftPresenter as the data source. Tapping
 * an item reads the GiftInfo stored in the view's tag. State 2 copies the gift's card to the
 * clipboard, state 1 asks the presenter for the gift's detail when logged in, and other states do
 * nothing. The detail comes back through showGift, which updates the list and shows the card in a
 * dialog.
 */
package com.tallerel.sdk.ui.activity;

import android.view.View;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseListActivity;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.GiftInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.presenter.GiftPresenter;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.adapter.GiftAdapter;
import com.tallerel.sdk.dialog.TextInfoDialog;

public class MyGiftListActivity extends BaseListActivity<GiftPresenter, GiftInfo> implements GiftPresenter.GiftView {

    @Override
    protected void initListViews() {
        super.initListViews();
        setTitleText(getString(ResourceIds.StringIds.title_my_gifts));
    }

    @Override
    public GiftPresenter initPresenter() {
        return new GiftPresenter(this);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new GiftAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftInfo info = (GiftInfo) v.getTag();
                if (info != null) {
                    if (info.getState() == 2) {
                        AppUtil.copyToClipboard(info.getCard());
                        ToastUtil.show(getString(ResourceIds.StringIds.copy_success));
                    } else if (info.getState() == 1) {
                        if (UserManager.isLoggedIn()) {
                            // The presenter may not exist yet, in which case the tap is dropped.
                            if (mPresenter != null) {
                                mPresenter.loadGiftDetail(info.getGiftId());
                            }
                        } else {
                            // Empty here; a subclass can override it to react when a logged-out
                            // user taps a state-1 gift.
                            onLoginRequired();
                        }
                    }
                }
            }
        });
    }

    protected void onLoginRequired() {

    }

    @Override
    protected String getEmptyTips() {
        // Remote config picks the empty-list text: gift tip type 1 uses the alternative text, any
        // other value the default.
        return RemoteConfig.getInstance().getGiftTipType() == 1 ? getString(ResourceIds.StringIds.gift_list_empty_alt)
                : getString(ResourceIds.StringIds.gift_list_empty);
    }

    @Override
    public void showGift(GiftInfo gift) {
        if (gift != null) {
            // Replaces the list entry whose id matches the returned gift, so its new state and
            // card show before the dialog opens.
            adapter.updateData(adapter.getIndexById(gift.getGiftId()), gift);
            adapter.notifyDataSetChanged();
            TextInfoDialog dialog = new TextInfoDialog(
                    MyGiftListActivity.this, gift.getGiftName(), gift.getCard());
            dialog.show();
        }
    }
}
