/*
 * Shows a notice dialog whose only button exits the app: it finishes this screen, closes every
 * activity and kills the process. The HTML tip text arrives in the "key_offline_tip" extra. The
 * public static isShowing flag is true from onCreate until finish, and the back key is swallowed
 * so the dialog stays up.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;

public class OfflineForceActivity extends BaseDialogActivity {

    /**
     * Set at the start of onCreate and cleared in finish, so it reads true only while an instance
     * is up.
     */
    public static boolean isShowing;

    private TextView tipView;

    private String offlineTip;
    private final View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // finish runs first, so isShowing is cleared before every activity closes and the
            // process is killed.
            finish();
            AppUtil.finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    @Override
    public void finish() {
        super.finish();
        isShowing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isShowing = true;
        setDialogTitle(getString(ResourceIds.StringIds.dialog_title_tip));

        // The title and exit button are set before super.onCreate; the tip is filled in only after
        // it.
        setNegativeButton(getString(ResourceIds.StringIds.exit_game), exitClickListener);
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("key_offline_tip")) {
            offlineTip = getIntent().getStringExtra("key_offline_tip");
            // Prefixing an empty string turns the tip into a String, and the text is parsed as
            // HTML so any markup in it is rendered.
            tipView.setText(Html.fromHtml("" + offlineTip));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key cannot dismiss this dialog
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected View createCustomView() {
        View view = getLayoutInflater().inflate(ResourceIds.LayoutIds.dialog_tip_content, null);
        tipView = (TextView) view.findViewById(ResourceIds.ViewIds.tv_tip);
        tipView.setGravity(Gravity.LEFT);
        return view;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
