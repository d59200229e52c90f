/*
 * Shows the user name and nickname of a newly allotted account, and 500 ms after opening saves a
 * screenshot of the whole window to the gallery or to a JPEG file. onCreate reads the user from
 * the "curr_userinfo" extra and closes at once if it or its nickname is missing. onResume then
 * swaps in the stored session or manager user and refreshes the identity button. Remote config
 * supplies the service QQ contact and decides whether that button shows. Entering the game needs
 * the agreement box checked; it then broadcasts ENTER_GAME and closes.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.FileUtil;
import com.tallerel.framework.utils.ImageUtil;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.util.StoragePaths;
import com.tallerel.sdk.presenter.EnterGamePresenter;

/**
 * As the presenter's EnterGameView, the dialog closes when onEnterGame is called, the same end as
 * the enter-game click.
 */
public class GetAllotAccountSuccessActivity extends BaseDialogActivity<EnterGamePresenter> implements View.OnClickListener, EnterGamePresenter.EnterGameView {
    private TextView accountView;
    private TextView nicknameView;
    private TextView copyView;
    private TextView qqView;
    private TextView modifyPwdButton;
    private TextView privacyView;
    private CheckBox agreeCheckBox;
    private TextView enterGameButton;
    private TextView actionButton;
    private TextView handlerView;
    /**
     * Set from the intent in onCreate and replaced in every onResume. The click handlers and the
     * delayed screenshot read whichever value is current at that moment.
     */
    private UserInfo userInfo;
    /**
     * Both contact fields stay null when RemoteConfig has no service info, and String.format then
     * writes them as the text "null".
     */
    private String serviceQq;
    private String serviceContact;

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            // Hands the current userInfo to the identity screen, with both flags false and an
            // empty string.
            ActivityNavigator.startIdentityCollect(userInfo, false, "", false);
        } else if (v == enterGameButton) {
            if (agreeCheckBox.isChecked()) {
                // The sub-account step runs only when UserManager holds a user, but the ENTER_GAME
                // broadcast and finish happen either way.
                if (UserManager.getUser() != null) {
                    AppUtil.handleSubAccount();
                }

                BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.ENTER_GAME"));
                finish();
            } else {
                // With the box unchecked only a toast appears and the dialog stays open.
                ToastUtil.show(getString(ResourceIds.StringIds.agreeTermsFirst));
            }
        } else if (v == modifyPwdButton) {
            Intent intent = new Intent(this, ModifyAllotPwdActivity.class);
            // The same "curr_userinfo" key this activity reads is used to pass the user on.
            intent.putExtra("curr_userinfo", userInfo);
            startActivity(intent);
        } else if (v == copyView) {
            AppUtil.openQqChat(serviceQq, serviceContact);
        } else if (v == qqView) {
            // qqView is set to GONE in onCreate, so this branch runs only if the view is later
            // made visible.
            ToastUtil.show(getString(ResourceIds.StringIds.qqCopied));
            AppUtil.copyToClipboard(serviceQq);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlerView = (TextView) findViewById(ResourceIds.ViewIds.allotTitleText);
        accountView = (TextView) findViewById(ResourceIds.ViewIds.accountText);
        nicknameView = (TextView) findViewById(ResourceIds.ViewIds.nicknameText);
        actionButton = (TextView) findViewById(ResourceIds.ViewIds.identityActionButton);
        enterGameButton = (TextView) findViewById(ResourceIds.ViewIds.enterGameButton);
        privacyView = (TextView) findViewById(ResourceIds.ViewIds.agreementText);
        modifyPwdButton = (TextView) findViewById(ResourceIds.ViewIds.modifyPwdButton);
        qqView = (TextView) findViewById(ResourceIds.ViewIds.qqText);
        copyView = (TextView) findViewById(ResourceIds.ViewIds.contactLink);
        actionButton.setOnClickListener(this);
        enterGameButton.setOnClickListener(this);
        modifyPwdButton.setOnClickListener(this);
        // Hidden, but still given a listener and text below.
        qqView.setVisibility(View.GONE);
        qqView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(ResourceIds.ViewIds.agreeCheckBox);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing must be
        // switched back on afterwards.
        copyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        copyView.getPaint().setAntiAlias(true);
        qqView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qqView.getPaint().setAntiAlias(true);
        userInfo = getIntent().getParcelableExtra("curr_userinfo");
        // Closing here, before any text or the timer is set, lets the rest of onCreate assume a
        // non-null user with a nickname.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getNickName())) {
            finish();
            return;
        }
        // Concatenating with "" turns a null name into the text "null" instead of failing.
        accountView.setText(userInfo.getUserName() + "");
        nicknameView.setText(userInfo.getNickName() + "");
        ServiceInfo serviceInfo = RemoteConfig.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            serviceQq = serviceInfo.getQqNumber();
            serviceContact = serviceInfo.getServiceContact();
        }
        // With a label of "Service" and QQ 12345, the text reads "ServiceQQ：12345".
        qqView.setText(String.format("%sQQ：%s", getString(ResourceIds.StringIds.serviceQqLabel), serviceQq));
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())) {
            // The screenshot is delayed 500 ms so the layout has been drawn and holds the account
            // text before it is captured. It is only taken when a user name is set.
            handlerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())) {
                        getViewDrawingCache(getWindow().getDecorView());
                    }
                }
            }, 500);
        }
        IdConfigInfo idConfigInfo = RemoteConfig.getInstance().getIdConfigInfo();
        // Any non-zero realNameAuthLoginAfter shows the identity button, and 0 or a missing config
        // hides it.
        boolean needIdentity = idConfigInfo != null && idConfigInfo.getRealNameAuthLoginAfter() != 0;
        actionButton.setVisibility(needIdentity ? View.VISIBLE : View.GONE);
        // Builds the agreement line from agreementCheckText and colours the agreement keyword;
        // tapping that keyword opens the agreement page.
        TextUtil.setCheckBoxText(new TextUtil.Highlight<TextView>() {
            @Override
            public TextView target() {
                return privacyView;
            }

            @Override
            public TextUtil.Keyword[] keywords() {
                return new TextUtil.Keyword[]{new TextUtil.Keyword() {
                    @Override
                    public int color() {
                        return Color.parseColor("#63cddf");
                    }

                    @Override
                    public String keyword() {
                        return getString(ResourceIds.StringIds.userAgreementKeyword);
                    }

                    @Override
                    public void onClick() {
                        ActivityNavigator.startGameWebWithTitle("https://h5.vendor.example/static/privacy/user_agree.html",
                                getString(ResourceIds.StringIds.userAgreementTitle).replace("《", "").replace("》",""));
                    }
                }};
            }

            @Override
            public String text() {
                return getString(ResourceIds.StringIds.agreementCheckText);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isVerified flag of the current user picks the store: UserSession if it is set,
        // UserManager if not. This matches how the identity screens save a user after verifying,
        // so returning from them shows the updated state.
        if (userInfo != null && userInfo.isVerified()) {
            userInfo = UserSession.getCurrentUser();
        } else {
            userInfo = UserManager.getUser();
        }
        // If onCreate closed early, userInfo is null here, and a null from the store also closes
        // the dialog.
        if (userInfo == null) {
            finish();
        } else {
            // An isIdentityReg of 1 shows the verified label and disables the button; any other
            // value offers verification.
            actionButton.setText(getString(userInfo.getIsIdentityReg() == 1 ? ResourceIds.StringIds.identityVerified : ResourceIds.StringIds.goVerify));
            actionButton.setEnabled(userInfo.getIsIdentityReg() != 1);
        }
    }

    /**
     *
     * @param view 需要截图的View
     */
    public void getViewDrawingCache(View view) {
        // Dropping the old cache first makes the capture show the current layout and not an
        // earlier frame.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // First try inserting into the system gallery. If that returns no URI, fall back to
        // writing a JPEG named after the user name under imageDir, replacing any existing file of
        // that name.
        String insertImage = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
        if (!TextUtils.isEmpty(insertImage)) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(insertImage)));
            ToastUtil.show(getString(ResourceIds.StringIds.saveToAlbumSuccess));
        } else {
            String path = StoragePaths.imageDir + userInfo.getUserName() + ".jpg";
            FileUtil.deleteFile(path);
            // A toast appears only when the file is written; a failed save gives no message.
            if (ImageUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)) {
                ToastUtil.show(String.format(getString(ResourceIds.StringIds.saveToFileSuccess), path));
            }
        }
    }

    @Override
    protected View createCustomView() {
        return android.view.View.inflate(this, ResourceIds.LayoutIds.activityGetAllotAccountSuccess, null);
    }

    @Override
    public EnterGamePresenter initPresenter() {
        // The presenter gets this activity as its view, so its enter-game callback reaches
        // onEnterGame.
        return new EnterGamePresenter(this); 
    }

    @Override
    public void onEnterGame() {
        finish();
    }
}
