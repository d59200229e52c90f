/*
 * Logs in again with a saved token and, when the server reports the token invalid, clears that
 * token from the local user cache. login stores username and uid for that later cleanup, then
 * sends cmds 103, 802 and 208 as one batch handled by BaseAccountRequest. The overrides only add
 * logging and the invalid-token path.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.common.user.UserCache;
import com.tallerel.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 根据token自动登录账号
 */
public class TokenLoginRequest extends BaseAccountRequest {

    private String username;
    private String uid;
    /**
     * Set once onSpecialError runs, and never reset on this instance.
     */
    private boolean tokenInvalid;

    /**
     * token登录账号
     *
     * @param username 用户名
     * @param token 登录token
     * @param userId 用户ID
     * @param name 姓名
     * @param idcard 身份证号
     * @return 当前请求
     */
    public TokenLoginRequest login(String username, String token, String userId, String name, String idcard) {
        // Kept so onSpecialError can find and match the cached user; a new login call on the same
        // instance overwrites them.
        this.username = username;
        this.uid = userId;

        ArrayList<Hashtable<String, Object>> listParam = new ArrayList<>();

        Hashtable<String, Object> paramMap = new Hashtable<>();
        paramMap.put("cmd", 103);
        paramMap.put("username", username);
        paramMap.put("token", RSAUtil.getRASEncrypt(token));

        // name and idcard are added only when both are non-empty.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard)) {
            paramMap.put("name", name);
            paramMap.put("idcard", idcard);
        }

        listParam.add(paramMap);

        paramMap = new Hashtable<>();
        paramMap.put("cmd", 802);
        listParam.add(paramMap);

        paramMap = new Hashtable<>();
        paramMap.put("cmd", 208);
        listParam.add(paramMap);

        sendRequest(new BaseAccountTask(), listParam);
        return this;
    }

    /**
     * token是否失效
     *
     * @return token是否失效
     */
    public boolean isTokenInvalid() {
        return tokenInvalid;
    }

    @Override
    protected boolean onSuccess(int cmd, String dataJsonStr, String msg) {
        // 返回数据可能含有登录token，不写入日志
        LogUtil.d("[onSuccess]cmd=" + cmd + ",msg=" + msg);
        return super.onSuccess(cmd, dataJsonStr, msg);
    }

    @Override
    protected boolean handleCode(int cmd, int code, String msg) {
        LogUtil.d("[onFailed]cmd=" + cmd + ",code=" + code + ",msg=" + msg);
        return super.handleCode(cmd, code, msg);
    }

    @Override
    protected void onSpecialError(int cmd, String errorMsg) {
        LogUtil.d("[onTokenInvalid]cmd=" + cmd + ",errorMsg=" + errorMsg);
        setMessage(errorMsg);
        tokenInvalid = true;

        UserInfo userInfo;
        // A non-empty uid selects the per-user file; otherwise the user stored in prefs is used.
        if (!TextUtils.isEmpty(uid)) {
            userInfo = UserCache.readUserFileByName(uid);
        } else {
            userInfo = UserCache.readUserFromPrefs();
        }

        if (userInfo != null && username != null) {
            // Clears the token only if the cached user matches the login name. For example,
            // login("alice", t, "42", ...) with user file 42 naming alice saves that user with
            // token "", while a file naming bob is left alone.
            if (username.equals(userInfo.getUserName())) {
                userInfo.setToken("");
                UserCache.saveUserFile(userInfo);
            }
        }
    }
}
