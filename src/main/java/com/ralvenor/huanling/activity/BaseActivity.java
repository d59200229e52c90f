/*
 * Base screen for this app's activities. It inflates the subclass layout and lets the subclass
 * bind views through initViews. It keeps the screen on, and on Android P or later goes fullscreen
 * into the cutout area when the secure setting display_notch_status reads 0 or is absent. The
 * static web view shared by subclasses has its music stopped in onStop and resumed in onStart.
 * keyboardListener ties soft keyboard changes to showing or hiding the system bars and to a
 * content resize.
 */
package com.ralvenor.huanling.activity;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.ralvenor.huanling.utils.AndroidBug5497Workaround;
import com.ralvenor.huanling.widget.KeyboardStateObserver;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;
import com.ixlerex.tzchannellibrary.main.SDKBaseActivity;

public abstract class BaseActivity extends SDKBaseActivity {

    /**
     * Static so the lifecycle hooks here can reach the view a subclass assigns. It is null until
     * set and after a subclass clears it, which is why every use here checks it first.
     */
    protected static MyBridgeWebView myWebview;
    protected int notch_height = 0;
    public int scrHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so the window paints no default background beneath the
        // full-screen content.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before initViews runs, since subclasses look up their views
        // there.
        setContentView(getLayoutId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (Settings.Secure.getInt(getContentResolver(), "display_notch_status", 0) == 0) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        initViews();
    }

    @Override
    protected void onStop() {
        if (null != myWebview) {
            myWebview.stopMusic();
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        if (null != myWebview) {
            myWebview.resumeMusic();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from changing system UI flags is swallowed, so resuming never fails on it.
        try { hideBottomUIMenu(); } catch (Exception e) { }
    }

    @Override
    public void goodsLssue(String orderId, String sku ,String deliverTime) {}

    abstract public void initViews();
    abstract public int getLayoutId();

    //隐藏虚拟按键，并且全屏
    protected void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

        // Read as soon as the flags are set; before the first layout pass the decor view reports
        // 0.
        scrHeight = decorView.getHeight();
    }


    //显示虚拟菜单
    protected void showMenu() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }


    //软键盘的监听器
    protected void keyboardListener() {
        // Keyboard shown reveals the system bars and keyboard hidden hides them again. In both
        // cases the content is asked to resize to the new visible area.
        KeyboardStateObserver.getKeyboardStateObserver(BaseActivity.this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {
                        showMenu();
                        AndroidBug5497Workaround.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
                    }

                    @Override
                    public void onKeyboardHide() {
                        hideBottomUIMenu();
                        AndroidBug5497Workaround.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
                    }
                });
    }

}
