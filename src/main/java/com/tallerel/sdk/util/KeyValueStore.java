/*
 * Stores string values as files in one directory, one file per key, and enforces a size and count
 * limit by evicting the least recently used files. open returns one store per directory and
 * process id. write replaces the key's file and passes it to CacheJournal.track, which evicts
 * until the new file fits. read updates the key's recency, reads the whole file, and drops it when
 * its optional header says it has expired. CacheJournal keeps each file's last-use time plus
 * running size and count totals, seeded from existing files by a background scan.
 */
package com.tallerel.sdk.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class KeyValueStore {
    /**
     * Registry of open stores, keyed by absolute directory path plus "_" and the process id.
     */
    private static Map<String, KeyValueStore> instances = new HashMap<>();
    private CacheJournal journal;

    /**
     * Creates the directory when it is missing and throws a RuntimeException when that fails,
     * before any journal is built.
     */
    private KeyValueStore(File dir, long maxSize, int maxCount) {
        if (dir.exists()) {

        } else {
            if (!dir.mkdirs()) {
                // 无法创建目录
                throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
            }
        }
        journal = new CacheJournal(dir, maxSize, maxCount);
    }

    public static KeyValueStore getInstance(File cacheDir) {
        // Uses a limit of 50000000 bytes and Integer.MAX_VALUE files, so in practice only the size
        // limit evicts.
        return KeyValueStore.open(cacheDir, 50000000L, Integer.MAX_VALUE);
    }

    /**
     * 删除key，若无此key则什么也不发生
     */
    public boolean remove(String key) {
        // Returns true only when a file was deleted; the totals change only in that case.
        return journal.removeKey(key);
    }

    /**
     * 获取缓存对象
     */
    public static KeyValueStore open(File cacheDir, long cacheSize, int cacheCount) {
        // A second call with the same directory in the same process returns the existing store and
        // ignores the new limits.
        KeyValueStore cacheManager = instances.get(cacheDir.getAbsoluteFile() + pidSuffix());
        if (cacheManager == null) {
            cacheManager = new KeyValueStore(cacheDir, cacheSize, cacheCount);
            instances.put(cacheDir.getAbsolutePath() + pidSuffix(), cacheManager);
        }
        return cacheManager;
    }

    private static String pidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    public void write(String key, String value) {
        File cacheFile = journal.fileFor(key);
        // The old file is removed first so its size and count leave the totals before the new file
        // is tracked. The value is written as given; for it to expire, the caller must put the
        // header that CacheHeader parses in front of it.
        journal.removeKey(key);
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(cacheFile), 1024);
            writer.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so the file is tracked and counted even when writing failed.
            journal.track(cacheFile);
        }
    }

    public String read(String key) {
        // touch marks the key as just used before the existence check, so keys that are read often
        // are the last to be evicted.
        File cacheFile = journal.touch(key);
        if (!cacheFile.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(cacheFile));

            char[] buffer = new char[1024];
            int count;
            String result = "";
            // The text is read in chunks, so line terminators are kept as stored.
            while ((count = reader.read(buffer)) != -1) {
                result += new String(buffer, 0, count);
            }
            // An expired entry is deleted and reported as null, the same as a missing key. Text
            // without a valid header never expires.
            if (CacheHeader.isExpiredText(result)) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                remove(key);
                return null;
            } else {
                // Removes the header and its trailing space; text without a valid header is
                // returned whole.
                result = CacheHeader.stripHeader(result);
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    将缓存文件具体信息放进一个class
     */
    public class CacheJournal {
        /**
         * Last-use time per file, which is the basis for LRU eviction. It is synchronized because
         * the scan thread and callers update it concurrently.
         */
        private final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        protected File dir;
        private final long maxSize;
        private final int maxCount;
        /**
         * Running byte total and file count, compared against maxSize and maxCount in track.
         */
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;

        private CacheJournal(File dir, long maxSize, int maxCount) {
            this.dir = dir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            // The scan runs on its own thread, so the totals include pre-existing files only after
            // it finishes; until then track may see lower numbers.
            scanExisting();
        }

        private boolean removeKey(String key) {
            File file = fileFor(key);
            // The size is read before deletion because length() of a deleted file is 0.
            long size = sizeOf(file);
            boolean deleted = file.delete();
            fileTimes.remove(file);
            if (deleted) {
                totalSize.addAndGet(-size);
                fileCount.addAndGet(-1);
            }
            return deleted;
        }

        private void scanExisting() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = dir.listFiles();
                    if (files != null) {

                        // Local sums are added to the atomic totals once, at the end, rather than
                        // per file.
                        int totalSize = 0;
                        int fileCount = 0;
                        for (File file : files) {
                            totalSize += sizeOf(file);
                            fileCount++;
                            fileTimes.put(file, file.lastModified());
                        }
                        CacheJournal.this.totalSize.addAndGet(totalSize);
                        CacheJournal.this.fileCount.addAndGet(fileCount);
                    }
                }
            }).start();
        }

        /**
         * When called from write, the file being added has already left fileTimes, so it is not an
         * eviction candidate. Example: with maxSize 100, totalSize 90 and a new 30-byte file, the
         * oldest files are deleted until totalSize plus 30 is at most 100, and then 30 is added.
         */
        private void track(File file) {
            // The count limit is enforced first; each round evicts one file and lowers the count
            // by one.
            while (fileCount.get() + 1 > maxCount) {
                long freed = evictOldest();
                totalSize.addAndGet(-freed);
                fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);

            long size = sizeOf(file);
            while (totalSize.get() + size > maxSize && !fileTimes.isEmpty()) {
                long freed = evictOldest();
                totalSize.addAndGet(-freed);
            }
            totalSize.addAndGet(size);
            // The file's modification time and its map entry get the same value, so a later scan
            // and the map agree.
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            fileTimes.put(file, now);
        }

        private File touch(String key) {
            File file = fileFor(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            fileTimes.put(file, now);
            return file;
        }

        /**
         * The file name is the decimal String.hashCode of the key, so "a" maps to file "97". Keys
         * with equal hash codes share one file.
         */
        private File fileFor(String key) {
            return new File(dir, key.hashCode() + "");
        }

        private long sizeOf(File file) {
            return file.length();
        }

        /**
         * Returns the size, measured before deletion, of the file with the smallest last-use time,
         * or 0 when the map is empty; the caller subtracts it from the total.
         */
        private long evictOldest() {
            if (fileTimes.isEmpty()) {
                return 0;
            }
            Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
            long minTime = 0;
            File minFile = null;
            // Iterating a view of a Collections.synchronizedMap requires holding the map's lock;
            // otherwise concurrent puts can throw ConcurrentModificationException.
            synchronized (fileTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (minFile == null) {
                        minFile = entry.getKey();
                        minTime = entry.getValue();
                    } else {
                        long lastTime = entry.getValue();
                        if (lastTime < minTime) {
                            minFile = entry.getKey();
                            minTime = lastTime;
                        }
                    }
                }
            }
            long size = sizeOf(minFile);
            if (minFile.delete() || !minFile.exists()) {
                // The entry is dropped when the delete succeeded or the file is already gone.
                fileTimes.remove(minFile);
            }
            return size;
        }
    }

    /*
    存储文件头信息
     */
    private static class CacheHeader {

        // 默认为永不过期
        private static boolean isExpired(byte[] buffer) {
            // Returns true only for a valid header whose timestamp plus expiry seconds lies before
            // now; numbers that fail to parse count as never expiring. Example: header
            // "0000000005000-60 " gives time 5000 and expiry 60, so the entry expires once the
            // clock passes 5000 + 60 * 1000 = 65000 ms.
            String[] expiredInfo = parseHeader(buffer);
            if (expiredInfo != null && expiredInfo.length == 2) { // 时间戳加过期时间
                String timeStamp = expiredInfo[0];
                while (timeStamp.startsWith("0")) {
                    timeStamp = timeStamp.substring(1, timeStamp.length());
                }
                long time;
                long expires;
                try {
                    time = Long.valueOf(timeStamp);
                    expires = Long.valueOf(expiredInfo[1]);
                } catch (NumberFormatException e) {
                    return false;
                }
                if (System.currentTimeMillis() > time + expires * 1000) {
                    return true;
                }
            }
            return false;
        }

        private static boolean isExpiredText(String content) {
            return isExpired(content.getBytes());
        }

        private static String[] parseHeader(byte[] buffer) {
            if (isValidHeader(buffer)) {

                // Bytes 0 to 12 are the 13-digit timestamp; the expiry is the bytes from index 14
                // up to the first space.
                String timeStamp = new String(copyRange(buffer, 0, 13));
                // + 1 to skip the '-' separator
                String expires = new String(copyRange(buffer, 14, indexOfChar(buffer, ' ')));

                return new String[]{timeStamp, expires};
            }
            return null;
        }

        /*
         * 缓存格式：13位缓存时间戳 + 分隔符(-) + 缓存过期时间(秒) + 分隔符(空格) + 正文
         */
        private static boolean isValidHeader(byte[] buffer) {
            // Requires more than 15 bytes, '-' at index 13, and the first space after index 14,
            // which guarantees at least one expiry byte.
            return buffer != null && buffer.length > 15 && buffer[13] == '-' && indexOfChar(buffer, ' ') > 14;
        }

        private static int indexOfChar(byte[] inputBuffer, char c) {
            for (int pos = 0; pos < inputBuffer.length; pos++) {
                if (inputBuffer[pos] == c) {
                    return pos;
                }
            }
            return -1;
        }

        private static byte[] copyRange(byte[] original, int from, int to) {
            // Copies bytes from index from up to to. When to runs past the array the remaining
            // bytes stay zero, and to smaller than from throws IllegalArgumentException.
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0, Math.min(original.length
                    - from, newLength));
            return copy;
        }

        private static String stripHeader(String content) {
            if (content != null && isValidHeader(content.getBytes())) {
                // Cuts at the first space, which for a valid header is the separator after the
                // expiry.
                return content.substring(content.indexOf(' ') + 1, content.length());
            } else {
                return content;
            }
        }
    }
}
