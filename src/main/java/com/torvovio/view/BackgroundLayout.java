/*
 * Linear layout whose background is a rounded rectangle built in code. Each constructor applies
 * the color resource kprogresshud_default_color through applyBackground, which can be called again
 * later to change the color and the radius.
 */
package com.torvovio.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

class BackgroundLayout extends LinearLayout {

    public int color;
    public float cornerRadius;

    public BackgroundLayout(Context context) {
        super(context);
        initBackground();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public BackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    /**
     * Looks up a resource id by name in the app's own package and logs the lookup; 0 means no such
     * resource exists.
     */
    private int getId(String resName, String type){
        String packageName = getContext().getPackageName();
        int resId = getContext().getResources().getIdentifier(resName, type, packageName);
        Log.e("getId", "resName:"+resName+",type:"+type+",packageName:"+packageName+",resId:"+resId);
        if(resId == 0){
            return 0;
        }else {
            return resId;
        }
    }


    public final void initBackground() {
        //默认颜色取自资源 kprogresshud_default_color，圆角使用当前 cornerRadius
        applyBackground(getContext().getResources().getColor(getId("kprogresshud_default_color", "color")), cornerRadius);
    }

    /**
     * 设置颜色和圆角
     * @param color 颜色值
     * @param cornerRadius 圆角半径
     */
    public final void applyBackground(int color, float cornerRadius) {
        // A new drawable is built on each call, so the color and radius passed here replace the
        // previous background entirely.
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setColor(color);
        bgDrawable.setCornerRadius(cornerRadius);
        // setBackground exists from API 16 (JELLY_BEAN); older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(bgDrawable);
        } else {
            setBackgroundDrawable(bgDrawable);
        }
    }

}
