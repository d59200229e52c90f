/*
 * Reads and writes whole files as UTF-8 text. Failures are reported through a default value or a
 * false result, not through exceptions.
 */
package com.elsavia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtil {
    /**
     * Returns the file's text, or defaultValue when it cannot be read.
     */
    public static String readFile(String path, String defaultValue) {
        File file = new File(path);
        if (!file.isFile()) {
            return defaultValue;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized once from the length reported at this moment, so bytes appended
            // to the file later are not read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked for, so this loops until the buffer
            // is full or the stream ends; if it ends early, only the bytes actually read are
            // decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return defaultValue;
        }
    }

    /**
     * Replaces the file's content, creating its folders; returns false when it cannot be written.
     */
    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        // If creating the folders fails, the FileOutputStream below throws and the method returns
        // false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so the old content is replaced rather than
        // appended to.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
