/*
 * Tests DiskCache: values are stored and read back by key, a leading lifetime header is stripped,
 * an expired entry reads as null and its file is deleted, and one instance is kept per directory.
 * Each test uses its own subdirectory of the TemporaryFolder, so instances cached by directory do
 * not share entries across tests.
 */
package com.lorvetor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storedValueIsReadBackWithoutItsLifetimeHeader() {
        DiskCache cache = DiskCache.getInstance(new File(folder.getRoot(), "a"));
        cache.store("plain", "value");
        long now = System.currentTimeMillis();
        // The value starts with the current time in milliseconds, a dash, a lifetime and a space;
        // read returns only what follows that header.
        cache.store("fresh", now + "-600 payload");

        assertEquals("value", cache.read("plain"));
        assertEquals("payload", cache.read("fresh"));
        assertNull(cache.read("absent"));
    }

    @Test
    public void lineBreaksInAValueAreKept() {
        DiskCache cache = DiskCache.getInstance(new File(folder.getRoot(), "d"));
        cache.store("lines", "first\nsecond\n");

        assertEquals("first\nsecond\n", cache.read("lines"));
    }

    @Test
    public void expiredEntryReadsAsNullAndIsRemoved() {
        DiskCache cache = DiskCache.getInstance(new File(folder.getRoot(), "b"));
        // The header's start time is long before now, so the entry counts as expired.
        cache.store("old", "1000000000000-60 stale");

        assertNull(cache.read("old"));
        // Reading the expired entry also deletes its file, which leaves the directory empty.
        assertEquals(0, new File(folder.getRoot(), "b").list().length);
    }

    @Test
    public void sameDirectoryGivesSameInstance() {
        File dir = new File(folder.getRoot(), "c");
        // Two lookups for the same directory must return equal instances.
        assertEquals(DiskCache.getInstance(dir), DiskCache.getInstance(dir));
    }
}
