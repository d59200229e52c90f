package com.lorvetor.sdk.util;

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

/**
 * A key/value store that is backed by files on disk. Accepts a maximum directory size (in bytes)
 * Keys are Strings and Values are Strings
 */
public class DiskCache {

	/**
	 * Keys are the absolute path plus the process id, so each process gets its own instance per
	 * directory. The map itself is not synchronized.
	 */
	private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

	private CacheStore store;

	/**
	 * Create a disk cache with a default maximum size of 50000000 bytes and given directory
	 *
	 * @param dir directory to store files
	 */
	public static DiskCache getInstance(File dir) {
		// 50 * 1000 * 1000L gives 50,000,000 bytes. Integer.MAX_VALUE puts no practical limit on
		// the file count.
		return getInstance(dir, 50 * 1000 * 1000L, Integer.MAX_VALUE);
	}

	/**
	 * Remove an item from the cache
	 *
	 * @param key
	 */
	public boolean remove(String key) {
		return store.deleteEntry(key);
	}

	/**
	 * Create a disk cache with the given directory, maximum cache size and maximum file count
	 *
	 * @param dir directory to store files
	 * @param maxSize Maximum total size of the cache in bytes
	 * @param maxCount Maximum number of files
	 */
	public static DiskCache getInstance(File dir, long maxSize, int maxCount) {
		// getAbsoluteFile() concatenates to the same text as getAbsolutePath(), so this lookup
		// matches the key used by the put below.
		DiskCache instance = instances.get(dir.getAbsoluteFile() + processSuffix());
		if (instance == null) {
			instance = new DiskCache(dir, maxSize, maxCount);
			instances.put(dir.getAbsolutePath() + processSuffix(), instance);
		}
		return instance;
	}

	private static String processSuffix() {
		return "_" + android.os.Process.myPid();
	}

	/**
	 * Create a disk cache with a maximum size and directory. NOTE: It is advised that instances
	 * only be obtained via getInstance to ensure a single instance is used per directory. If
	 * multiple instances point to the same directory not all operations will be synchronized.
	 *
	 * @param dir directory to store files
	 * @param maxSize Maximum total size of the cache in bytes
	 */
	private DiskCache(File dir, long maxSize, int maxCount) {
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
			}
		}
		store = new CacheStore(dir, maxSize, maxCount);
	}

	/**
	 * Stores a string in the cache for the given key
	 *
	 * @param key
	 * @param value
	 */
	public void store(String key, String value) {
		// Files are named by key.hashCode(), so keys with equal hashes share one file. For
		// example, "Aa" and "BB" both map to 2112.
		store.deleteEntry(key);
		File file = store.fileFor(key);
		BufferedWriter bos = null;
		try {
			bos = new BufferedWriter(new FileWriter(file), 1024);
			bos.write(value);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			// This runs in finally, so the file is indexed and its current length counted even
			// when the write failed.
			store.admitFile(file);
		}
	}

	/**
	 * Retrieve the String value for a given key
	 * 
	 * @param key
	 * @return the stored value, or null if absent or expired
	 */
	public String read(String key) {
		// Touching before the existence check means a read counts as a use for eviction order.
		File file = store.touchFile(key);
		String readText = null;
		if (file.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				char[] buffer = new char[1024];
				int count;
				String result = "";
				// Reads raw characters, so line terminators in a multi-line value are kept.
				while (((count = reader.read(buffer)) != -1)) {
					result = result + new String(buffer, 0, count);
				}
				// A value may start with a header "<13-char creation ms>-<lifetime seconds> ".
				// Expired entries are deleted and read as null.
				if (CacheExpiry.isExpiredText(result)) {
					try {
						reader.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					store.deleteEntry(key);
					return null;
				} else {
					// Values without a valid header are returned unchanged.
					readText = CacheExpiry.stripHeader(result);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return readText;
	}

	private static class CacheExpiry {

		private static boolean isExpired(byte[] data) {
			String[] entry = parseEntry(data);
			if (entry != null && entry.length == 2) {
				String createTime = entry[0];
				while (createTime.startsWith("0")) {
					createTime = createTime.substring(1, createTime.length());
				}
				long creation;
				long duration;
				try {
					creation = Long.valueOf(createTime);
					duration = Long.valueOf(entry[1]);
				} catch (NumberFormatException e) {
					return false;
				}
				// Creation is in milliseconds and lifetime in seconds. With header
				// "1000000000000-60 ", the entry expires once now passes 1000000060000.
				if (System.currentTimeMillis() > creation + (duration * 1000)) {
					return true;
				}
			}
			return false;
		}

		private static boolean isExpiredText(String text) {
			return isExpired(text.getBytes());
		}

		private static String[] parseEntry(byte[] entry) {
			if (!isValidEntry(entry)) {
				return null;
			}

			String[] response = new String[2];
			response[0] = new String(copyRange(entry, 0, 13));
			int mid = indexOf(entry, ' ');
			response[1] = new String(copyRange(entry, 14, mid));
			return response;
		}

		private static boolean isValidEntry(byte[] entry) {
			// An entry is valid only if it has more than 15 bytes, '-' at index 13, and its first
			// space after index 14, so the lifetime has at least one digit.
			return entry != null && entry.length > 15 && entry[13] == '-' && indexOf(entry, ' ') > 14;
		}

		private static int indexOf(byte[] arr, char c) {
			for (int i = 0; i < arr.length; i++) {
				if (arr[i] == c) {
					return i;
				}
			}
			return -1;
		}

		private static byte[] copyRange(byte[] original, int from, int to) {
			int newLength = to - from;
			if (newLength < 0) {
				throw new IllegalArgumentException(from + " > " + to);
			}
			byte[] copy = new byte[newLength];
			// If the source is shorter than the range, the rest of the copy stays zero-filled.
			System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));
			return copy;
		}

		private static String stripHeader(String entry) {
			if (entry != null && isValidEntry(entry.getBytes())) {
				int index = entry.indexOf(' ');
				// Drops everything up to and including the first space, which is the header.
				return entry.substring(index + 1, entry.length());
			}
			return entry;
		}

	}

	public class CacheStore {

		protected File directory;
		private final long maxSize;
		private final int maxCount;
		private final AtomicLong totalSize;
		private final AtomicInteger fileCount;
		/**
		 * Maps each file to its last access time in ms. Eviction removes the smallest value.
		 */
		private final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());

		/**
		 * Create a cache instance in a given directory
		 *
		 * @param dir Directory to store cache files
		 * @param maxsize Maximum size in bytes
		 * @param maxCount Maximum number of files
		 */
		private CacheStore(File dir, long maxsize, int maxCount) {
			this.directory = dir;
			this.maxSize = maxsize;
			this.maxCount = maxCount;
			this.totalSize = new AtomicLong();
			this.fileCount = new AtomicInteger();
			scanExisting();
		}

		private boolean deleteEntry(String key) {
			File file = fileFor(key);
			long size = sizeOf(file);
			boolean deleted = file.delete();
			if (deleted && fileTimes.remove(file) != null) {
				totalSize.addAndGet(-size);
				fileCount.addAndGet(-1);
			}
			return deleted;
		}

		/**
		 * Calculate size of existing files in storage and record each file's initial time.
		 */
		private void scanExisting() {
			// The scan runs on its own thread, so both counters read zero until it finishes. Then
			// they are replaced by the scanned totals.
			new Thread(new Runnable() {
				@Override
				public void run() {
					int totalSize = 0, fileCount = 0;
					File[] files = directory.listFiles();
					if (files != null) {
						for (File file : files) {
							if (fileTimes.containsKey(file)) {
								continue;
							}
							totalSize += sizeOf(file);
							fileCount++;
							fileTimes.put(file, file.lastModified());
						}
						CacheStore.this.totalSize.addAndGet(totalSize);
						CacheStore.this.fileCount.addAndGet(fileCount);
					}
				}
			}).start();
		}

		/**
		 * Add a file to the cache index
		 *
		 * @param file Pointer to a file in storage. The file may or may not exist.
		 */
		private void admitFile(File file) {
			// Evicts until there is room for one more file. The slot is reserved before any bytes
			// are counted.
			while (fileCount.get() + 1 > maxCount) {
				long fileSize = evictOldest();
				this.totalSize.addAndGet(-fileSize);
				fileCount.addAndGet(-1);
			}
			fileCount.addAndGet(1);
			long size = sizeOf(file);
			long totalSize = this.totalSize.get();
			// Evicts least recently used files until the new file's size fits under maxSize.
			while ((totalSize + size) > maxSize && !fileTimes.isEmpty()) {
				long fileSize = evictOldest();
				totalSize = this.totalSize.addAndGet(-fileSize);
			}
			totalSize = this.totalSize.addAndGet(size);
			// 为了何时清除
			Long now = System.currentTimeMillis();
			// Stamps the time both on disk and in the index so the new file ranks as the newest.
			file.setLastModified(now);
			fileTimes.put(file, now);
		}

		/**
		 * Get the file for a given key and update its last access time.
		 * The file may or may not exist.
		 *
		 * @param key string key of the file
		 * @return File for key
		 */
		private File touchFile(String key) {
			File file = fileFor(key);
			Long now = System.currentTimeMillis();
			file.setLastModified(now);
			if (fileTimes.containsKey(file)) {
				fileTimes.put(file, now);
			}
			return file;
		}

		/**
		 * Fetch the file for a given key.
		 *
		 * @param key
		 * @return File object for the key. The file may or may not exist.
		 */
		private File fileFor(String key) {
			// The name is the decimal hash code and may be negative, e.g. "-12".
			return new File(directory, key.hashCode() + "");
		}

		/**
		 * Get size of a file. File may be empty
		 *
		 * @param file
		 * @return size in bytes
		 */
		private long sizeOf(File file) {
			return file.length();
		}

		/**
		 * Deletes the least recently used file in cache. NOTE: Not thread safe.
		 *
		 * @return Size of the file deleted or zero
		 */
		private long evictOldest() {
			// An empty index returns 0, so callers subtract nothing.
			if (fileTimes.isEmpty()) {
				return 0;
			} else {
				Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
				File key = null;
				Long longValue = null;
				// Iterating a synchronizedMap view requires holding the map's own lock.
				synchronized (fileTimes) {
					for (Map.Entry<File, Long> entry : entries) {
						if (key == null) {
							key = entry.getKey();
							longValue = entry.getValue();
						} else {
							Long value = entry.getValue();
							if (value < longValue) {
								key = entry.getKey();
								longValue = value;
							}
						}
					}
				}
				// The size is read before the delete and is returned even if the delete fails. In
				// that case the index entry is kept.
				long fileSize = sizeOf(key);
				boolean deleted = key.delete();
				if (deleted) {
					fileTimes.remove(key);
				}
				return fileSize;
			}
		}
	}

}
