/*
 * Tests HttpClientExecutor against a JDK HttpServer on a loopback port that each test gets fresh
 * from setUp and loses in tearDown. The server's one handler echoes the request for most paths,
 * answers 404 with that same echo at /missing, and sends a fixed 20000-byte pattern at /big. Req
 * and Resp are the smallest RequestPackage and ResponsePackage the executor accepts, and Sink
 * records the download listener's callbacks so each test can assert on what arrived.
 */
package com.tallerel.framework.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientExecutorTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes method, query, header X-T and body; /missing answers 404, /big 20000 bytes
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int status = 200;
            if (path.equals("/big")) {
                body = new byte[20000];
                // The cast wraps modulo 256, so index 300 holds 44; the download test rebuilds
                // this same pattern to compare against.
                for (int i = 0; i < body.length; i++) body[i] = (byte) i;
            } else {
                byte[] in = exchange.getRequestBody().readAllBytes();
                // For GET /?a=1&b=2 with X-T: v and no body this gives "GET a=1&b=2 v " with a
                // trailing space; with no query, getRawQuery gives null and the text reads "null".
                body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                        + exchange.getRequestHeaders().getFirst("X-T") + " " + new String(in, StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8);
                if (path.equals("/missing")) status = 404;
            }
            // The 404 at /missing still carries a body, so a null result on the client side comes
            // from the status, not from an empty reply.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Uses one URL as both base and request URL, always sends header X-T=v, and picks POST only
     * when a body is given.
     */
    private static class Req implements RequestPackage {
        final String url;
        final RequestBody body;

        Req(String url, RequestBody body) {
            this.url = url;
            this.body = body;
        }

        public String getBaseUrl() { return url; }
        public String getRequestUrl() { return url; }
        public String getGetRequestParams() { return ""; }
        public HashMap<String, String> getRequestHeaders() {
            HashMap<String, String> h = new HashMap<>();
            h.put("X-T", "v");
            return h;
        }
        public RequestBody getPostRequestBody() { return body; }
        public int getRequestType() { return body == null ? TYPE_GET : TYPE_POST; }
        public int getConnTimeOut() { return 2; }
        public int getDataTimeOut() { return 2; }
        public int getRetryTimes() { return 1; }
    }

    private static class Resp implements ResponsePackage {
        /**
         * Starts as one byte rather than null, so a null after a request proves the executor set
         * it.
         */
        byte[] data = new byte[]{1};
        public void setResponseData(byte[] data) { this.data = data; }
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    @Test
    public void getAndPostHandTheReplyBodyOver() {
        Resp get = new Resp();
        HttpClientExecutor.request(new Req(base + "/?a=1&b=2", null), get);
        assertEquals("GET a=1&b=2 v ", get.text());

        Resp post = new Resp();
        HttpClientExecutor.request(new Req(base + "/", RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"), "?x=1")), post);
        // The POST body "?x=1" arrives verbatim and the URL has no query, hence "null".
        assertEquals("POST null v ?x=1", post.text());
    }

    @Test
    public void errorStatusAndUnreachableServerGiveNull() {
        Resp notFound = new Resp();
        HttpClientExecutor.request(new Req(base + "/missing", null), notFound);
        assertNull(notFound.data);

        // With the server stopped, the same port refuses the connection.
        server.stop(0);
        Resp down = new Resp();
        HttpClientExecutor.request(new Req(base + "/", null), down);
        assertNull(down.data);
    }

    private static class Sink implements HttpClientExecutor.IDownloadListener {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /**
         * -2 marks that no total was ever reported, so the 20000 check shows onProgressChanged
         * ran.
         */
        int total = -2;
        boolean finished;
        Exception error;

        public void onError(Exception e) { error = e; }
        public void onFinished() { finished = true; }
        /**
         * Appends each chunk as given and keeps the last total reported.
         */
        public void onProgressChanged(byte[] buf, int offset, int length, int total) {
            bytes.write(buf, offset, length);
            this.total = total;
        }
    }

    @Test
    public void downloadStreamsTheWholeBodyThenFinishes() {
        Sink sink = new Sink();
        HttpClientExecutor.downloadInCurrThread(new Req(base + "/big", null), sink);
        assertNull(sink.error);
        assertTrue(sink.finished);
        assertEquals(20000, sink.total);
        byte[] expected = new byte[20000];
        for (int i = 0; i < expected.length; i++) expected[i] = (byte) i;
        assertArrayEquals(expected, sink.bytes.toByteArray());
    }

    @Test
    public void downloadOfMissingFileEndsInError() {
        Sink sink = new Sink();
        HttpClientExecutor.downloadInCurrThread(new Req(base + "/missing", null), sink);
        assertNotNull(sink.error);
        assertFalse(sink.finished);
        // A 404 download reports an error without handing any bytes to the listener and without
        // calling onFinished.
        assertEquals(0, sink.bytes.size());
    }
}
