/*
 * Shows a pushed message from the "pushinfo" extra as a dialog with HTML content and one button.
 * For each push type it remembers the acknowledged id, so the same push is skipped later unless
 * its display mode is 2. A forced push (force type 1) blocks back and outside touches, and its
 * button records the id, closes every activity and kills the process. Otherwise the button closes
 * the dialog and then records the id.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.entity.PushInfo;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.presenter.SmsVerifyPresenter;

public class MessageActivity extends BaseDialogActivity {

    private TextView messageText;
    /**
     * Read from the "pushinfo" extra; when it is null, onCreate finishes the activity.
     */
    private PushInfo pushInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing intent or extra leaves pushInfo null. super.onCreate is still called before
        // finish, because Android requires it in every onCreate.
        if (getIntent() != null) {
            pushInfo = getIntent().getParcelableExtra("pushinfo");
        }
        if (pushInfo == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        bindPushInfo(pushInfo);
        super.onCreate(savedInstanceState);
        int pushType = pushInfo.getType();
        int pushId = pushInfo.getPushId();
        // Mode 2 always shows. Otherwise the id is compared with the stored id for its type: type
        // 1 uses the text id, type 2 the app id, and any other type the update id. For example, a
        // type 1 push with id 7 closes at once when the stored text id is 7.
        if (pushInfo.getDisplayMode() != 2) {
            boolean isMsgShow = false;
            if (pushType == 1) {
                isMsgShow = ConfigManager.getInstance().getTextPushMsgId() == pushId;
            } else if (pushType == 2) {
                isMsgShow = ConfigManager.getInstance().getAppPushMsgId() == pushId;
            } else {
                isMsgShow = ConfigManager.getInstance().getUpdatePushMsgId() == pushId;
            }
            if (isMsgShow) {
                finish();
                return;
            }
        }
        messageText = findViewById(ViewIds.message_text);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        // The text size is fixed at 16dp. Html.fromHtml renders the content markup, and
        // LinkMovementMethod makes its links tappable.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageText.setText(Html.fromHtml(pushInfo.getContent()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed for forced pushes, so the button is the only way out.
        if (keyCode == KeyEvent.KEYCODE_BACK && pushInfo.getForceType() == 1) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected View createCustomView() {
        return View.inflate(this, LayoutIds.activity_message, null);
    }

    @Override
    public SmsVerifyPresenter initPresenter() {
        return null;
    }

    private void bindPushInfo(PushInfo pushInfo) {
        final int pushType = pushInfo.getType();
        final int pushId = pushInfo.getPushId();
        String title = pushInfo.getTitle();
        String content = pushInfo.getContent();
        if (pushInfo.getForceType() == 1) {
            setFinishOnTouchOutside(false);
            setPositiveButton(getString(StringIds.push_force_button), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the id, then closes all activities and kills the process.
                    applyPushAction(pushType, pushId);
                    finish();
                    AppUtil.finishAllActivities();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else {
            setPositiveButton(getString(StringIds.push_normal_button), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes first, then records the id so that onCreate skips this push next
                    // time.
                    finish();
                    applyPushAction(pushType, pushId);
                }
            });
        }
    }

    private void applyPushAction(int pushType, int pushId) {
        // Stores pushId in the slot for its type; types other than 1, 2 and 3 store nothing.
        if (pushType == 1) {
            ConfigManager.getInstance().setTextPushMsgId(pushId);
        } else if (pushType == 2) {
            ConfigManager.getInstance().setAppPushMsgId(pushId);
        } else if (pushType == 3) {
            ConfigManager.getInstance().setUpdatePushMsgId(pushId);
        }
    }
}
