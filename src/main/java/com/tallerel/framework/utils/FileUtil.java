/*
 * Static path helpers over java.io.File: existence checks, writes that first make parent folders
 * through createFolder, whole-file reads, newest-first listings, delete, rename and file-name
 * parsing. Helpers that catch exceptions print the stack trace before returning.
 */
package com.tallerel.framework.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Static file helpers; failures give false or null instead of throwing.
 */
public class FileUtil {

    /**
     * 外部存储是否已挂载
     */
    public static boolean isSDCardAvailable() {
        // Only MEDIA_MOUNTED counts; storage mounted read-only reports a different state and gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 文件或目录是否存在
     */
    public static boolean isFileExist(String path) {
        // A null path gives false rather than an exception.
        return path != null && new File(path).exists();
    }

    /**
     * 创建文件，连同缺少的上级目录；已存在时不改动。fileType 只有 1（普通文件）被使用。
     */
    public static boolean createFile(String path, int fileType) {
        try {
            File file = new File(path);
            createFolder(path);
            // createNewFile returns false when the file exists, so the exists check makes an
            // existing file count as success; fileType is not read.
            return file.exists() || file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 创建文件路径所在的目录
     */
    public static boolean createFolder(String filePath) {
        return createFolder(filePath, true);
    }

    /**
     * 创建目录：isFilePath 为 true 时 path 是文件路径，创建它的上级目录；否则创建 path 本身
     */
    public static boolean createFolder(String path, boolean isFilePath) {
        File dir = isFilePath ? new File(path).getParentFile() : new File(path);
        // dir is null for a bare name such as "a.txt", which has no parent; that and an existing
        // directory count as success, and mkdirs returns false when the path can't be made.
        return dir == null || dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 用 data 覆盖文件内容
     */
    public static boolean rewriteData(String path, byte[] data) {
        createFolder(path);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 把输入流写入文件（覆盖），写完关闭输入流
     */
    public static boolean writeFile(String path, InputStream in) {
        createFolder(path);
        // Naming in as a resource closes the caller's stream whether or not the copy succeeds.
        try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = input.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取文件全部内容，文件不存在或读取失败时返回 null
     */
    public static byte[] getFileData(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int len;
            // read may return fewer bytes than asked, so the loop resumes at off until the array,
            // sized from the length at open, is full or the stream ends.
            while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
                off += len;
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 目录下的文件（不含子目录），最近修改的在前
     */
    public static List<File> getFileSort(String dir) {
        List<File> files = new ArrayList<File>();
        // listFiles gives null when dir is missing or not a directory; the result is then an empty
        // list.
        File[] list = new File(dir).listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b to a puts newer first: times 200 and 100 sort as 200, 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A missing file gives false, the same as a failed delete.
        return file.exists() && file.delete();
    }

    public static boolean rename(String from, String to) {
        File target = new File(to);
        if (target.exists()) {
            // The existing target is removed before the move, so if renameTo then fails the old
            // target is gone as well.
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    /**
     * 路径或 url 的最后一段（去掉 ? 之后的查询部分）
     */
    public static String getFileName(String path) {
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // Example: "/a/b.apk?v=2" is cut to "/a/b.apk" and gives "b.apk"; with no '/', lastIndexOf
        // is -1 and the whole name is returned.
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
