/*
 * Checks the game SDK's request rules against a loopback HttpServer that stores the raw query and
 * body of the last request and answers with whatever text the current test put in reply. setUp
 * points system property sdk.server at that server and starts SdkRuntime with app id 85 and key
 * "appkey", the values the sign check rebuilds; tearDown puts back the property's earlier value or
 * clears it. parse and md5 rebuild the client's side independently so a test can compare the
 * params JSON and the sign.
 */
package com.tallerel.sdk.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.net.request.ChannelEventRequest;
import com.tallerel.sdk.net.request.ErrorLogRequest;
import com.tallerel.sdk.net.request.RoleReportRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The game SDK's request rules: common query + params + sign, and how a reply is read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRequestPackageTest {
    private HttpServer server;
    /**
     * volatile because the server's handler thread writes these while the test thread reads them;
     * each test instance starts with the reply "[]".
     */
    private volatile String reply = "[]";
    private volatile String lastQuery;
    private volatile String lastBody;
    /**
     * Held so tearDown can restore it; null means the property was unset.
     */
    private String previousServer;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getRawQuery();
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        previousServer = System.getProperty("sdk.server");
        System.setProperty("sdk.server", "http://127.0.0.1:" + server.getAddress().getPort());
        SdkConfig config = new SdkConfig();
        config.setAppId(85);
        config.setAppKey("appkey");
        SdkRuntime.init(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() {
        if (previousServer != null) {
            System.setProperty("sdk.server", previousServer);
        } else {
            System.clearProperty("sdk.server");
        }
        server.stop(0);
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        // A leading ? is dropped, so the POST body form "?platform=1&..." parses too; every pair
        // needs an =, as an indexOf of -1 would make substring throw.
        for (String pair : query.replaceFirst("^\\?", "").split("&")) {
            int eq = pair.indexOf('=');
            // Values are URL-decoded, keys kept raw, and the LinkedHashMap keeps the sent order.
            map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x pads to 32 hex digits, so a digest starting with byte 0x0A keeps its leading "0A";
        // Locale.ROOT keeps the uppercase independent of the default locale.
        return String.format("%032x", new BigInteger(1, d)).toUpperCase(Locale.ROOT);
    }

    @Test
    public void buildQueryJoinsPairsAfterTheGivenSeparator() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("a", 1);
        params.put("b", "x");
        assertEquals("?a=1&b=x", BaseRequestPackage.buildQuery(true, params));
        assertEquals("&a=1&b=x", BaseRequestPackage.buildQuery(false, params));
        // An empty map gives an empty string with no separator at all.
        assertEquals("", BaseRequestPackage.buildQuery(true, new LinkedHashMap<String, Object>()));
    }

    @Test
    public void roleReportSendsCommonQueryParamsAndSign() throws Exception {
        reply = "[{\"cmd\":10902,\"code\":1,\"message\":\"ok\",\"data\":\"\"}]";
        RoleReportRequest request = new RoleReportRequest().reportRole("u1", "bob", "r1", "Hero", "s1", "S One", "7", 1);
        assertTrue(request.isSuccess());

        Map<String, String> query = parse(lastQuery);
        assertEquals("1", query.get("platform"));
        assertEquals("85", query.get("appid"));
        assertEquals(SdkRuntime.getChannelId(), query.get("channelid"));
        String params = query.get("params");
        JSONObject cmd = new JSONArray(params).getJSONObject(0);
        assertEquals(10902, cmd.getInt("cmd"));
        assertEquals("u1", cmd.getString("userid"));
        assertEquals("Hero", cmd.getString("rolename"));
        // The sign is the uppercase MD5 of app key, app id, channel id and the raw params JSON
        // joined with no separator, e.g. "appkey" + "85" + channel + params.
        assertEquals(md5("appkey" + 85 + SdkRuntime.getChannelId() + params), query.get("sign"));
    }

    @Test
    public void aKeyOfTheCommandReplacesTheCommonParam() throws Exception {
        // The reply stays "[]", as only what was sent is checked here.
        new ChannelEventRequest().reportChannelEvent("777", 6, "pay");
        Map<String, String> query = parse(lastQuery);
        // The command's own channelid "777" takes the place of the common query parameter of that
        // name.
        assertFalse(query.containsKey("channelid"));
        assertEquals("777", new JSONArray(query.get("params")).getJSONObject(0).getString("channelid"));
    }

    @Test
    public void errorLogIsPostedWithTheQueryAsBody() throws Exception {
        reply = "[{\"cmd\":901,\"code\":1,\"message\":\"\",\"data\":\"\"}]";
        ErrorLogRequest request = new ErrorLogRequest().reportError(2, "d1", "stack");
        assertTrue(request.isSuccess());
        // The body is the whole query string, leading ? included.
        assertTrue(lastBody.startsWith("?platform=1&"));
        JSONObject cmd = new JSONArray(parse(lastBody).get("params")).getJSONObject(0);
        assertEquals(901, cmd.getInt("cmd"));
        assertEquals("stack", cmd.getString("errorlog"));
    }

    @Test
    public void failedRepliesSetMessageAndClearSuccess() throws Exception {
        // A reply that is an object rather than an array fails, with its message taken over.
        reply = "{\"message\":\"bad sign\"}";
        RoleReportRequest whole = new RoleReportRequest().reportRole("u1", "bob", "r", "n", "s", "sn", "1", 1);
        assertFalse(whole.isSuccess());
        assertEquals("bad sign", whole.getMessage());

        // One failing command fails the whole batch, and code and message come from that command.
        reply = "[{\"cmd\":10902,\"code\":1,\"message\":\"\"},{\"cmd\":208,\"code\":3,\"message\":\"no pay types\"}]";
        RoleReportRequest batch = new RoleReportRequest().reportRole("u1", "bob", "r", "n", "s", "sn", "1", 1);
        assertFalse(batch.isSuccess());
        assertEquals(3, batch.getCode());
        assertEquals("no pay types", batch.getMessage());

        // A stopped server leaves the port refusing connections, which gives the fixed
        // connection-failure message.
        server.stop(0);
        RoleReportRequest down = new RoleReportRequest().reportRole("u1", "bob", "r", "n", "s", "sn", "1", 1);
        assertFalse(down.isSuccess());
        assertEquals("连接失败。", down.getMessage());
    }
}
