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
 * transfers, each of the type asked (1 upgrade, 2 login, 3 live, 4 overlord, 5 share);
 * the invited friends are the server's other accounts. Live packets (401-403) need the anchor's
 * pass code "LIVE" + their index. The overlord pool (10000 cents) is shared by income among the
 * accounts; each account can claim its share once (1709).
 */
final class RedPacketCommands {

    private static final String[] KINDS = {"upgrade", "login", "share", "anchor"};
    private static final int[] TYPES = {1, 2, 5, 3};
    private static final long OVERLORD_POOL = 10000;

    /** One account's red-packet state. */
    static final class Wallet {
        long balance;
        long cashed;
        long income;
        long overlordMoney;
        boolean overlordClaimed;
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
                .put("limittxt", "").put("packName", KINDS[packId / 100 - 1] + " #" + (packId % 100)).put("packFlag", got ? 2 : 1);
    }

    /** The account's share of the overlord pool, by its part of all the accounts' income. */
    private static long overlordShare(GameServer server, Wallet w) {
        long all = 0;
        for (GameServer.Account a : server.accounts.values()) {
            all += wallet(a).income;
        }
        return all == 0 ? 0 : OVERLORD_POOL * w.income / all;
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
                    if (kind < 0 || kind > 3 || packId % 100 < 1 || packId % 100 > 3) {
                        return GameServer.result(n, 0, "红包不存在", null);
                    }
                    if (kind == 3 && !("LIVE" + packId % 100).equals(cmd.optString("packcode"))) {
                        return GameServer.result(n, 0, "口令错误", null);
                    }
                    if (w.received.contains(packId)) {
                        return GameServer.result(n, 0, "红包已领取", null);
                    }
                    long money = packetMoney(packId);
                    w.received.add(packId);
                    w.balance += money;
                    w.income += money;
                    if (kind < 3) {
                        w.kindMoney[kind] += money;
                        w.kindPool[kind] -= money;
                    }
                    w.records.add(0, new JSONObject().put("name", KINDS[kind] + " #" + (packId % 100)).put("type", TYPES[kind])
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
                case 1704: // detail: the receipts of the type asked, with the totals
                case 1707: { // withdraw records, of the type asked (0: all)
                    List<JSONObject> items = new ArrayList<JSONObject>();
                    for (JSONObject r : w.records) {
                        boolean cash = r.optString("amount").startsWith("-");
                        if (cash == (n == 1707) && (r.optInt("type") == cmd.optInt("type") || n == 1707 && cmd.optInt("type") == 0)) {
                            items.add(r);
                        }
                    }
                    return GameServer.result(n, 1, "", page(items, cmd).put("income_money", w.income)
                            .put("cash_money", w.cashed).put("balance_money", w.balance));
                }
                case 1705: { // live packets
                    List<JSONObject> items = new ArrayList<JSONObject>();
                    for (int i = 1; i <= 3; i++) {
                        items.add(packet(w, 400 + i));
                    }
                    return GameServer.result(n, 1, "", page(items, cmd).put("anchor_money", w.balance));
                }
                case 1706: { // overlord ranking: the accounts by income, with their shares of the pool
                    List<GameServer.Account> ranked = new ArrayList<GameServer.Account>();
                    for (GameServer.Account a : server.accounts.values()) {
                        if (wallet(a).income > 0) {
                            ranked.add(a);
                        }
                    }
                    ranked.sort((a, b) -> Long.compare(wallet(b).income, wallet(a).income));
                    JSONArray rank = new JSONArray();
                    JSONArray pool = new JSONArray();
                    for (int i = 0; i < ranked.size(); i++) {
                        Wallet r = wallet(ranked.get(i));
                        rank.put(new JSONObject().put("username", ranked.get(i).userName).put("money_total", r.income / 100.0));
                        pool.put(new JSONObject().put("rankno_name", "第" + (i + 1) + "名").put("money_total", overlordShare(server, r) / 100.0));
                    }
                    String myRank = ranked.contains(account) ? String.valueOf(ranked.indexOf(account) + 1) : "未上榜";
                    long share = overlordShare(server, w);
                    long begin = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
                    return GameServer.result(n, 1, "", new JSONObject().put("bazhu_money", share).put("bazhu_money_pool", OVERLORD_POOL)
                            .put("bazhu_redpacke_begintime", begin).put("bazhu_redpacke_endtime", begin + 7 * 86400 - 1)
                            .put("rule", "霸主规则").put("tip1", "").put("bazhu_active", w.income > 0 ? 1 : 0).put("bazhu_user_pay_total", 0)
                            .put("bazhu_money_total", w.overlordMoney).put("my_rank_no", myRank).put("thisweek_my_rank_no", myRank)
                            .put("bazhu_rank_list", rank).put("thisweek_bazhu_rank_pool", pool)
                            .put("last_week_pool_getstatus", w.overlordClaimed ? 2 : share > 0 ? 1 : 0));
                }
                case 1708: { // withdraw data; no WeChat QR image can be made here, so the dialog shows its placeholder
                    JSONArray config = new JSONArray();
                    for (long m : new long[]{50, 100, 500}) {
                        config.put(new JSONObject().put("money", m).put("limit_rolelevel", 0).put("limit_txt", ""));
                    }
                    return GameServer.result(n, 1, "", new JSONObject().put("balance", w.balance).put("iswxbind", 0)
                            .put("wxqrcode", "").put("wxaccount", "wx_" + account.userName)
                            .put("wxbindcode", "BIND" + account.userId).put("wxbindtip", "扫码绑定微信")
                            .put("isrealname", account.idcard.isEmpty() ? 0 : 1).put("payconfig", config));
                }
                case 1709: { // claim the account's share of the overlord pool, once
                    long share = overlordShare(server, w);
                    if (w.overlordClaimed || share == 0) {
                        return GameServer.result(n, 0, "没有可领取的霸主红包", null);
                    }
                    w.overlordClaimed = true;
                    w.overlordMoney += share;
                    w.balance += share;
                    w.records.add(0, new JSONObject().put("name", "霸主红包").put("type", 4)
                            .put("amount", String.format(Locale.US, "+%.2f", share / 100.0)).put("status", "已到账")
                            .put("remark", "领取霸主奖池").put("time", now()));
                    return GameServer.result(n, 1, "", new JSONObject().put("money", share).put("bazhu_money_total", w.overlordMoney)
                            .put("last_week_pool_getstatus", 2));
                }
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
