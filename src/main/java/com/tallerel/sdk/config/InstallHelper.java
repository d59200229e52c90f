/*
 * Installs downloaded APK and XAPK packages through PackageUtil, keeping at most one pending job
 * per package name. init must run first: it sets up the package manager, the tracking tables and a
 * background HandlerThread whose InstallHandler performs each install. install sends .xapk files
 * to installXapk, which unpacks the archive on its own thread, writes Android/ entries under the
 * storage root and the APK into the apk directory, records the XAPK source and then calls
 * installApk. installApk reads the package name and version from the file, marks the package as
 * installing and posts a message. On the worker thread, doInstall runs the installer, releases the
 * name, records the path and notifies any listener.
 */
package com.tallerel.sdk.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tallerel.framework.utils.FileUtil;
import com.tallerel.framework.utils.PackageUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class InstallHelper {

    private static InstallHelper INSTANCE;
    private static Context appContext;
    private static PackageManager packageManager;
    private static HandlerThread workerThread;
    private static InstallHandler installHandler;

    /**
     * Package names with a queued or running install. Guarded by synchronizing on the set itself,
     * so each package has at most one pending job.
     */
    private static HashSet<String> installingPackages;
    /**
     * Maps a package name to the last file handed to the installer for it.
     */
    private static Hashtable<String, String> installedPaths;
    /**
     * Maps a package name to the XAPK archive its APK was extracted from.
     */
    private static Hashtable<String, String> xapkSourcePaths;

    private InstallListener listener;

    private InstallHelper() {
    }

    /**
     * Creates the instance lazily. init must still be called before any install method, because
     * the static fields stay null until then.
     */
    public static InstallHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new InstallHelper();
        }
        return INSTANCE;
    }

    public boolean isInstalling(String packageName) {
        synchronized (installingPackages) {
            return installingPackages.contains(packageName);
        }
    }

    /**
     * 处理一个下载完成的安装包
     *
     * @param installFilePath apk的文件路径
     */
    public void installApk(String installFilePath) {
        if (TextUtils.isEmpty(installFilePath)) {
            return;
        }
        if (!FileUtil.isFileExist(installFilePath)) {
            return;
        }
        // Reads the package's manifest from the file without installing it. Null means the file
        // could not be parsed, which is reported only by a toast.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(installFilePath, 0);
        if (packageInfo == null) {
            ToastUtil.show(ResourceIds.StringIds.apk_parse_failed);
            return;
        }
        String packageName = packageInfo.packageName;
        int versionCode = packageInfo.versionCode;
        // The check and the add happen under one lock, so two calls for the same package cannot
        // both pass. isInstalling takes the same monitor again, which Java allows because locks
        // are reentrant.
        synchronized (installingPackages) {
            if (isInstalling(packageName)) {
                ToastUtil.show(ResourceIds.StringIds.apk_installing);
                return;
            }
            installingPackages.add(packageName);
        }
        // The path, package name and version code travel in the message Bundle, so doInstall runs
        // on the worker thread rather than the caller's.
        Message message = installHandler.obtainMessage();
        message.what = InstallHandler.INSTALL_APK;
        Bundle data = new Bundle();
        data.putString("filePath", installFilePath);
        data.putString("packageName", packageName);
        data.putInt("versionCode", versionCode);
        message.setData(data);
        installHandler.sendMessage(message);
    }

    public void init(Context context) {
        appContext = context;
        packageManager = context.getPackageManager();
        installingPackages = new HashSet<>();
        installedPaths = new Hashtable<>();
        xapkSourcePaths = new Hashtable<>();

        // The thread is started before getLooper, which waits until the thread's Looper exists.
        workerThread = new HandlerThread("InstallHelper " + InstallHelper.class.getSimpleName());
        workerThread.start();

        installHandler = new InstallHandler(workerThread.getLooper());
    }

    final class InstallHandler extends Handler {
        static final int INSTALL_APK = 0x20;

        InstallHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == INSTALL_APK) {
                Bundle bundle = msg.getData();
                String filePath = bundle.getString("filePath");
                String packageName = bundle.getString("packageName");
                int versionCode = bundle.getInt("versionCode");
                // Bundle.getString gives null for a missing key. Hashtable rejects null keys, so
                // the empty fallback keeps installedPaths.put in doInstall from throwing.
                if (packageName == null) {
                    packageName = "";
                }
                doInstall(filePath, packageName, versionCode);
            }
        }
    }

    /**
     * 处理一个XPAK的安装包
     *
     * @param xapkPath XPAK的文件路径
     */
    public void installXapk(final String xapkPath) {
        // The toast appears on the caller's thread before unpacking starts in the background.
        ToastUtil.show(ResourceIds.StringIds.xapk_unzipping);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZipFile zipFile = null;
                try {
                    //获取压缩包，
                    zipFile = new ZipFile(xapkPath);
                    //获取压缩包所有实例
                    Enumeration<? extends ZipEntry> entry = zipFile.entries();
                    String apkPath = "";
                    while (entry.hasMoreElements()) {
                        ZipEntry zipEntry = entry.nextElement();
                        //只处理Android目录与APK文件
                        if (zipEntry.getName().startsWith("Android") && !zipEntry.isDirectory()) {
                            String obbFile = StoragePaths.rootDir;
                            if (!isInsideDir(obbFile, obbFile + zipEntry.getName())) {
                                continue;
                            }
                            //创建文件
                            FileUtil.createFolder(obbFile + zipEntry.getName());
                            FileUtil.writeFile(obbFile + zipEntry.getName(), zipFile.getInputStream(zipEntry));
                        } else if (zipEntry.getName().endsWith(".apk")) {
                            //创建文件
                            String targetApkPath = StoragePaths.apkDir + zipEntry.getName();
                            if (!isInsideDir(StoragePaths.apkDir, targetApkPath)) {
                                continue;
                            }
                            // If the archive holds several APKs, each is written, but only the
                            // last one reached is installed.
                            apkPath = targetApkPath;
                            FileUtil.writeFile(apkPath, zipFile.getInputStream(zipEntry));
                        }
                    }
                    // An exception from opening, extracting or parsing is caught by the outer
                    // catch and only logged, so nothing is installed.
                    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
                    String packageName = packageInfo.packageName;

                    //记录包对应的Xapk来源
                    xapkSourcePaths.put(packageName, xapkPath);

                    // installApk parses the extracted APK again and runs the duplicate check, so a
                    // package that is already installing is refused even after extraction.
                    installApk(apkPath);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Compares canonical paths, with "." and ".." resolved, against the base plus a trailing
     * separator. For base /d/x, the target /d/x/../y becomes /d/y and is rejected. /d/xy is also
     * rejected, because the prefix is /d/x/. An empty base means the current directory.
     */
    private static boolean isInsideDir(String baseDir, String targetPath) throws IOException {
        String base = new File(TextUtils.isEmpty(baseDir) ? "." : baseDir).getCanonicalPath();
        String target = new File(targetPath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * 这是调用安装的入口，当前支持处理下载完成的XPAK包，APK包
     */
    public void install(String filePath) {
        // A null or empty path, or a missing file, gives a toast. Only the extension decides the
        // route: anything not ending in .xapk is treated as an APK.
        if (TextUtils.isEmpty(filePath) || !FileUtil.isFileExist(filePath)) {
            ToastUtil.show(ResourceIds.StringIds.install_file_not_found);
            return;
        }
        if (filePath.endsWith(".xapk")) {
            installXapk(filePath);
            return;
        }
        installApk(filePath);
    }

    public interface InstallListener {
        void onInstallResult(String filePath, String packageName, int versionCode);
    }

    /**
     * Whether or not the package is this app's own, the steps are the same. The file goes to
     * PackageUtil.installNormal, then the name leaves installingPackages so it can be installed
     * again, the path is recorded, and the listener is called if set.
     */
    private void doInstall(final String filePath, final String packageName, final int versionCode) {
        boolean isSelf = SdkRuntime.getContext().getPackageName().equals(packageName);
        if (isSelf) {
            PackageUtil.installNormal(appContext, filePath);
            //清除安装包
            synchronized (installingPackages) {
                installingPackages.remove(packageName);
            }
            installedPaths.put(packageName, filePath);
            if (listener != null) {
                listener.onInstallResult(filePath, packageName, versionCode);
            }
        } else {
            PackageUtil.installNormal(appContext, filePath);
            //清除安装包
            synchronized (installingPackages) {
                installingPackages.remove(packageName);
            }
            installedPaths.put(packageName, filePath);
            if (listener != null) {
                listener.onInstallResult(filePath, packageName, versionCode);
            }
        }
    }
}
