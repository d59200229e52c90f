package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of the stand-in game server (see GameServer): the red-packet and withdraw commands
 * 1701-1710. Each account gets three kinds of packets (upgrade, login, share; 3 each) and a
 * balance in cents kept in memory; receiving a packet adds its money, a transfer takes money
 * off and fails when it is more than the balance. The detail lists the receipts, the records the
 * transfers;
 * the invited friends are the server's other accounts.
 */
final class RedPacketCommands {

    private static final String[] KINDS = {"upgrade", "login", "share"};

    /** One account's red-packet state. */
    static final class Wallet {
        long balance;
        long cashed;
        long income;
        final long[] kindMoney = new long[3];
        final long[] kindPool = {10000, 10000, 10000};
        final List<Integer> received = new ArrayList<Integer>();
        final List<JSONObject> records = new ArrayList<JSONObject>();
    }

    private static final Map<GameServer.Account, Wallet> WALLETS = new WeakHashMap<GameServer.Account, Wallet>();

    private RedPacketCommands() {
    }

    static synchronized Wallet wallet(GameServer.Account account) {
        Wallet w = WALLETS.get(account);
        if (w == null) {
            w = new Wallet();
            WALLETS.put(account, w);
        }
        return w;
    }

    /** Packet ids are kind * 100 + index (1-3); a packet holds index * 88 cents. */
    private static long packetMoney(int packId) {
        return (packId % 100) * 88L;
    }

    private static JSONObject packet(Wallet w, int packId) throws JSONException {
        boolean got = w.received.contains(packId);
        return new JSONObject().put("packid", packId)
                .put("title", KINDS[packId / 100 - 1] + " #" + (packId % 100))
                .put("titledescribe", String.format(Locale.US, "%.2f元", packetMoney(packId) / 100.0))
                .put("packclass", KINDS[packId / 100 - 1])
                .put("status", got ? 2 : 1)
                .put("statustxt", got ? "已领取" : "领取")
                .put("limittxt", "");
    }

    private static JSONObject page(List<JSONObject> items, JSONObject cmd) throws JSONException {
        int size = Math.max(1, cmd.optInt("pagesize", 20));
        int from = Math.max(0, (cmd.optInt("page", 1) - 1) * size);
        JSONArray list = new JSONArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            list.put(items.get(i));
        }
        return new JSONObject().put("total", items.size()).put("hasnext", from + size < items.size() ? 1 : 0)
                .put("lastid", "").put("list", list);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    /** The answer to red-packet command n, or null when n is not one of them. */
    static JSONObject handle(GameServer server, int n, JSONObject cmd, GameServer.Account account) throws JSONException {
        if (n < 1701 || n > 1710) {
            return null;
        }
        if (account == null) {
            return GameServer.result(n, 0, "请先登录", null);
        }
        synchronized (RedPacketCommands.class) {
            Wallet w = wallet(account);
            switch (n) {
                case 1701: { // home data
                    JSONObject data = new JSONObject().put("rule", "红包规则").put("tip", "").put("share_txt", "一起来玩")
                            .put("share_num", 0).put("login_total", 1).put("login_continue_total", 1)
                            .put("upgrade_redpack_enable", 1).put("anchor_redpack_enable", 1).put("bazhu_redpack_enable", 1);
                    for (int k = 0; k < 3; k++) {
                        JSONArray list = new JSONArray();
                        for (int i = 1; i <= 3; i++) {
                            list.put(packet(w, (k + 1) * 100 + i));
                        }
                        data.put(KINDS[k] + "_redpack_list", list).put(KINDS[k] + "_money", w.kindMoney[k])
                                .put(KINDS[k] + "_money_pool", w.kindPool[k]);
                    }
                    return GameServer.result(n, 1, "", data.put("anchor_money", w.balance).put("bazhu_money", 0));
                }
                case 1702: { // receive a packet
                    int packId = cmd.optInt("packid");
                    int kind = packId / 100 - 1;
                    if (kind < 0 || kind > 2 || packId % 100 < 1 || packId % 100 > 3) {
                        return GameServer.result(n, 0, "红包不存在", null);
                    }
                    if (w.received.contains(packId)) {
                        return GameServer.result(n, 0, "红包已领取", null);
                    }
                    long money = packetMoney(packId);
                    w.received.add(packId);
                    w.balance += money;
                    w.income += money;
                    w.kindMoney[kind] += money;
                    w.kindPool[kind] -= money;
                    w.records.add(0, new JSONObject().put("name", KINDS[kind] + " #" + (packId % 100))
                            .put("amount", String.format(Locale.US, "+%.2f", money / 100.0)).put("status", "已到账")
                            .put("remark", "领取红包").put("time", now()));
                    return GameServer.result(n, 1, "", packet(w, packId).put("money", money)
                            .put("upgrade_money", w.kindMoney[0]).put("upgrade_money_pool", w.kindPool[0])
                            .put("login_money", w.kindMoney[1]).put("login_money_pool", w.kindPool[1])
                            .put("anchor_money", w.balance));
                }
                case 1703: { // transfer / withdraw
                    long money = cmd.optLong("money");
                    if (money <= 0) {
                        return GameServer.result(n, 0, "提现金额错误", null);
                    }
                    if (money > w.balance) {
                        return GameServer.result(n, 0, "余额不足", null);
                    }
                    w.balance -= money;
                    w.cashed += money;
                    w.records.add(0, new JSONObject().put("name", "提现").put("amount", String.format(Locale.US, "-%.2f", money / 100.0))
                            .put("status", "审核中").put("remark", "").put("type", cmd.optInt("type")).put("time", now()));
                    return GameServer.result(n, 1, "", new JSONObject().put("total_money", w.balance)
                            .put("statustxt", "提现申请已提交").put("statustip", "1-3个工作日到账"));
                }
                case 1704: // detail: the receipts, with the totals
                case 1707: { // withdraw records, of the type asked (0: all)
                    List<JSONObject> items = new ArrayList<JSONObject>();
                    for (JSONObject r : w.records) {
                        boolean cash = r.optString("amount").startsWith("-");
                        if (n == 1704 ? !cash : cash && (cmd.optInt("type") == 0 || r.optInt("type") == cmd.optInt("type"))) {
                            items.add(r);
                        }
                    }
                    return GameServer.result(n, 1, "", page(items, cmd).put("income_money", w.income)
                            .put("cash_money", w.cashed).put("balance_money", w.balance));
                }
                case 1705: { // live packets
                    List<JSONObject> items = new ArrayList<JSONObject>();
                    for (int i = 1; i <= 3; i++) {
                        items.add(new JSONObject().put("packid", 400 + i).put("titledescribe", "主播红包 #" + i)
                                .put("packclass", "anchor").put("statustxt", "领取"));
                    }
                    return GameServer.result(n, 1, "", page(items, cmd).put("anchor_money", w.balance));
                }
                case 1706: { // overlord ranking
                    JSONArray rank = new JSONArray();
                    int no = 0;
                    for (GameServer.Account a : server.accounts.values()) {
                        rank.put(new JSONObject().put("rank_no", ++no).put("username", a.userName).put("money", wallet(a).income));
                    }
                    return GameServer.result(n, 1, "", new JSONObject().put("bazhu_money", 0).put("bazhu_money_pool", 10000)
                            .put("rule", "霸主规则").put("tip1", "").put("bazhu_active", 1).put("bazhu_money_total", w.income)
                            .put("my_rank_no", 0).put("thisweek_my_rank_no", 0).put("bazhu_rank_list", rank)
                            .put("last_week_pool_getstatus", 0));
                }
                case 1708: { // withdraw data
                    JSONArray config = new JSONArray();
                    for (long m : new long[]{50, 100, 500}) {
                        config.put(new JSONObject().put("money", m).put("limit_rolelevel", 0).put("limit_txt", ""));
                    }
                    return GameServer.result(n, 1, "", new JSONObject().put("balance", w.balance).put("iswxbind", 0)
                            .put("wxqrcode", server.url() + "/wx/qr.png").put("wxaccount", "wx_" + account.userName)
                            .put("wxbindcode", "BIND" + account.userId).put("wxbindtip", "扫码绑定微信")
                            .put("isrealname", account.idcard.isEmpty() ? 0 : 1).put("payconfig", config));
                }
                case 1709: // wallet
                    return GameServer.result(n, 1, "", new JSONObject().put("money", w.balance).put("bazhu_money_total", w.income)
                            .put("last_week_pool_getstatus", 0));
                default: { // 1710 invited friends: the server's other accounts
                    List<JSONObject> items = new ArrayList<JSONObject>();
                    for (GameServer.Account a : server.accounts.values()) {
                        if (a != account) {
                            String phone = a.phone.length() >= 7 ? a.phone.substring(0, 3) + "****" + a.phone.substring(7) : a.userName;
                            items.add(new JSONObject().put("phone", phone).put("level", "1").put("time", now()));
                        }
                    }
                    return GameServer.result(n, 1, "", page(items, cmd));
                }
            }
        }
    }
}
