/*
 * Static java.io helpers for the file system: checking that a path exists, creating directories
 * and files with an optional delete first, copying a stream into a file, and reading a UTF-8 text
 * file into a StringBuilder. createDirectory with recreate empties the existing tree through the
 * recursive delete before making it again. writeStream and readFile close the streams they use,
 * including the input stream the caller passed to writeStream.
 */
package com.lorvetor.sdk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 文件工具类.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean createDirectory(String path) {
        return createDirectory(path, false);
    }

    /**
     * @param recreate true时先删除已有的目录内容.
     */
    public static boolean createDirectory(String path, boolean recreate) {
        File dir = new File(path);
        if (recreate && dir.exists()) {
            // This removes the whole tree, children first, so mkdirs below starts from nothing.
            delete(dir);
        }
        // Any existing path counts as success, because only exists() is checked and not
        // isDirectory().
        return dir.exists() || dir.mkdirs();
    }

    /**
     * @param recreate true时先删除已有的文件.
     */
    public static boolean createFile(String path, boolean recreate) throws IOException {
        File file = new File(path);
        if (recreate && file.exists()) {
            file.delete();
        }
        // A bare file name has no parent, so mkdirs runs only when a parent path is given. Its
        // result is not checked, so a parent that still doesn't exist shows up as an IOException
        // from createNewFile.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return file.exists() || file.createNewFile();
    }

    /**
     * 把输入流全部写入文件, 并关闭输入流.
     */
    public static void writeStream(String path, InputStream in) throws IOException {
        OutputStream out = null;
        try {
            // Opening the file truncates any existing content. The loop then copies the stream in
            // 8 KB chunks until read returns -1.
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            // The input stream is closed here even when opening the output fails, so the caller
            // gives up the stream on every path.
            in.close();
        }
    }

    /**
     * @return 文件内容(按行拼接, 带换行), 文件不存在或读取失败时为null.
     */
    public static StringBuilder readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The newline goes only between lines, so a file holding "a\nb\n" reads back as
                // "a\nb" and the final line break is dropped.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
            return sb;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * listFiles returns null for a plain file, which ends the recursion. Children are deleted
     * before their parent because a non-empty directory can't be deleted.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
