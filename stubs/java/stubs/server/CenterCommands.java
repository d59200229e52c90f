/*
 * Part of the stand-in game server (see GameServer): the personal centre's commands, that is red
 * points (801), gifts (602, 603), the coupon list (303), messages (501, 502), announcements (808), feedback (807, 809)
 * and the WeChat bind code (810). Answers are built from the request and from state kept here.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CenterCommands {

    /** Red points by module (modid, state, version), as tests set them. */
    public static final List<JSONObject> redPoints = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Gifts on offer (gid, giftname, giftcontent, totalnumber, leftnumber, icon). */
    public static final List<JSONObject> gifts = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Gift codes handed out, by user id then gift id. */
    public static final Map<String, Map<String, String>> giftCodes = new ConcurrentHashMap<String, Map<String, String>>();
    /** Coupons of the user's wallet by optype (the coupon tab), as tests set them. */
    public static final Map<Integer, List<JSONObject>> walletCoupons = new ConcurrentHashMap<Integer, List<JSONObject>>();
    /** Messages by optype (id, title, content, timestring, actobj), as tests set them. */
    public static final Map<Integer, List<JSONObject>> messages = new ConcurrentHashMap<Integer, List<JSONObject>>();
    /** Announcements (id, title, inserttime, istop, new, actobj), as tests set them. */
    public static final List<JSONObject> announcements = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Feedback (807) and shares (809) received, as sent. */
    public static final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<JSONObject>());

    private CenterCommands() {
    }

    static JSONObject handle(GameServer server, int n, JSONObject cmd, GameServer.Account account) throws Exception {
        switch (n) {
            case 801:
                return GameServer.result(n, 1, "", new JSONArray(redPoints));
            case 603: { // the gifts, each with the user's claim state
                JSONArray list = new JSONArray();
                for (JSONObject gift : gifts) {
                    list.put(gift(gift, account));
                }
                return page(n, list);
            }
            case 602: { // claim a gift: its code, the same on every claim
                if (account == null) {
                    return GameServer.result(n, 0, "请先登录", null);
                }
                for (JSONObject gift : gifts) {
                    String gid = gift.optString("gid");
                    if (gid.equals(cmd.optString("gid"))) {
                        Map<String, String> codes = giftCodes.computeIfAbsent(account.userId, k -> new ConcurrentHashMap<String, String>());
                        if (!codes.containsKey(gid)) {
                            if (gift.optInt("leftnumber") <= 0) {
                                return GameServer.result(n, 0, "礼包已领完", null);
                            }
                            gift.put("leftnumber", gift.optInt("leftnumber") - 1);
                            codes.put(gid, "GIFT-" + gid + "-" + account.userId);
                        }
                        return GameServer.result(n, 1, "", gift(gift, account));
                    }
                }
                return GameServer.result(n, 0, "礼包不存在", null);
            }
            case 303: {
                List<JSONObject> list = walletCoupons.get(cmd.optInt("optype"));
                return page(n, new JSONArray(list == null ? new ArrayList<JSONObject>() : list));
            }
            case 501: {
                List<JSONObject> list = messages.get(cmd.optInt("optype"));
                return page(n, new JSONArray(list == null ? new ArrayList<JSONObject>() : list));
            }
            case 502: { // the newest system message, state 1 when it came after stime
                List<JSONObject> list = messages.get(1);
                JSONObject last = list == null || list.isEmpty() ? null : list.get(list.size() - 1);
                if (last == null) {
                    return GameServer.result(n, 1, "", new JSONObject().put("state", 0));
                }
                return GameServer.result(n, 1, "", new JSONObject().put("state", last.optLong("time") > cmd.optLong("stime") ? 1 : 0)
                        .put("id", last.optString("id")).put("title", last.optString("title"))
                        .put("time", last.optLong("time")).put("timestring", last.optString("timestring")));
            }
            case 808:
                return page(n, new JSONArray(announcements));
            case 807:
            case 809:
                if (cmd.optString("content").trim().isEmpty()) {
                    return GameServer.result(n, 0, "内容不能为空", null);
                }
                feedback.add(cmd);
                return GameServer.result(n, 1, "提交成功", "");
            case 810:
                if (account == null) {
                    return GameServer.result(n, 0, "请先登录", null);
                }
                return GameServer.result(n, 1, "", new JSONObject().put("wxbindcode", "BD" + account.userId)
                        .put("wxbindtitle", "绑定微信").put("wxbindtip", "关注公众号后发送绑定码"));
            default:
                return null;
        }
    }

    private static JSONObject gift(JSONObject gift, GameServer.Account account) throws Exception {
        JSONObject item = new JSONObject(gift.toString());
        Map<String, String> codes = account == null ? null : giftCodes.get(account.userId);
        String code = codes == null ? null : codes.get(gift.optString("gid"));
        item.put("state", code != null ? 2 : gift.optInt("leftnumber") > 0 ? 1 : 3);
        item.put("card", code == null ? "" : code);
        return item;
    }

    /** One page holding the whole list; "hasnext" 0: no page follows. */
    private static JSONObject page(int n, JSONArray list) throws Exception {
        return GameServer.result(n, 1, "", new JSONObject().put("total", list.length()).put("hasnext", 0).put("lastid", "").put("list", list));
    }
}
