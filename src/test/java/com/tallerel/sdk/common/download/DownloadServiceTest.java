/*
 * Binds DownloadService through Robolectric and calls download on the IDownloadService its onBind
 * returns, against a loopback server that sends a 30000-byte payload only at /plugin.apk and a
 * bodiless 404 elsewhere. The listener adds every state and error code to lists, and awaitEnd
 * polls them while idling the main looper so posted callbacks arrive. Tests then check the file on
 * disk, the absence of its .tmp sibling, and the DownloadTable record or the single error.
 */
package com.tallerel.sdk.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tallerel.framework.download.IDownloadService;
import com.tallerel.framework.download.core.DownloadFile;
import com.tallerel.framework.download.core.IProgressListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The download service: the file lands at its path, the record and the listener follow its state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {
    private HttpServer server;
    private String base;
    private IDownloadService service;
    private final byte[] payload = new byte[30000];
    /**
     * Both lists are filled from listener callbacks and read by awaitEnd and the asserts.
     */
    private final List<Integer> states = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The byte cast wraps, so index 40 holds 280 mod 256, which is 24.
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) (i * 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/plugin.apk");
            // A length of -1 tells the exchange there is no body, so the 404 closes with nothing
            // written.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? payload.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(payload);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        service = (IDownloadService) Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private final IProgressListener listener = new IProgressListener() {
        @Override
        public void onProgressChanged(DownloadFile file, int state) {
            states.add(state);
        }

        @Override
        public void onError(DownloadFile file, int code) {
            errors.add(code);
        }
    };

    private void awaitEnd() throws InterruptedException {
        // Up to 200 passes of 25 ms, about 5 s, ending early on STATE_FINISHED or on any error.
        for (int i = 0; i < 200 && !states.contains(DownloadFile.STATE_FINISHED) && errors.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadWritesTheFileAndReportsFinished() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/plugin.apk");
        // download returns true on accepting the job; the file arrives afterwards, hence awaitEnd.
        assertTrue(service.download(base + "/plugin.apk", target.getPath(), listener));
        awaitEnd();

        assertArrayEquals(payload, Files.readAllBytes(target.toPath()));
        // No .tmp sibling may remain once the download finished.
        assertFalse(new File(target.getPath() + ".tmp").exists());
        assertEquals(Integer.valueOf(DownloadFile.STATE_FINISHED), states.get(states.size() - 1));
        // The record is looked up by resource URL and must hold the finished state and the full
        // size.
        DownloadFile record = DownloadTable.getInstance(RuntimeEnvironment.getApplication())
                .query("resUrl = ?", new String[]{base + "/plugin.apk"});
        assertEquals(DownloadFile.STATE_FINISHED, record.getState());
        assertEquals(payload.length, record.getFileSize());
    }

    @Test
    public void missingFileReportsAnErrorAndLeavesNothing() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/none.apk");
        service.download(base + "/none.apk", target.getPath(), listener);
        awaitEnd();

        // Exactly one error, and neither the target nor its .tmp file left behind.
        assertEquals(1, errors.size());
        assertFalse(states.contains(DownloadFile.STATE_FINISHED));
        assertFalse(target.exists());
        assertFalse(new File(target.getPath() + ".tmp").exists());
    }
}
