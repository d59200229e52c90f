/*
 * Keeps integer counters and "::"-terminated record lists as small text files under a base
 * directory, which starts at /sdcard/ and can be moved into the app's private data directory with
 * setBaseDir. readFile and writeFile do the raw I/O. writeCount overwrites a value, appendRecord
 * rewrites a file with one more record, and addToCounter reads, adds and rewrites under a class
 * lock. The read methods turn file content back into ints and return -1 when a file is missing or
 * not a number. Files written before setBaseDir stay under /sdcard/ and are not read from there
 * afterwards.
 */
package com.elsavia.tagent.monitor;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class EventLogStore {
    /**
     * Must end with a slash, because file names are concatenated straight onto it.
     */
    private static String basePath = "/sdcard/";

    public static int readOnEventCount() {
        int i = -1;
        try {
            // A missing file gives null content, which parseInt rejects, so the inner catch
            // returns -1.
            String content = readFile(basePath + "on_event.log");
            try {
                return Integer.parseInt(content);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return i;
        }
    }

    /**
     * Joins all lines with their line breaks dropped, so a multi-line file reads as one string.
     * Returns null for a missing path or a directory, and also when reading fails with an
     * IOException.
     */
    private static String readFile(String path) {
        String content = null;
        File file = new File(path);
        if (file.exists() && !file.isDirectory()) {
            StringBuilder stringBuilder = new StringBuilder("");
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuilder.append(readLine);
                }
                content = stringBuilder.toString();
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            } catch (Throwable error) {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                throw error;
            }
        }
        return content;
    }

    public static int readGetFileCount() {
        int i = -1;
        String content = readFile(basePath + "get_file.log");
        if (!TextUtils.isEmpty(content)) {
            // Records are stored as "3::7::", and split drops the trailing empty string, so the
            // last element is the newest record; here it returns 7. A plain number such as "12"
            // also parses, as 12.
            String[] split = content.split("::");
            try {
                return Integer.parseInt(split[split.length - 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    public static int readSaveFileCount() {
        int i = -1;
        try {
            String content = readFile(basePath + "save_file.log");
            try {
                return Integer.parseInt(content);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return i;
        }
    }

    public static void setBaseDir(Context context) {
        if (context != null) {
            // A null context keeps the current base path.
            basePath = "/data/data/" + context.getPackageName() + "/tagent_monitor/";
        }
    }

    public static void writeCount(String fileName, int i) {
        // mkdir creates only the last directory level, so this depends on the parent already
        // existing.
        if (!fileExists(basePath)) {
            new File(basePath).mkdir();
        }
        writeFile(basePath + fileName, String.valueOf(i));
    }

    /**
     * Creates the file if needed, then replaces its whole content, because FileOutputStream
     * truncates, with the string's bytes in the default charset.
     */
    private static void writeFile(String path, String content) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (file.exists()) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(content.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean fileExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                return new File(path).exists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Rewrites the full file on each call as the old content plus the record and a "::"
     * terminator. If creating a new file fails, nothing is written.
     */
    public static void appendRecord(String fileName, String record) {
        if (!fileExists(basePath)) {
            new File(basePath).mkdir();
        }
        String path = basePath + fileName;
        String content;
        if (fileExists(path)) {
            content = readFile(path) + record + "::";
        } else {
            File file = new File(path);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            content = record + "::";
        }
        writeFile(path, content);
    }

    /**
     * The class lock makes read, add and write one step among callers of this method, so
     * concurrent additions are not lost; writeCount and appendRecord do not take this lock.
     * Content that is not an int counts as 0, so "abc" plus a delta of 4 writes 4, and a new file
     * starts at the delta.
     */
    public static void addToCounter(String fileName, int delta) {
        synchronized (EventLogStore.class) {
            if (!fileExists(basePath)) {
                new File(basePath).mkdir();
            }
            String path = basePath + fileName;
            int current;
            if (fileExists(path)) {
                String content = readFile(path);
                try {
                    current = Integer.parseInt(content);
                } catch (Exception e) {
                    e.printStackTrace();
                    current = 0;
                }
                writeFile(path, String.valueOf(current + delta));
            } else {
                File file = new File(path);
                try {
                    file.createNewFile();
                    writeFile(path, String.valueOf(delta));
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
