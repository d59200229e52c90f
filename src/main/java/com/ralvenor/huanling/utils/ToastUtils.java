package com.ralvenor.huanling.utils;

import android.widget.Toast;

import com.ralvenor.huanling.application.MyApplication;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
