/*
 * Provides a dialog for switching a speed mode on and off and for stepping its level between 1 and
 * 5. The mode and level live in the static fields of SpeedState. Each button writes the new level
 * through AppUtils.setNativeLevel and then refreshes the labels with updateState. The constructor
 * sizes the window by the SDK orientation and calls updateState, so the views must already have
 * been built through createContentView during the base constructor.
 */
package com.lorvetor.sdk.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.ResourceIds;
import com.lorvetor.sdk.util.SpeedState;

/**
 *
 * 加速器控制窗口
 */
public class ScControleDialog extends AbsDialog {

    private TextView mSpeedIntro;
    private TextView mFloatViewText;//加速倍数显示的textview
    private Button mSpeedSwitchButton;//开启加速
    private View mSpeedUpButton;//向上
    private View mSpeedDownButton;//向下
    public ScControleDialog(Activity activity) {
        super(activity);
        setTitleBarVisible(View.GONE);
        setBottomBarVisible(View.GONE);
        // Landscape uses window fractions 0.55 by 0.6; any other orientation passes -1 for the
        // width and 0.3 for the height.
        if (SdkState.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setWindowSize(0.55, 0.6);
        } else {
            setWindowSize(-1, 0.3);
        }
        updateState();
    }
    private void initViews(View view) {
        //加速减少
        mSpeedDownButton = view.findViewById(ResourceIds.IdRes.layoutScDown);
        //加速增加
        mSpeedUpButton =  view.findViewById(ResourceIds.IdRes.layoutScUp);
        //加速开关
        mSpeedSwitchButton = (Button) view.findViewById(ResourceIds.IdRes.floatViewButton3);
        //加速倍数显示
        mFloatViewText = (TextView) view.findViewById(ResourceIds.IdRes.floatViewText);
        //提示文本
        mSpeedIntro = (TextView)view.findViewById(ResourceIds.IdRes.floatViewTitle);
        //--减速
        mSpeedDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Level changes are ignored while the mode is off. The level is clamped at 1, so
                // pressing down at level 1 writes level 1 again.
                if(SpeedState.enabled) {
                    --SpeedState.speed;
                    if(SpeedState.speed < 1) {
                        SpeedState.speed = 1;
                    }
                    AppUtils.setNativeLevel(getContext(), SpeedState.speed);
                    updateState();
                }
            }
        });
        //++加速
        mSpeedUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(SpeedState.enabled) {
                    // Clamped at 5: for example, 5 plus one becomes 6 and is reset to 5 before
                    // being written.
                    ++SpeedState.speed;
                    if(SpeedState.speed > 5) {
                        SpeedState.speed = 5;
                    }
                    AppUtils.setNativeLevel(getContext(), SpeedState.speed);
                    updateState();
                }
            }
        });
        //启用加速
        mSpeedSwitchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both branches reset the level to 1 and write it. Turning the mode on therefore
                // starts at X1, and turning it off leaves level 1 in place.
                if(SpeedState.enabled) {
                    //停止加速
                    SpeedState.enabled = false;
                    SpeedState.speed = 1;
                    AppUtils.setNativeLevel(getContext(), SpeedState.speed);
                } else {
                    //开启加速
                    SpeedState.enabled = true;
                    SpeedState.speed = 1;
                    AppUtils.setNativeLevel(getContext(), SpeedState.speed);
                }
                updateState();
            }
        });
    }
    /**
     * While the mode is off, the display always reads X1 whatever level is stored. While it is on,
     * it shows X followed by the level, e.g. X3.
     */
    private void updateState() {
        if (SpeedState.enabled) {
            mFloatViewText.setText("X" + SpeedState.speed);
            mSpeedSwitchButton.setText("停止加速");
            mSpeedIntro.setText("正在使用加速模式");
        } else {
            mFloatViewText.setText("X1");
            mSpeedSwitchButton.setText("开始加速");
            mSpeedIntro.setText("");
        }
    }

    @Override
    protected View createContentView() {
        View view =getLayoutInflater().inflate(ResourceIds.LayoutRes.viewScController, null);
        initViews(view);
        return view;
    }
}
