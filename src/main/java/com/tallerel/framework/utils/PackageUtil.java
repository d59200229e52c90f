package com.tallerel.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class PackageUtil {

    /**
     * 调起系统安装界面安装 apk，调起失败返回 false
     */
    public static boolean installNormal(Context context, String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android 7 a file:// link may not leave the app; the installer reads the file
            // through the app's FileProvider instead.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath))
                    : Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
