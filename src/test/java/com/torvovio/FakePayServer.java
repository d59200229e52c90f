/*
 * Serves one HTTP request per connection on a loopback port from a daemon thread. Each body is
 * decrypted with a QueryRequest and recorded, then reply gives the answer, which is written back
 * signed and encrypted. The constructor points the system property "sdk.server" at this port, and
 * close restores the earlier value. A test must therefore create the server before code reads that
 * property, and close it afterwards. reply must be set before the first request arrives.
 */
package com.torvovio;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.torvovio.other.d.BaseRequest;
import com.torvovio.other.d.QueryRequest;
import com.torvovio.other.g.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import org.json.JSONObject;

/**
 * Test helper playing the pay server (/payapi/order, /payapi/query) on a free local port, with the pay
 * API's own request crypto (both sides share one key pair). It writes the reply headers itself, so
 * "nonceStr" and "signature" keep their case. {@link #reply} gets the 1-based request number and the
 * decrypted request and gives the plain reply.
 */
public class FakePayServer implements Closeable {

    /**
     * A copy-on-write list, because the server thread adds to it while the test thread reads it.
     */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    /**
     * Called on the server thread with the request count so far. If it is null, the call throws,
     * the loop swallows the exception and the client sees the connection close.
     */
    public volatile BiFunction<Integer, JSONObject, JSONObject> reply;
    /**
     * When true, the sent signature is the one computed over an empty object with the same key, so
     * it no longer matches the content.
     */
    public volatile boolean badSignature;

    private final ServerSocket socket;
    private final BaseRequest crypto = new QueryRequest();
    /**
     * Read during construction, before the constructor overwrites the property, so close can put
     * the old value back.
     */
    private final String previousServer = System.getProperty("sdk.server");

    public FakePayServer() throws IOException {
        // Port 0 picks any free port, with a backlog of 50, bound to loopback only.
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            // accept throws once close has shut the socket, and the loop then ends on this check.
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    handle(client);
                } catch (Exception ignored) {
                    // closed, or a request this helper cannot read: the client sees a failure
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        System.setProperty("sdk.server", "http://127.0.0.1:" + socket.getLocalPort());
    }

    /** A query reply with this trade status. */
    public static JSONObject answer(String tradeStatus) {
        try {
            return new JSONObject().put("resp_code", "SUCCESS").put("resp_msg", "ok")
                    .put("resp_data", new JSONObject().put("trade_status", tradeStatus).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(Socket client) throws Exception {
        InputStream in = client.getInputStream();
        Map<String, String> headers = new HashMap<>();
        int length = 0;
        // Skips the request line; method and path are ignored, so every path gets the same kind of
        // answer.
        readLine(in);
        // Reads header lines up to the first empty line. A line without a colon throws and drops
        // the connection.
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            String name = line.substring(0, line.indexOf(':')).trim();
            String value = line.substring(line.indexOf(':') + 1).trim();
            headers.put(name, value);
            if (name.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(value);
        }
        // Without a Content-Length header the body is read as zero bytes.
        byte[] body = in.readNBytes(length);
        // decryptResponse also serves for requests, because both sides share one key pair. It
        // takes the headers as well as the body.
        JSONObject request = new JSONObject(crypto.decryptResponse(new HttpResult(headers, body)));
        requests.add(request);
        JSONObject answer = reply.apply(requests.size(), request);

        // Makes a fresh key for each reply: 16 zero-padded hex digits, so 0x1f becomes
        // 000000000000001f.
        String key = String.format("%016x", new Random().nextLong());
        Map<String, String> signed = crypto.buildSignedParams(answer, key);
        if (badSignature) {
            signed.put("signature", crypto.buildSignedParams(new JSONObject(), key).get("signature"));
        }
        byte[] content = crypto.encryptContent(answer, key).getBytes(UTF_8);
        OutputStream out = client.getOutputStream();
        // The headers are written by hand so their names keep this case. "Connection: close"
        // matches the one request per socket.
        out.write(("HTTP/1.1 200 OK\r\nnonceStr: " + signed.get("nonceStr") + "\r\nsignature: " + signed.get("signature")
                + "\r\nContent-Length: " + content.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
        out.write(content);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Reads up to the next LF and drops CRs. End of stream before the LF throws, and the
        // collected bytes are decoded as UTF-8.
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') line.write(c);
        }
        return line.toString(UTF_8);
    }

    @Override
    public void close() throws IOException {
        socket.close();
        if (previousServer == null) System.clearProperty("sdk.server");
        else System.setProperty("sdk.server", previousServer);
    }
}
