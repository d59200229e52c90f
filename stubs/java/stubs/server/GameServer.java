/*
 * Stand-in for the game's server (accounts, login, role report, pay orders), which can't be had.
 * A plain HTTP server on 127.0.0.1 that answers each command the app's SDKs send with a reply of
 * the shape their code parses, built from the request and from state kept in memory: accounts
 * that were registered can log in, a wrong password fails, orders are created and stay unpaid.
 * The SDKs find it through the system property "sdk.server", which start() sets. HTTP is read
 * and written on the socket here because com.sun.net.httpserver rewrites header names, and the pay
 * API reads its reply headers (nonceStr, signature) case-sensitively.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {

    /** The property the SDKs read their server address from. */
    public static final String PROPERTY = "sdk.server";
    /** The port to listen on; 0 (the default) takes a free one. */
    public static final String PORT_PROPERTY = "sdk.server.port";
    /** Keys put over the 802 global config (altstate, coinpaystate, ...), so that a caller can switch the server's options. */
    public static final JSONObject configOverrides = new JSONObject();

    private static GameServer running;

    /** An HTTP request as the server read it. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> headers = new LinkedHashMap<String, String>();
        public Map<String, String> query = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];
    }

    /** An HTTP reply; header names are sent as given. */
    public static class Reply {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] body;

        Reply(String text) {
            body = text.getBytes(StandardCharsets.UTF_8);
        }
    }

    public static class Account {
        public String userId;
        public String userName;
        public String password;
        public String token;
        public long coin;
        public String phone = "";
        public String name = "";
        public String idcard = "";
        public int isAuto;
        public int isPassword = 1;
        public final List<JSONObject> subAccounts = new ArrayList<JSONObject>();
    }

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "game-server");
        t.setDaemon(true);
        return t;
    });
    private final AtomicLong nextUserId = new AtomicLong(100001);
    private final AtomicLong nextOrderId = new AtomicLong(1);
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /** Orders by order id: the command's fields plus orderid and state (0 = unpaid). */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    /** Every role report (cmd 10902) received, as sent. */
    public final List<JSONObject> roleReports = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The notices (cmd 1001) and ad slots (cmd 814) the server hands out; empty unless set. */
    public final List<JSONObject> notices = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> ads = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The game SDK's settings that tests may change: pay channels (208), pay routes by channel (201), coupons, popup, anti-addiction. */
    public final List<JSONObject> payTypes = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final Map<Integer, Integer> payRoutes = new ConcurrentHashMap<Integer, Integer>();
    public final List<JSONObject> coupons = Collections.synchronizedList(new ArrayList<JSONObject>());
    public volatile int popupShow;
    public volatile String popupTip = "";
    public final JSONObject fcm = new JSONObject();
    /** SMS codes sent (cmd 401), by phone; channel events (cmd 812). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** WeChat's side of cmd 126: the auth codes WeChat has issued and not yet used, each to its user's openid. */
    public final Map<String, String> wechatCodes = new ConcurrentHashMap<String, String>();
    public final List<JSONObject> channelEvents = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Error logs (cmd 901) and stats uploads (/callback/aai: the event lines, as read) received. */
    public final List<JSONObject> errorLogs = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<String> statsUploads = Collections.synchronizedList(new ArrayList<String>());
    /** Every command received, as sent, with "area" ("union" or "game"). */
    public final List<JSONObject> commands = Collections.synchronizedList(new ArrayList<JSONObject>());

    private GameServer(int port) throws IOException {
        try {
            payTypes.add(new JSONObject().put("paytype", 2).put("state", 1));
            payTypes.add(new JSONObject().put("paytype", 3).put("state", 1));
            fcm.put("fcmstate", 0).put("fcminterval", 0).put("fcmtype", 0).put("fcmtip", "").put("fcmtip2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        payRoutes.put(2, 23);
        payRoutes.put(3, 21);
        // Binds the loopback address only, so just processes on this machine can connect, whereas
        // the app reaches the game's real server over the network.
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    /**
     * Starts the server once (port from "sdk.server.port", 0 = free port) and points "sdk.server"
     * at it; later calls give the same server.
     */
    public static synchronized GameServer start() throws IOException {
        if (running == null) {
            running = new GameServer(Integer.getInteger(PORT_PROPERTY, 0));
            System.setProperty(PROPERTY, running.url());
        }
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        GameServer server = start();
        System.out.println("game server stand-in at " + server.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            Request request = new Request();
            String[] line = readLine(in).split(" ");
            request.method = line[0];
            String target = line.length > 1 ? line[1] : "/";
            String header;
            while (!(header = readLine(in)).isEmpty()) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    request.headers.put(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                }
            }
            int length = Integer.parseInt(headerValue(request.headers, "Content-Length", "0"));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i < length; i++) {
                int b = in.read();
                if (b < 0) {
                    break;
                }
                body.write(b);
            }
            request.body = body.toByteArray();
            int q = target.indexOf('?');
            request.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) {
                parseQuery(target.substring(q + 1), request.query);
            }
            Reply reply;
            try {
                reply = handle(request);
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Reply("{\"message\":\"" + e + "\"}");
                reply.status = 500;
            }
            write(c.getOutputStream(), reply);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String headerValue(Map<String, String> headers, String name, String def) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return def;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private static void write(OutputStream out, Reply reply) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\n");
        head.append("Content-Type: ").append(reply.contentType).append("\r\n");
        head.append("Content-Length: ").append(reply.body.length).append("\r\n");
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(reply.body);
        out.flush();
    }

    /** Splits "k=v&k2=v2" into the map, URL-decoding each value. */
    static void parseQuery(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // left as sent
            }
            into.put(key, value);
        }
    }

    // ---------------------------------------------------------------- routing

    Reply handle(Request request) throws Exception {
        if (request.path.startsWith("/payapi/")) {
            return payApi(request);
        }
        if (request.path.startsWith("/callback/aai")) {
            return statsUpload(request);
        }
        if (request.path.endsWith(".html") || request.path.startsWith("/union/service")) {
            Reply page = new Reply("<html><body><p>" + request.path + "</p></body></html>");
            page.contentType = "text/html; charset=utf-8";
            return page;
        }
        if ("POST".equals(request.method) && request.query.get("params") == null) {
            String form = new String(request.body, StandardCharsets.UTF_8);
            parseQuery(form.startsWith("?") ? form.substring(1) : form, request.query);
        }
        String params = request.query.get("params");
        if (params == null) {
            return new Reply("{\"message\":\"no params\"}");
        }
        boolean union = request.path.startsWith("/union");
        JSONArray cmds = new JSONArray(params);
        JSONArray results = new JSONArray();
        for (int i = 0; i < cmds.length(); i++) {
            JSONObject cmd = cmds.getJSONObject(i);
            commands.add(new JSONObject(cmd.toString()).put("area", union ? "union" : "game"));
            results.put(union ? unionCommand(cmd) : gameCommand(cmd, request.query));
        }
        return new Reply(results.toString());
    }

    static JSONObject result(int cmd, int code, String message, Object data) throws JSONException {
        JSONObject r = new JSONObject();
        r.put("cmd", cmd);
        r.put("code", code);
        r.put("message", message);
        r.put("data", data == null ? new JSONObject() : data);
        return r;
    }

    // ---------------------------------------------------------------- the channel SDK (/union)

    /**
     * The channel SDK's commands. Passwords and tokens come as Base64 of their text.
     */
    JSONObject unionCommand(JSONObject cmd) throws JSONException {
        int n = cmd.optInt("cmd");
        switch (n) {
            case 102: { // login
                Account account = accounts.get(cmd.optString("username"));
                if (account == null) {
                    return result(n, 0, "账号不存在", null);
                }
                if (!account.password.equals(fromBase64(cmd.optString("password")))) {
                    return result(n, 0, "密码错误", null);
                }
                account.token = newToken();
                return result(n, 1, "登录成功", unionUser(account, false));
            }
            case 104: { // register
                String name = cmd.optString("username");
                String password = fromBase64(cmd.optString("password"));
                if (name.isEmpty() || password.isEmpty()) {
                    return result(n, 0, "用户名和密码不能为空", null);
                }
                Account account = register(name, password);
                if (account == null) {
                    return result(n, 0, "账号已存在", null);
                }
                return result(n, 1, "注册成功", unionUser(account, true));
            }
            case 203: { // pay with platform coin
                Account account = accounts.get(cmd.optString("username"));
                if (account == null || account.token == null || !account.token.equals(fromBase64(cmd.optString("token")))) {
                    return result(n, 0, "登录已失效，请重新登录", null);
                }
                JSONObject order = newOrder(cmd);
                long money = cmd.optLong("money");
                if (account.coin < money) {
                    return result(n, 0, "平台币余额不足", null);
                }
                account.coin -= money;
                order.put("state", 1);
                return result(n, 1, "支付成功", new JSONObject().put("orderid", order.getString("orderid")).put("coin", String.valueOf(account.coin)));
            }
            case 802: // extension function 802: inner discount config
                return result(n, 1, "", new JSONObject().put("isinnerdiscount", 0).put("innerdiscountpercent", 0));
            case 10902:
                roleReports.add(cmd);
                return result(n, 1, "", null);
            case 1001: // notices
                return result(n, 1, "", new JSONArray(notices));
            case 814: // ad slots
                return result(n, 1, "", new JSONArray(ads));
            case 122: // customer service page
                return result(n, 1, "", new JSONObject().put("link", url() + "/union/service?opttype=" + cmd.optInt("opttype"))
                        .put("qqintro", "<p>客服QQ：800800800</p>").put("qq", "800800800").put("qqkey", "servicekey"));
            case 1101: { // verify a third-party login; each unique key gets its own account
                JSONObject info = new JSONObject(cmd.optString("infojson", "{}"));
                String key = info.optString("uniquekey");
                if (key.isEmpty()) {
                    return result(n, 0, "uniquekey is empty", null);
                }
                Account account = register("key_" + key, newToken());
                boolean isNew = account != null;
                account = accounts.get("key_" + key);
                account.token = newToken();
                return result(n, 1, "", new JSONObject().put("uniquekey", key).put("apptoken", appToken(account))
                        .put("isappreg", isNew ? 1 : 0).put("infojson", cmd.optString("infojson")));
            }
            case 1201: { // server order for a channel's own pay; it stays unpaid
                String id = newOrder(cmd).getString("orderid");
                return result(n, 1, "", new JSONObject().put("orderid", id).put("channelorderid", id)
                        .put("paydata", "").put("ext", "").put("flag", ""));
            }
            default:
                return result(n, 0, "unknown cmd " + n, null);
        }
    }

    private JSONObject unionUser(Account account, boolean isNew) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("userid", account.userId);
        data.put("username", account.userName);
        data.put("nickname", account.userName);
        data.put("unixtime", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("token", account.token);
        data.put("apptoken", appToken(account));
        data.put("coin", String.valueOf(account.coin));
        data.put("isappreg", isNew ? 1 : 0);
        return data;
    }

    // ---------------------------------------------------------------- the game SDK (/)

    /**
     * The game SDK's commands. Passwords, tokens and SMS codes come RSA-encrypted
     * (ServerCrypto.rsaDecrypt). As with the channel SDK, 102 logs in and 104 registers.
     */
    JSONObject gameCommand(JSONObject cmd, Map<String, String> query) throws Exception {
        int n = cmd.optInt("cmd");
        Account account = findAccount(cmd, query);
        String password = ServerCrypto.rsaDecrypt(cmd.optString("password"));
        switch (n) {
            case 102: // login
                if (account == null) {
                    return result(n, 0, "账号不存在", null);
                }
                if (!account.password.equals(password)) {
                    return result(n, 0, "密码错误", null);
                }
                account.token = newToken();
                return result(n, 1, "登录成功", gameUser(account, false));
            case 104: { // register
                String name = cmd.optString("username");
                if (name.isEmpty() || password.isEmpty()) {
                    return result(n, 0, "用户名和密码不能为空", null);
                }
                Account created = register(name, password);
                if (created == null) {
                    return result(n, 0, "账号已存在", null);
                }
                setIdentity(created, cmd);
                return result(n, 1, "注册成功", gameUser(created, true));
            }
            case 103: // token login
                if (account == null || !account.token.equals(ServerCrypto.rsaDecrypt(cmd.optString("token")))) {
                    return result(n, 200011, "登录已失效，请重新登录", null);
                }
                return result(n, 1, "登录成功", gameUser(account, false));
            case 120: { // guest account
                Account guest;
                do {
                    guest = register("g" + (100000 + new java.util.Random().nextInt(900000)), newToken().substring(0, 8));
                } while (guest == null);
                guest.isAuto = 1;
                setIdentity(guest, cmd);
                return result(n, 1, "", gameUser(guest, true));
            }
            case 401: { // send an SMS code to a phone
                String phone = cmd.optString("phone");
                if (phone.isEmpty()) {
                    return result(n, 0, "手机号不能为空", null);
                }
                smsCodes.put(phone, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
                return result(n, 1, "验证码已发送", "");
            }
            case 101: { // SMS login: the phone's account, made on first use
                String phone = cmd.optString("phone");
                if (!smsOk(phone, cmd)) {
                    return result(n, 0, "验证码错误", null);
                }
                boolean isNew = byPhone(phone) == null;
                Account owner = phoneAccount(phone);
                if (isNew) {
                    setIdentity(owner, cmd);
                }
                owner.token = newToken();
                return result(n, 1, "登录成功", gameUser(owner, isNew).put("type", 1));
            }
            case 130: { // one-click login: the access code carries the SIM's number (Base64); the phone's account, made on first use
                String phone = fromBase64(cmd.optString("oneclickAccessToken"));
                if (cmd.optString("oneclickToken").isEmpty() || !phone.matches("\\+?\\d{7,15}")) {
                    return result(n, 0, "一键登录校验失败", null);
                }
                boolean isNew = byPhone(phone) == null;
                Account owner = phoneAccount(phone);
                owner.token = newToken();
                return result(n, 1, "登录成功", gameUser(owner, isNew));
            }
            case 126: { // WeChat login: a code WeChat issued is used once and names its WeChat user's account
                String openId = wechatCodes.remove(cmd.optString("code"));
                if (openId == null) {
                    return result(n, 0, "微信授权已失效，请重新授权", null);
                }
                Account owner = accounts.get("wx_" + openId);
                boolean isNew = owner == null;
                if (isNew) {
                    owner = register("wx_" + openId, newToken().substring(0, 8));
                    owner.isPassword = 0;
                }
                owner.token = newToken();
                return result(n, 1, "登录成功", gameUser(owner, isNew));
            }
            case 106: // bound phone
                if (account == null) {
                    return result(n, 0, "账号不存在", null);
                }
                return result(n, 1, "", new JSONObject().put("phone", account.phone));
            case 108: { // reset the password by SMS
                Account owner = byPhone(cmd.optString("phone"));
                if (owner == null || !smsOk(owner.phone, cmd)) {
                    return result(n, 0, owner == null ? "该手机号未绑定账号" : "验证码错误", null);
                }
                owner.password = password;
                owner.isPassword = 1;
                return result(n, 1, "密码已重置", gameUser(owner, false));
            }
            case 107: // change password
                if (account == null || !account.password.equals(password)) {
                    return result(n, 0, "原密码错误", null);
                }
                account.password = ServerCrypto.rsaDecrypt(cmd.optString("newpassword"));
                return result(n, 1, "密码已修改", gameUser(account, false));
            case 111: // bind a phone, and set a password if one is given
                if (account == null || !smsOk(cmd.optString("phone"), cmd)) {
                    return result(n, 0, account == null ? "请先登录" : "验证码错误", null);
                }
                account.phone = cmd.optString("phone");
                if (!ServerCrypto.rsaDecrypt(cmd.optString("newpassword")).isEmpty()) {
                    account.password = ServerCrypto.rsaDecrypt(cmd.optString("newpassword"));
                }
                return result(n, 1, "绑定成功", gameUser(account, false));
            case 109: { // rebind: the old phone's code followed by the new phone's code
                String newPhone = cmd.optString("phone");
                String expected = account == null ? null : smsCodes.get(account.phone) + smsCodes.get(newPhone);
                if (expected == null || !expected.equals(ServerCrypto.rsaDecrypt(cmd.optString("smscode")))) {
                    return result(n, 0, "验证码错误", null);
                }
                account.phone = newPhone;
                return result(n, 1, "换绑成功", gameUser(account, false));
            }
            case 121: // identity check before register
                return cmd.optString("idcard").length() == 18 ? result(n, 1, "", new JSONObject().put("state", 1))
                        : result(n, 0, "身份证号码格式错误", null);
            case 113: // real-name
                if (account == null) {
                    return result(n, 0, "请先登录", null);
                }
                java.time.LocalDate born;
                try {
                    born = java.time.LocalDate.parse(cmd.optString("idcard").substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
                } catch (RuntimeException e) {
                    born = null;
                }
                if (cmd.optString("idcard").length() != 18 || cmd.optString("name").isEmpty() || born == null) {
                    return result(n, 0, "身份信息有误", null);
                }
                setIdentity(account, cmd);
                // state 1: a holder under 18 (birth date in the id card) must go offline now, with the reason
                boolean minor = born.plusYears(18).isAfter(java.time.LocalDate.now());
                return result(n, 1, "认证成功", gameUser(account, false).put("state", minor ? 1 : 0)
                        .put("tip", minor ? "您未满18周岁，按防沉迷规定，本次游戏时间已结束" : "认证成功"));
            case 112: // real-name state
                if (account == null) {
                    return result(n, 0, "请先登录", null);
                }
                return result(n, 1, "", new JSONObject().put("state", account.idcard.isEmpty() ? 0 : 1)
                        .put("name", account.name).put("idcard", account.idcard));
            case 1501: // anti-addiction: the account's online-time state
                return account == null ? result(n, 0, "请先登录", null) : result(n, 1, "", new JSONObject(fcm.toString()));
            case 124: // choose a sub account
            case 125: { // add a sub account
                if (account == null) {
                    return result(n, 0, "请先登录", null);
                }
                if (n == 125) {
                    JSONObject alt = new JSONObject().put("altid", account.userId + String.format("%02d", account.subAccounts.size() + 1))
                            .put("cpuid", account.userId + String.format("%02d", account.subAccounts.size() + 1))
                            .put("nickname", cmd.optString("nickname")).put("status", 1).put("apptoken", appToken(account));
                    account.subAccounts.add(alt);
                    return result(n, 1, "", alt);
                }
                for (JSONObject alt : account.subAccounts) {
                    if (alt.optString("altid").equals(cmd.optString("altid"))) {
                        return result(n, 1, "", alt);
                    }
                }
                return result(n, 0, "小号不存在", null);
            }
            case 117: // user info refresh
                return account == null ? result(n, 0, "请先登录", null) : result(n, 1, "", gameUser(account, false));
            case 802: { // global config, with the overrides put over it
                JSONObject config = new JSONObject()
                        .put("serviceinfo", new JSONObject().put("name", "客服中心").put("qq", "800800800").put("qqkey", "servicekey")
                                .put("qqgroup", "").put("phone", "").put("weixin", "").put("url", url() + "/html/service.html"))
                        .put("idconf", new JSONObject().put("realnameauth_regbefore", 0).put("phoneregstate", 1)
                                .put("realnameauth_loginafter", 0).put("realnameauth_entrybefore", 0).put("age_tip", "本游戏适合16岁以上玩家"))
                        .put("appboxinfo", new JSONObject().put("packagename", "").put("url", ""))
                        .put("alt_intro", new JSONObject().put("intro", "").put("url", "").put("maxcount", 5))
                        .put("isreprotstatisbyapp", 0).put("istakephonelogin", 0).put("loginagree", 1).put("sdkbusinessId", "")
                        .put("altstate", 0).put("coinpaystate", 0).put("loginmode", 0).put("usercachemode", 0)
                        .put("realnamebeforelogin", 0).put("ischooseserver", 0);
                for (java.util.Iterator<String> keys = configOverrides.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    config.put(key, configOverrides.get(key));
                }
                return result(n, 1, "", config);
            }
            case 208: // pay channels the user may pick
                return result(n, 1, "", new JSONArray(payTypes));
            case 201: { // create an order; it stays unpaid
                if (account == null) {
                    return result(n, 0, "请先登录", null);
                }
                if (cmd.optInt("money") <= 0) {
                    return result(n, 0, "金额错误", null);
                }
                JSONObject order = newOrder(cmd);
                String id = order.getString("orderid");
                int route = payRoutes.getOrDefault(cmd.optInt("paytype"), cmd.optInt("paytype"));
                String payData;
                if (route == 21 || route == 23) {
                    payData = new JSONObject().put("order_no", id).put("pay_data", url() + "/payapi/h5?order_no=" + id).put("resp_pay_type", "1").toString();
                } else if (route == 2) {
                    payData = "out_trade_no=" + id + "&total_amount=" + new java.math.BigDecimal(cmd.optInt("money")).movePointLeft(2).toPlainString();
                } else if (route == 16 || route == 20) {
                    payData = new JSONObject().put("plugpackage", "com.example.wxplugin").put("plugurl", url() + "/payapi/plugin.apk").put("plugcode", 1).toString();
                } else if (route == 24) {
                    payData = new JSONObject().put("mweb_url", url() + "/payapi/h5?order_no=" + id).put("host", url()).toString();
                } else {
                    payData = id;
                }
                JSONObject data = new JSONObject();
                data.put("orderid", id);
                data.put("paytype", route);
                data.put("channelorderid", "");
                data.put("paydata", payData);
                data.put("infojson", new JSONObject().put("ispayreport", 1).toString());
                data.put("moneyreal", cmd.optInt("money"));
                return result(n, 1, "", data);
            }
            case 203: { // pay with platform coin
                if (account == null) {
                    return result(n, 0, "请先登录", null);
                }
                JSONObject order = newOrder(cmd);
                if (account.coin < cmd.optLong("coin")) {
                    return result(n, 0, "平台币余额不足", null);
                }
                account.coin -= cmd.optLong("coin");
                order.put("state", 1);
                return result(n, 1, "", new JSONObject().put("orderid", order.getString("orderid")).put("coin", account.coin));
            }
            case 202: { // order state
                JSONObject order = orders.get(cmd.optString("orderid"));
                if (order == null) {
                    return result(n, 0, "订单不存在", null);
                }
                return result(n, 1, "未支付", new JSONObject().put("state", order.getInt("state"))
                        .put("money", order.optString("money")).put("tips", "未支付").put("timestring", ""));
            }
            case 852: { // pay report settings of an order
                JSONObject order = orders.get(cmd.optString("orderid"));
                return result(n, 1, "", new JSONObject().put("interval", 0).put("ispayreport", 1).put("isdelayreport", 0)
                        .put("reportmoney", order == null ? 0 : order.optInt("money")));
            }
            case 211: // popup
                return result(n, 1, "", new JSONObject().put("isshow", popupShow).put("tip", popupTip));
            case 301: { // wallet: usable coupons
                int usable = 0;
                for (JSONObject c : coupons) {
                    usable += c.optInt("quotalevel") <= cmd.optInt("money") ? 1 : 0;
                }
                return result(n, 1, "", new JSONObject().put("total", usable));
            }
            case 205:
                return result(n, 1, "", new JSONObject().put("state", 1));
            case 206:
                return result(n, 1, "", new JSONObject().put("money", cmd.optInt("money")));
            case 105:
                return result(n, 1, "", new JSONObject().put("coin", account == null ? 0 : account.coin));
            case 302: { // coupons usable for the money, one page
                JSONArray list = new JSONArray();
                for (JSONObject c : coupons) {
                    if (c.optInt("quotalevel") <= cmd.optInt("money")) {
                        list.put(c);
                    }
                }
                return result(n, 1, "", new JSONObject().put("total", list.length()).put("hasnext", 0).put("lastid", "").put("list", list));
            }
            case 812: // channel event report
                channelEvents.add(cmd);
                return result(n, 1, "", "");
            case 901: // error log
            case 10902:
                (n == 10902 ? roleReports : errorLogs).add(cmd);
                return result(n, 1, "", "");
            default:
                if ((Object) RedPacketCommands.handle(this, n, cmd, account) instanceof JSONObject redPacket) { return redPacket; }
                if ((Object) CenterCommands.handle(this, n, cmd, account) instanceof JSONObject center) { return center; }
                return result(n, 0, "unknown cmd " + n, null);
        }
    }

    /**
     * The account a command is about: its username as a name, else as a user id, else as a
     * current token, else the command's or the query's userid.
     */
    private Account findAccount(JSONObject cmd, Map<String, String> query) {
        String name = cmd.has("username") ? cmd.optString("username") : query.getOrDefault("username", "");
        for (Account a : accounts.values()) {
            if (a.userName.equals(name)) {
                return a;
            }
        }
        String userId = cmd.has("userid") ? cmd.optString("userid") : query.getOrDefault("userid", "");
        for (Account a : accounts.values()) {
            if (a.userId.equals(name) || a.token.equals(name) || appToken(a).equals(name)) {
                return a;
            }
        }
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** The phone's account, made on first use: named by the phone, with no password of the user's yet. */
    private Account phoneAccount(String phone) {
        Account owner = byPhone(phone);
        if (owner == null) {
            owner = register(phone, newToken().substring(0, 8));
            owner.phone = phone;
            owner.isPassword = 0;
        }
        return owner;
    }

    private boolean smsOk(String phone, JSONObject cmd) {
        String code = smsCodes.get(phone);
        return code != null && code.equals(ServerCrypto.rsaDecrypt(cmd.optString("smscode")));
    }

    private static void setIdentity(Account account, JSONObject cmd) {
        if (cmd.optString("idcard").length() == 18) {
            account.name = cmd.optString("name");
            account.idcard = cmd.optString("idcard");
        }
    }

    /** The game SDK's UserInfo: the game gets cpuid and the sub account's apptoken. */
    private JSONObject gameUser(Account account, boolean isNew) throws JSONException {
        if (account.subAccounts.isEmpty()) {
            account.subAccounts.add(new JSONObject().put("altid", account.userId + "01").put("cpuid", account.userId)
                    .put("nickname", account.userName).put("status", 1).put("apptoken", appToken(account)));
        }
        for (JSONObject alt : account.subAccounts) {
            alt.put("apptoken", appToken(account));
        }
        JSONObject data = new JSONObject();
        data.put("userid", account.userId);
        data.put("username", account.userName);
        data.put("password", account.password);
        data.put("nickname", account.userName);
        data.put("token", account.token);
        data.put("phone", account.phone);
        data.put("cpuid", account.userId);
        data.put("apptoken", appToken(account));
        data.put("cpapptoken", appToken(account));
        data.put("isreg", account.idcard.isEmpty() ? 0 : 1);
        data.put("name", account.name);
        data.put("idcard", account.idcard);
        data.put("isauto", account.isAuto);
        data.put("ispassword", account.isPassword);
        data.put("isnewuser", isNew ? 1 : 0);
        data.put("isappreg", isNew ? 1 : 0);
        data.put("coin", account.coin);
        data.put("altlist", new JSONArray(account.subAccounts));
        return data;
    }

    // ---------------------------------------------------------------- the pay API (/payapi)

    /**
     * The pay gateway: RSA + AES wrapped JSON (ServerCrypto). /payapi/order creates an unpaid
     * order, /payapi/query tells an order's state (never paid), /payapi/h5 is the pay page.
     */
    Reply payApi(Request request) throws Exception {
        if (request.path.startsWith("/payapi/h5")) {
            // This page only reports the order as unpaid and gives no way to pay it, whereas a
            // real pay page takes the payment.
            Reply page = new Reply("<html><body><p>order " + request.query.get("order_no") + ": unpaid</p></body></html>");
            page.contentType = "text/html; charset=utf-8";
            return page;
        }
        if (request.path.endsWith(".apk")) { // the WeChat pay plug-in's package: a placeholder, not an installable app
            Reply file = new Reply("stand-in plug-in package " + request.path);
            file.contentType = "application/vnd.android.package-archive";
            return file;
        }
        JSONObject plain = new JSONObject(ServerCrypto.payDecrypt(headerValue(request.headers, "nonceStr", ""),
                new String(request.body, StandardCharsets.UTF_8)));
        JSONObject reply = new JSONObject();
        if (request.path.startsWith("/payapi/order")) {
            if (!plain.has("merchantData")) {
                reply.put("resp_code", "FAIL").put("resp_msg", "missing merchantData");
            } else {
                JSONObject order = newOrder(new JSONObject(plain.getString("merchantData")));
                reply.put("resp_code", "SUCCESS").put("resp_msg", "ok").put("resp_data", new JSONObject()
                        .put("orderNo", order.getString("orderid")).put("trade_status", "WAIT_BUYER_PAY").toString());
            }
        } else {
            JSONObject order = orders.get(plain.optString("orderNo"));
            if (order == null) {
                reply.put("resp_code", "FAIL").put("resp_msg", "order not found");
            } else {
                reply.put("resp_code", "SUCCESS").put("resp_msg", "ok").put("resp_data", new JSONObject()
                        .put("orderNo", order.getString("orderid")).put("trade_status", "WAIT_BUYER_PAY").toString());
            }
        }
        String[] sealed = ServerCrypto.payEncrypt(reply.toString());
        Reply r = new Reply(sealed[2]);
        r.contentType = "text/plain; charset=utf-8";
        r.headers.put("nonceStr", sealed[0]);
        r.headers.put("signature", sealed[1]);
        return r;
    }

    // ---------------------------------------------------------------- stats upload (/callback/aai)

    /** Accepts an upload whose chk matches its qid and whose body is not empty. */
    Reply statsUpload(Request request) throws Exception {
        String k = request.query.getOrDefault("qid", "") + "<CHECKSUM_SALT>";
        String chk = md5Hex(k.substring(3) + k.substring(0, 3));
        if (!chk.equalsIgnoreCase(request.query.getOrDefault("chk", ""))) {
            return new Reply("{\"status\":1,\"msg\":\"bad chk\"}");
        }
        if (request.body.length == 0) {
            return new Reply("{\"status\":2,\"msg\":\"empty body\"}");
        }
        // The body is gzip, encrypted with AES/CBC under the MD5 of the key name that enc= gives, IV first.
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] key = java.security.MessageDigest.getInstance("MD5").digest(request.query.getOrDefault("enc", "").getBytes(StandardCharsets.UTF_8));
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.IvParameterSpec(request.body, 0, 16));
            InputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(cipher.doFinal(request.body, 16, request.body.length - 16)));
            statsUploads.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new Reply("{\"status\":3,\"msg\":\"unreadable body\"}");
        }
        return new Reply("{\"status\":0}");
    }

    static String md5Hex(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- state

    /** A new account, or null when the name is taken. */
    public Account register(String name, String password) {
        Account account = new Account();
        account.userName = name;
        account.password = password;
        account.userId = String.valueOf(nextUserId.getAndIncrement());
        account.token = newToken();
        return accounts.putIfAbsent(name, account) == null ? account : null;
    }

    /** An unpaid order holding the command's fields. */
    JSONObject newOrder(JSONObject cmd) throws JSONException {
        JSONObject order = new JSONObject(cmd.toString());
        String id = "SO" + System.currentTimeMillis() + nextOrderId.getAndIncrement();
        order.put("orderid", id);
        order.put("state", 0);
        orders.put(id, order);
        return order;
    }

    /** The token the game gets: it names the account and its login token. */
    static String appToken(Account account) {
        return account.userId + "." + account.token;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String fromBase64(String text) {
        try {
            return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
