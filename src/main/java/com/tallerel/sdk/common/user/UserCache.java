/*
 * Stores UserInfo records as one file per user, named userId + ".uc", whose content is
 * user.toString() JSON passed through XorCipher.encryptHex. Each record lives in
 * StoragePaths.cacheDir and, when PermissionUtil.hasStoragePermission() holds and the SD card is
 * available, also in StoragePaths.internalCacheDir. Reads try internalCacheDir first under the
 * same condition and fall back to cacheDir. They decrypt with XorCipher.decryptHex and rebuild the
 * user with UserInfo.parseJson. saveUserFile also records the file name as the last user in
 * ConfigManager and under the host package name in SdkStorage. readCachedUser consults those two
 * pointers before falling back to the first listed file. Read methods report failure as null.
 */
package com.tallerel.sdk.common.user;

import android.text.TextUtils;

import com.tallerel.framework.FwManager;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.FileUtil;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.PermissionUtil;
import com.tallerel.sdk.util.SdkStorage;
import com.tallerel.sdk.util.StoragePaths;
import com.tallerel.sdk.util.XorCipher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息缓存管理类
 * <p>
 * 缓存格式说明：文件名为 userId + ".uc"
 * 文件内容为加密后的用户信息json
 * </p>
 */
public final class UserCache {

    /**
     * 构建缓存文件名
     *
     * @param user 用户对象
     * @return 缓存文件名
     */
    public static String buildFileName(UserInfo user) {
        // A null user yields an empty name, which readUserFile treats as "no file".
        if (user == null) {
            return "";
        }
        return buildFileName(user.getUserId());
    }

    /**
     * 构建缓存文件名
     *
     * @param userId 用户ID
     * @return 缓存文件名
     */
    public static String buildFileName(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        // For example, user id "1024" gives "1024.uc".
        return userId + ".uc";
    }

    /**
     * 保存单个用户信息
     * <p>文件名为 userId + ".uc"，内容为json加密</p>
     *
     * @param user 用户对象
     * @return true表示成功，false表示失败
     */
    public static boolean saveUserFile(UserInfo user) {
        if (user == null) {
            return false;
        }
        try {
            // 检查SD卡是否可用
            if (!FileUtil.isSDCardAvailable()) {
                // Nothing is written and the ConfigManager and SdkStorage pointers stay untouched
                // when the card is unavailable.
                return false;
            }

            // 创建或更新文件
            String filename = buildFileName(user);
            // Paths are plain string concatenation, so both directory strings are assumed to end
            // with a separator.
            String internalFileStr = StoragePaths.internalCacheDir + filename;
            String filePathStr = StoragePaths.cacheDir + filename;

            if (!FileUtil.isFileExist(internalFileStr)) {
                FileUtil.createFile(internalFileStr, 1);
            }

            String userJson = user.toString();
            if (!TextUtils.isEmpty(userJson)) {
                // The encrypted hex text is stored as bytes in the platform default charset, which
                // readUserFile reverses with new String(bytes).
                byte[] userJsonBytes = XorCipher.encryptHex(userJson).getBytes();
                if (!FileUtil.isFileExist(filePathStr)) {
                    FileUtil.createFile(filePathStr, 1);
                }
                // The cacheDir copy is written whenever the card was available above; the
                // internalCacheDir copy below is refreshed only with storage permission.
                FileUtil.rewriteData(filePathStr, userJsonBytes);
                boolean hasSDCardPermission = PermissionUtil.hasStoragePermission();
                if (hasSDCardPermission && FileUtil.isSDCardAvailable()) {
                    if (!FileUtil.isFileExist(internalFileStr)) {
                        FileUtil.createFile(internalFileStr, 1);
                    }

                    FileUtil.rewriteData(internalFileStr, userJsonBytes);
                }

                // The pointers are set only after a successful write; readUserFromPrefs and
                // readUserByPackage later follow them back to this file name.
                ConfigManager.getInstance().setLastUserDataFilePath(filename);
                String pkgName = FwManager.getContext().getPackageName();
                SdkStorage.getInstance().putString(pkgName, filename);

                return true;
            }
        } catch (Exception e) {
            // Any exception makes the method return false, though files written before the failure
            // remain.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取用户信息
     * <p>从缓存文件中读取用户信息</p>
     *
     * @param userId 用户ID
     * @return 用户对象，文件不存在或异常时返回null
     */
    public static UserInfo readUserFileByName(String userId) {
        String filename = buildFileName(userId);
        return readUserFile(filename);
    }

    /**
     * Takes a bare file name, not a path. It reads the internalCacheDir copy only with storage
     * permission, and otherwise, or when that read is empty, reads the cacheDir copy. It returns
     * null for an empty name, no data, empty decrypted text, or JSON that parseJson rejects.
     */
    public static UserInfo readUserFile(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            byte[] userJsonBytes = null;
            boolean hasSDCardPermission = PermissionUtil.hasStoragePermission();
            if (hasSDCardPermission && FileUtil.isSDCardAvailable()) {
                String internalFileDir = StoragePaths.internalCacheDir;
                // Only the directory's existence is checked; the file path is then read directly.
                if (FileUtil.isFileExist(internalFileDir)) {
                    String filePathStr = internalFileDir + filename;
                    userJsonBytes = FileUtil.getFileData(filePathStr);
                }
            }
            // A null or zero-length result from the first location triggers the fallback, so an
            // empty internal file does not hide a good cacheDir copy.
            if (userJsonBytes == null || userJsonBytes.length == 0) {
                String filePathDir = StoragePaths.cacheDir;
                if (FileUtil.isFileExist(filePathDir)) {
                    String filePathStr = filePathDir + filename;
                    userJsonBytes = FileUtil.getFileData(filePathStr);
                }
            }
            if (userJsonBytes != null && userJsonBytes.length > 0) {
                String userJsonStr = new String(userJsonBytes);
                userJsonStr = XorCipher.decryptHex(userJsonStr);
                if (!TextUtils.isEmpty(userJsonStr)) {
                    return UserInfo.parseJson(userJsonStr);
                }
            }
        }
        return null;
    }

    /**
     * 列出所有缓存的用户
     *
     * @return 用户列表，无缓存时返回null
     */
    public static ArrayList<UserInfo> listCachedUsers() {
        // Builds the list from exactly one directory: internalCacheDir when permitted and
        // non-empty, otherwise cacheDir, so the two are never merged. Every file in the chosen
        // directory is tried, whatever its extension. It returns null when neither directory has
        // files or an exception occurs, and an empty list when files exist but none decode to a
        // qualifying user.
        try {
            List<File> files = null;
            boolean hasSDCardPermission = PermissionUtil.hasStoragePermission();
            if (hasSDCardPermission && FileUtil.isSDCardAvailable()) {
                String internalFileDir = StoragePaths.internalCacheDir;
                if (FileUtil.isFileExist(internalFileDir)) {
                    files = FileUtil.getFileSort(internalFileDir);
                }
            }
            if (files == null || files.size() == 0) {
                String filePathDir = StoragePaths.cacheDir;
                if (FileUtil.isFileExist(filePathDir)) {
                    files = FileUtil.getFileSort(filePathDir);
                }
            }
            if (files == null || files.size() == 0) {
                return null;
            }
            ArrayList<UserInfo> cacheUsers = new ArrayList<UserInfo>();
            for (int i = 0; i < files.size(); i++) {
                byte[] showUserDataJsonBytes = FileUtil.getFileData(files.get(i).getAbsolutePath());
                if (showUserDataJsonBytes != null && showUserDataJsonBytes.length > 0) {
                    String showUserDataJsonStr = new String(showUserDataJsonBytes);
                    showUserDataJsonStr = XorCipher.decryptHex(showUserDataJsonStr);
                    if (!TextUtils.isEmpty(showUserDataJsonStr)) {
                        UserInfo user = UserInfo.parseJson(showUserDataJsonStr);

                        // 只保留isChannelUserAuth为0的账号
                        if (user != null && user.getIsChannelUserAuth() == 0) {
                            LogUtil.d("XW", "--sd卡中缓存的账号：" + user.getUserId());
                            cacheUsers.add(user);
                        }
                    }
                }
            }

            return cacheUsers;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the first element of listCachedUsers, so which user is "first" depends on the order
     * FileUtil.getFileSort returns.
     */
    public static UserInfo readFirstUser() {
        if (!FileUtil.isSDCardAvailable()) {
            return null;
        }
        ArrayList<UserInfo> cacheUsers = listCachedUsers();
        if (cacheUsers != null && cacheUsers.size() > 0) {
            return cacheUsers.get(0);
        }
        return null;
    }


    /**
     * 读取缓存账号（优先级：SP > 包名 > 缓存列表中的首个账号）
     *
     * @return 用户对象，未找到返回null
     */
    public static UserInfo readCachedUser() {
        // Each of the three lookups returns null on a miss, which moves the search to the next
        // source; an exception in any of them ends the search with null.
        if (!FileUtil.isSDCardAvailable()) {
            return null;
        }
        try {
            // 根据SP找
            UserInfo user = readUserFromPrefs();
            if (user != null) {
                LogUtil.d("XW", "SP中找到账号：" + user.getUserId());
                return user;
            }
            // 根据包名找
            user = readUserByPackage();
            if (user != null) {
                LogUtil.d("XW", "sd卡中根据包名找到账号：" + user.getUserId());
                return user;
            }
            // 取缓存列表中的第一个
            user = readFirstUser();
            if (user != null) {
                LogUtil.d("XW", "sd卡中挑选到最优的账号：" + user.getUserId());
                return user;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static UserInfo readUserByPackage(){
        if (!FileUtil.isSDCardAvailable()) {
            return null;
        }
        try {
            String pkgName = FwManager.getContext().getPackageName();
            // Follows the file name saveUserFile stored under the host package name.
            return readUserFile(SdkStorage.getInstance().getString(pkgName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 根据渠道userId读取缓存账号（优先级：SP > 遍历列表）
     *
     * @param channelUserId 渠道用户ID
     * @return 用户对象，未找到返回null
     */
    public static UserInfo readUserById(String channelUserId) {
        // Matching uses TextUtils.equals on the channel id, so a null channelUserId matches a user
        // whose channel id is null. Unlike listCachedUsers, this scan reads only internalCacheDir,
        // and only with storage permission. It applies no isChannelUserAuth filter and returns the
        // first match in list order.
        try {
            UserInfo user = readUserFromPrefs();
            if (user != null && TextUtils.equals(user.getUserChannelId(), channelUserId)) {
                LogUtil.d("XW", "SP中找到账号：" + user.getUserId());
                return user;
            }
            List<File> files = null;
            boolean hasSDCardPermission = PermissionUtil.hasStoragePermission();
            if (hasSDCardPermission && FileUtil.isSDCardAvailable()) {
                String internalFileDir = StoragePaths.internalCacheDir;
                if (FileUtil.isFileExist(internalFileDir)) {
                    files = FileUtil.getFileSort(internalFileDir);
                }
            }
            if (files == null || files.size() == 0) {
                return null;
            }
            for (int i = 0; i < files.size(); i++) {
                byte[] showUserDataJsonBytes = FileUtil.getFileData(files.get(i).getAbsolutePath());
                if (showUserDataJsonBytes == null || showUserDataJsonBytes.length <= 0) {
                    continue;
                }
                String showUserDataJsonStr = new String(showUserDataJsonBytes);
                showUserDataJsonStr = XorCipher.decryptHex(showUserDataJsonStr);
                if (TextUtils.isEmpty(showUserDataJsonStr)) {
                    continue;
                }
                UserInfo userInfo = UserInfo.parseJson(showUserDataJsonStr);
                if (userInfo != null && TextUtils.equals(userInfo.getUserChannelId(), channelUserId)) {
                    return userInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 从SharedPreferences读取最后登录用户
     *
     * @return 用户对象，未找到返回null
     */
    public static UserInfo readUserFromPrefs() {
        if (!FileUtil.isSDCardAvailable()) {
            return null;
        }
        String filePathStr = null;
        try {
            // The stored value is a bare file name despite the method name, and readUserFile
            // resolves it against both directories.
            filePathStr = ConfigManager.getInstance().getLastUserDataFilePath();
            
            return readUserFile(filePathStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除用户缓存文件
     *
     * @param user 要删除的用户对象
     * @return true表示成功，false表示失败
     */
    public static boolean deleteUserFile(UserInfo user) {
        // The internalCacheDir copy is removed only with storage permission; the cacheDir copy
        // always is. The method returns true even when neither file existed. The ConfigManager and
        // SdkStorage pointers are left as they are, so later lookups through them find no file and
        // return null.
        if (user == null) {
            return false;
        }
        try {
            String filename = buildFileName(user);
            String internalFilePathStr = StoragePaths.internalCacheDir + filename;
            String filePathStr = StoragePaths.cacheDir + filename;
            boolean hasSDCardPermission = PermissionUtil.hasStoragePermission();
            if (hasSDCardPermission && FileUtil.isSDCardAvailable()) {
                if (FileUtil.isFileExist(internalFilePathStr)) {
                    FileUtil.deleteFile(internalFilePathStr);
                }
            }
            if (FileUtil.isFileExist(filePathStr)) {
                FileUtil.deleteFile(filePathStr);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
