/*
 * Shows a pushed message from the launching intent as a dialog activity. It picks one of three
 * handlers by the message's type string and closes at once when the message is missing or has any
 * other type. Each handler checks AppSettings for the message id and, unless showType is 2, closes
 * without showing when the id is already stored. The buttons store the id so that this check
 * suppresses later showings. Forced messages get a button that finishes every activity and kills
 * the process. Back is swallowed for forced messages, and onResume resizes the window by the SDK
 * orientation.
 */
package com.lorvetor.sdk.dialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvetor.sdk.model.MsgInfo;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.ResourceIds;

/**
 *
 * 拉取消息弹窗页
 */
public class MsgPullActivity extends AbsDialogActivity {

    /**
     * Intent extra key under which the caller puts the serializable MsgInfo that onCreate reads.
     */
    public static final String KEY_MSG_INFO = "key_msginfo";
    /**
     * Assigned in onCreate and read by the handlers, their listeners and onKeyDown. It stays null
     * when the extra is absent, which is why onKeyDown checks it.
     */
    private MsgInfo mMsgInfo;
    /**
     * The handlers write to this view right after super.onCreate, so it must already have been
     * filled through createContentView by then.
     */
    private TextView mTvMessage;

    /**
     * 文本消息处理
     */
    private void handleTextPushMessage() {
        // A text message whose id is already stored in AppSettings is closed without being shown,
        // unless showType is 2, which shows it every time. The id is stored only from the OK button
        // below, so leaving the dialog any other way lets it show again.
        final String msgId = mMsgInfo.msgId;
        if (mMsgInfo.showType != 2 &&
                AppSettings.getInstance().containsPushMsgId(msgId)) {
            finish();
            return;
        }
        setTitle(mMsgInfo.title);
        // Content is rendered as HTML, and the LinkMovementMethod on the next line makes any links
        // in it tappable.
        mTvMessage.setText(Html.fromHtml(mMsgInfo.content));
        mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        setCancelBtnVisible(false);
        // Only isForce equal to 1 counts as forced; 0 or any other value is treated as optional.
        boolean forced = mMsgInfo.isForce == 1;
        if (!forced) {
            /// 非强制消息
            setOkBtnText(getString(ResourceIds.StringRes.btnOk));
            setOkButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings.getInstance().addPushMsgId(msgId);
                }
            });
        } else {
            /// 强制消息，退出游戏
            setOkBtnText(getString(ResourceIds.StringRes.btnExitGame));
            setOkButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings.getInstance().addPushMsgId(msgId);
                    AppUtils.finishAllActivities();
                    // The id is stored before the process dies. The text handler has no forced
                    // bypass of the stored-id check, so a forced text message is not shown again
                    // unless showType is 2.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    /**
     * 打开app消息处理
     */
    private void handleAppPushMessage() {
        final String msgId = mMsgInfo.msgId;
        int mode = mMsgInfo.showType;
        String packageName = mMsgInfo.packageName;
        // An app message closes whenever its package is already installed, whatever showType says.
        // Otherwise the same stored-id rule as the text handler applies.
        if (AppUtils.isPackageInstalled(getBaseContext(), packageName) ||
                (mode != 2 &&
                        AppSettings.getInstance().containsPushMsgId(msgId))) {
            finish();
            return;
        }
        setTitle(mMsgInfo.title);
        mTvMessage.setText(Html.fromHtml(mMsgInfo.content));
        mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        setOkBtnText(getString(ResourceIds.StringRes.btnDownload));
        setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.getInstance().addPushMsgId(msgId);
                AppUtils.openBrowser(getBaseContext(), mMsgInfo.downloadUrl);
            }
        });
        // Unlike the text handler, both buttons store the id here, so either choice suppresses the
        // message on later launches unless showType is 2.
        setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.getInstance().addPushMsgId(msgId);
            }
        });
    }

    /**
     * 处理更新消息
     */
    private void handleUpdateMessage() {
        final String msgId = mMsgInfo.msgId;
        int mode = mMsgInfo.showType;
        boolean forcedUpdate = mMsgInfo.isForce == 1;
        // Forced updates skip the stored-id check, so they show on every launch even after a
        // button stored the id. For example, isForce 1 with a stored id and showType 0 still
        // reaches setTitle.
        if (mode != 2 &&
                AppSettings.getInstance().containsPushMsgId(msgId) && !forcedUpdate) {
            finish();
            return;
        }
        setTitle(mMsgInfo.title);
        mTvMessage.setText(Html.fromHtml(mMsgInfo.content));
        mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        setOkBtnText(getString(ResourceIds.StringRes.btnDownload));
        setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.getInstance().addPushMsgId(msgId);
                AppUtils.openBrowser(getBaseContext(), mMsgInfo.downloadUrl);
            }
        }, !forcedUpdate);
        if (forcedUpdate) {
            setCancelBtnText(getString(ResourceIds.StringRes.btnExitGame));
            setCancelButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings.getInstance().addPushMsgId(msgId);
                    AppUtils.finishAllActivities();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, !forcedUpdate);
        } else {
            // An optional update shows only the download button.
            setCancelBtnVisible(false);
        }
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(ResourceIds.LayoutRes.commonDialogText, null);
        mTvMessage = (TextView) view.findViewById(ResourceIds.IdRes.tvDialogMessage);
        mTvMessage.setGravity(Gravity.LEFT);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent, the activity closes before any handler can dereference the
        // message.
        mMsgInfo = (MsgInfo) getIntent().getSerializableExtra(KEY_MSG_INFO);
        if (mMsgInfo == null) {
            finish();
            return;
        }
        String msgType = mMsgInfo.msgType;
        // Putting the literal first keeps a null msgType from throwing. A null type falls to the
        // final branch and closes.
        if ("1".equals(msgType)) {
            /// 文字消息
            handleTextPushMessage();
        } else if ("2".equals(msgType)) {
            /// 打开app消息
            handleAppPushMessage();
        } else if ("3".equals(msgType)) {
            /// 处理应用更新消息
            handleUpdateMessage();
        } else {
            /// 未处理消息类型，直接关闭
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check covers the early finish in onCreate, where no message was assigned.
        if (keyCode == KeyEvent.KEYCODE_BACK && mMsgInfo != null && mMsgInfo.isForce == 1) {
            // 如果是强制要求
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SdkState.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The width argument is -1 in both orientations; only the height fraction changes, 0.8
            // in landscape and 0.5 otherwise.
            setWindowSize(-1, 0.8);
        } else {
            setWindowSize(-1, 0.5);
        }
    }
}
