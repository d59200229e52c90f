/*
 * Defines the SDK's directory paths and creates the external ones. All paths are fixed during
 * class initialization from SdkRuntime's context, so that context must be set before the class is
 * first used. The root depends on targetSdkVersion: above 29 it is the app-specific external files
 * directory, otherwise a folder under the external storage root.
 */
package com.tallerel.sdk.util;

import android.os.Environment;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.FileUtil;
import com.tallerel.sdk.common.core.SdkRuntime;

public class StoragePaths {

    //外部存储卡根目录
    public static final String externalRoot = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    //sdk根目录. targetSdkVersion>29 时使用应用专属外部目录
    public static final String rootDir = DeviceInfo.getTargetSdkVersion() > 29 ? (SdkRuntime.getContext().getExternalFilesDir(null).getAbsolutePath() + "/") : (externalRoot + "/Android/TalleRelDir/");
    //缓存ApkDir
    public static final String apkDir = rootDir + "Apk/";
    //图片缓存文件夹
    public static final String imageCacheDir = rootDir + ".image/";
    //内部文件夹
    public static final String internalDir = rootDir + "internal/";
    //内部配置目录
    public static final String configDir = rootDir + "config/";
    //日志文件
    public static final String logFile = rootDir + "Log/log.txt";
    //缓存数据目录
    public static final String internalCacheDir = internalDir + "ucache/";
    //图片目录
    public static final String imageDir = rootDir + "image/";


    //上下文内部存储根目录
    public static final String filesDir = SdkRuntime.getContext().getFilesDir().getAbsolutePath();
    //上下文内部存储缓存目录
    public static final String cacheDir = filesDir + "/ucache/";
    public static final String imgDir = filesDir + "/img/";

    /**
     * Does nothing unless external storage is mounted. apkDir, the Log folder, cacheDir and imgDir
     * are not created here.
     */
    public static void createDirectories() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        String filePath = rootDir;

        LogUtil.d("sd卡目录：" + filePath);
        ensureFolder(filePath);

        ensureFolder(imageCacheDir);
        ensureFolder(internalDir);
        ensureFolder(configDir);
        ensureFolder(internalCacheDir);
        ensureFolder(imageDir);
    }

    private static void ensureFolder(String dir) {
        // Folders that already exist are left alone, so repeated calls change nothing.
        if (!FileUtil.isFileExist(dir)) {
            // 创建
            FileUtil.createFolder(dir, false);
        }
    }
}
