/*
 * Robolectric tests for the event pipeline built from TagentManager and TagentModel. Events passed
 * to onEvent are merged on the manager's handler, written encrypted to .ta files in the data
 * directory, and uploaded to a local HttpServer that records each request's query and body length.
 * setUp empties the data directory so each test counts only its own files. The Encryptor wraps a
 * SecurityProvider so that tests can decrypt what was stored. After any onEvent or scheduleFlush,
 * a test calls drain before it checks files or queries, because the work runs on the handler.
 */
package com.elsavia.tagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elsavia.service.security.SecurityProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagentPipelineTest {
    private Application app;
    private Encryptor encryptor;
    private File dir;
    private HttpServer server;
    /**
     * Each request the server receives, stored as its query string followed by "&len=" and the
     * byte count of the request body; the upload tests read qid and the flags from this text.
     */
    private final List<String> queries = new ArrayList<>();
    /**
     * Body the server sends back. It is volatile because the server thread reads it while the test
     * thread changes it between tries: status 1 is the refused answer and status 0 the accepted
     * one.
     */
    private volatile String reply = "{\"status\":0}";

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        final SecurityProvider provider = new SecurityProvider();
        encryptor = new Encryptor() {
            public String key() { return provider.key(); }
            public String encrypt(String plain) { return provider.encrypt(plain); }
            public byte[] encrypt(byte[] content) { return provider.encrypt(content); }
            public String decrypt(String blob) { return provider.decrypt(blob); }
        };
        // Deletes whatever earlier tests left in the data directory, so the counts of .ta files
        // below start at zero.
        dir = new File(TagentTool.getDataDir(app));
        for (File f : dir.listFiles()) {
            f.delete();
        }
    }

    @After
    public void tearDown() {
        // Only the upload tests start a server, so it is null in the other tests.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Builds an initialised manager with appId 1000 and the given upload URL. The first test
     * passes null because it only checks local files.
     */
    private TagentManager startManager(String host) {
        TagentManager manager = new TagentManager(app, encryptor);
        manager.firstRun = false;
        TagentConfig.ConfigBuilder builder = new TagentConfig.ConfigBuilder();
        builder.appId = "1000";
        builder.host = host;
        manager.init(app, new TagentConfig(builder));
        return manager;
    }

    // Waits until the worker has run what is queued now and what that queued in turn.
    private static void drain(TagentManager manager) throws InterruptedException {
        // Three rounds are used because each posted countDown runs only after everything queued
        // ahead of it. A task queued by an earlier task is therefore reached by a later round, but
        // nesting deeper than three levels would not be waited for.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            manager.handler.post(done::countDown);
            // The 20-second limit makes a stuck worker fail the test instead of hanging it.
            assertTrue(done.await(20, TimeUnit.SECONDS));
        }
    }

    private static HashMap<String, String> loginEvent() {
        HashMap<String, String> kvs = new HashMap<>();
        kvs.put("ev_ct", "custom");
        kvs.put("ev_ac", "loginsuccess");
        return kvs;
    }

    private String[] taFiles() {
        return dir.list((d, name) -> name.endsWith(".ta"));
    }

    private String startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the URL is built
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/callback/aai", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The body is read to the end before the reply, and its length is recorded so a
                // test can tell an empty upload from a real one.
                queries.add(exchange.getRequestURI().getQuery() + "&len=" + in.readAllBytes().length);
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/callback/aai";
    }

    @Test
    public void identicalEventsAreCountedAndFlushedToOneEncryptedTaFile() throws Exception {
        TagentManager manager = new TagentManager(app, encryptor);
        manager.onEvent("action", loginEvent()); // before init: dropped
        manager = startManager(null);
        final CountDownLatch gate = new CountDownLatch(1);
        // Holds the worker until both events below are queued. They are then handled together,
        // which lets the assertions expect one merged line with a count of 2.
        manager.handler.post(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignore) {
            }
        });
        manager.onEvent("action", loginEvent());
        manager.onEvent("action", loginEvent());
        gate.countDown();
        drain(manager);

        String[] files = taFiles();
        assertEquals(1, files.length);
        String stored = new String(java.nio.file.Files.readAllBytes(new File(dir, files[0]).toPath()));
        // The raw file must not show the event text, which proves the line was encrypted before it
        // was written.
        assertFalse(stored.contains("loginsuccess"));
        String line = encryptor.decrypt(stored).trim();
        assertTrue(line, line.contains("ev_ac=loginsuccess`"));
        // The two identical login events produce one line counted as ev_vl=2 rather than two
        // lines.
        assertTrue(line, line.endsWith("ev_vl=2"));
        assertEquals(0, manager.cache.size());
    }

    @Test
    public void filesOlderThanThreeDaysAreDroppedWhenLoading() throws Exception {
        long now = System.currentTimeMillis();
        // File names are millisecond timestamps and 86400000 ms is one day, so these files are 4
        // days and 2 days old against the three-day limit.
        File old = new File(dir, (now - 4 * 86400000L) + ".ta");
        File recent = new File(dir, (now - 2 * 86400000L) + ".ta");
        for (File f : new File[]{old, recent}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file's content includes its own name, so the pending entry can be matched
                // back to the file it came from.
                out.write(encryptor.encrypt("ev_ac=" + f.getName() + "`ev_vl=1").getBytes());
            }
        }
        TagentModel model = new TagentModel(app, encryptor);

        List<String> pending = model.loadPendingUploads();

        assertEquals(1, pending.size());
        assertTrue(pending.get(0).contains(recent.getName()));
        // Loading does more than skip the expired file; it deletes it from disk.
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void uploadSendsSignedGzipEncryptedBatchAndRemovesSentFiles() throws Exception {
        TagentManager manager = startManager(startServer());

        manager.onEvent("action", loginEvent());
        drain(manager);

        assertEquals(1, queries.size());
        String query = queries.get(0);
        // Pulls out the value of qid, which the checksum is built from.
        String qid = query.replaceAll(".*qid=([^&]*).*", "$1");
        String k = qid + "<CHECKSUM_SALT>";
        // The expected chk is built as qid plus the salt, rotated left by three characters and
        // then MD5-hashed; for example, "abcdef" rotates to "defabc".
        assertTrue(query, query.contains("chk=" + TagentTool.md5Hex(k.substring(3) + k.substring(0, 3)) + "&"));
        assertTrue(query, query.contains("&zip=1&enc=aes128v1&"));
        assertFalse(query, query.endsWith("&len=0"));
        // A successful upload removes every sent file and records the time of the upload.
        assertEquals(0, taFiles().length);
        assertTrue(TagentTool.getLastUploadTime(app) > 0);
    }

    @Test
    public void refusedUploadKeepsFilesForTheNextTry() throws Exception {
        String host = startServer();
        // Set before the manager starts so that the very first upload is refused.
        reply = "{\"status\":1}";
        TagentManager manager = startManager(host);

        manager.onEvent("action", loginEvent());
        drain(manager);

        assertEquals(3, queries.size()); // three tries
        // All tries were refused, so the event's file stays on disk for later.
        assertEquals(1, taFiles().length);

        reply = "{\"status\":0}";
        // With the server now accepting, a new flush uploads the kept file and removes it.
        manager.scheduleFlush(2);
        drain(manager);
        assertEquals(0, taFiles().length);
    }
}
