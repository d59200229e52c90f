package com.lorvetor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvetor.sdk.pay.SdkConstants;
import com.sun.net.httpserver.HttpServer;

import stubs.server.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Test helper: points the SDK's URLs at the stand-in game server (stubs.server.GameServer), or at
 * a loopback server of the test's own for commands the stand-in does not answer yet; that one
 * keeps every command object of the "params" query value and answers each with the given
 * function's entry.
 */
public class LocalSdkServer implements AutoCloseable {
    public final List<JSONObject> commands = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final String oldBaseUrl = SdkConstants.BASE_URL;
    private final String oldApiUrl = SdkConstants.API_URL;

    public LocalSdkServer(Function<JSONObject, JSONObject> answer) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            JSONArray reply = new JSONArray();
            try {
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    if (pair.startsWith("params=")) {
                        JSONArray params = new JSONArray(URLDecoder.decode(pair.substring(7), "UTF-8"));
                        for (int i = 0; i < params.length(); i++) {
                            commands.add(params.getJSONObject(i));
                            reply.put(answer.apply(params.getJSONObject(i)));
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] body = reply.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/union/";
        SdkConstants.BASE_URL = url;
        SdkConstants.API_URL = url + "api/";
    }

    public static JSONObject entry(int cmd, int code, String message, JSONObject data) {
        try {
            return new JSONObject().put("cmd", cmd).put("code", code).put("message", message).put("data", data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the main looper, 100 ms of its clock a step, until the condition holds (work arrives
     * from SDK threads); at most 200 steps.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in game server, with the SDK's URLs pointed at it. */
    public static GameServer gameServer() throws Exception {
        GameServer server = GameServer.start();
        SdkConstants.BASE_URL = server.url() + "/union/";
        SdkConstants.API_URL = server.url() + "/union/api/";
        return server;
    }

    @Override
    public void close() {
        SdkConstants.BASE_URL = oldBaseUrl;
        SdkConstants.API_URL = oldApiUrl;
        server.stop(0);
    }
}
