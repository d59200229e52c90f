// Stand-in for the NetEase Yidun one-click login SDK (not served): styles the masked number view.
package com.netease.nis.quicklogin.listener;

import android.widget.TextView;

public interface MaskNumberListener {
    void onGetMaskNumber(TextView textView, String maskNumber);
}
