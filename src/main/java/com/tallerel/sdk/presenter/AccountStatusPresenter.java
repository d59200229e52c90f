/*
 * Handles the work that follows a login, and runs a repeating online-control poll. A login-success
 * broadcast becomes a delayed UI message. That message may remind auto-login users to bind a
 * phone, may open identity collection, and otherwise starts polling. A second broadcast opens
 * forced identity collection before entering. Polling is a chain of background message 513
 * requests whose results return as UI message 257, and each result queues the next request. Both
 * handlers share the pollGeneration counter, so starting a new chain silences any older chain
 * still in flight.
 */
package com.tallerel.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.net.request.FcmRequest;
import com.tallerel.sdk.ui.activity.BindPhoneAfterLoginTipActivity;
import com.tallerel.sdk.ui.activity.IdentityCollectActivity;
import com.tallerel.sdk.ui.activity.OfflineForceActivity;
import com.tallerel.sdk.ui.activity.OnlineControlActivity;
import com.tallerel.sdk.ui.activity.OnlineControlIdentityActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountStatusPresenter extends BaseWorkerPresenter {
    private static AccountStatusPresenter instance;
    /**
     * Counts the poll chains that have been started. A poll reads this value before its network
     * call and carries it in arg1. Results and reschedules whose value no longer matches are
     * dropped, so after a second login only the newest chain keeps running. It is written under
     * the instance lock and read by both handlers.
     */
    private volatile int pollGeneration;

    private AccountStatusPresenter() {
        super();
    }

    public synchronized static AccountStatusPresenter getInstance() {
        if (instance == null) {
            instance = new AccountStatusPresenter();
            // The singleton follows logins for the whole process, so its receiver is registered
            // once, here; SdkRuntime.init creates it.
            instance.onCreate();
        }
        return instance;
    }

    @Override
    protected void setupActions(ArrayList list) {
        super.setupActions(list);
        list.add("com.tallerel.sdk.LOGIN_SUCCESS");
        list.add("com.tallerel.sdk.REAL_NAME_AUTH_BEFORE_ENTER");
    }

    public void release() {
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            // 在线控制查询结果
            case 257:
                // A result from a chain that sendOnlineControlCheck has since replaced is dropped
                // without a reschedule, which ends that chain.
                if (msg.arg1 != pollGeneration) break;
                boolean needCheckAgain = false;
                Object obj = msg.obj;
                if (obj != null && obj instanceof FcmRequest.FcmInfo) {
                    FcmRequest.FcmInfo fcmInfo = (FcmRequest.FcmInfo) obj;
                    if (fcmInfo != null) {
                        // A positive type opens OnlineControlActivity with the result. This is
                        // skipped while any of the four screens checked reports isShowing, so
                        // repeated poll results do not stack screens.
                        if (fcmInfo.getType() > 0) {
                            if (!(OnlineControlActivity.isShowing || OnlineControlIdentityActivity.isShowing
                                    || OfflineForceActivity.isShowing || IdentityCollectActivity.isShowing)) {
                                Context context = SdkRuntime.getContext();
                                Intent i = new Intent(context, OnlineControlActivity.class);
                                i.putExtra("key_onlinecontrolresponse", fcmInfo);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                        }
                        // The interval is in seconds: an interval of 30 reschedules after 30 *
                        // 1000 = 30000 ms. Without state 1 and a positive interval, or with no
                        // usable result, the fallback below retries after 5 * 60 * 1000 = 300000
                        // ms.
                        if (fcmInfo.getState() == 1 && fcmInfo.getInterval() > 0) {
                            scheduleNextPoll(msg.arg1,
                                    fcmInfo.getInterval() * 1000);
                            needCheckAgain = true;
                        }
                    }
                }
                if (!needCheckAgain) {
                    scheduleNextPoll(msg.arg1,
                            5 * 60 * 1000L);
                }
                break;
            // 登录成功后的处理
            case 258:
                // Runs 2000 ms after the login broadcast; msg.obj holds that broadcast's type
                // extra.
                UserInfo userInfo = UserManager.getUser();
                if (userInfo != null && userInfo.getIsAuto() == 1) {
                    // Auto-login users with no bound phone get a per-user record, stored under
                    // their user id as JSON with count and lastTipTime. The record is saved on
                    // every such login. The reminder opens from the third login on (count > 2), at
                    // most once per calendar day as formatted by yyyy-MM-dd.
                    if(TextUtils.isEmpty(userInfo.getBindPhoneNum())){
                        String data = ConfigManager.getInstance().getString(userInfo.getUserId(), "");
                        JSONObject jsonObject = new JSONObject();
                        long lastTipTime = 0;
                        int count = 1;
                        // When no stored record parses, the catch leaves count 1 and lastTipTime
                        // 0, and that is saved. Trace: the first login saves 1, the second 2, and
                        // the third reaches 3. A lastTipTime of 0 formats to a day long past, so
                        // the third login shows the reminder and stores the current time.
                        try {
                            JSONObject oldJsonObject = new JSONObject(data);
                            count = oldJsonObject.optInt("count") + 1;
                            lastTipTime = oldJsonObject.optLong("lastTipTime");
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            if(count > 2 && !TextUtils.equals(simpleDateFormat.format(System.currentTimeMillis()),simpleDateFormat.format(lastTipTime))) {
                                ActivityNavigator.startBindPhone(UserManager.getUser(), 2, -1,false);
                                lastTipTime = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            jsonObject.put("count",count);
                            jsonObject.put("lastTipTime",lastTipTime);
                            ConfigManager.getInstance().putString(userInfo.getUserId(),jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This flag is set whenever post-login identity collection is configured as 1 or 2
                // for an unregistered user and a context exists, even if no screen is opened. It
                // then holds back polling.
                boolean needShowIdTips = false;
                IdConfigInfo idInfo = RemoteConfig.getInstance().getIdConfigInfo();
                if (userInfo != null && userInfo.getIsIdentityReg() != 1 && idInfo != null) {
                    int identityReg = idInfo.getRealNameAuthLoginAfter();
                    if (identityReg == 1 || identityReg == 2) {
                        Context context = SdkRuntime.getContext();
                        if (context != null) {
                            // Example: a broadcast type of 0 with setting 2 opens the screen with
                            // force_collect true. Type 1 opens nothing, yet still skips polling
                            // below.
                            if (msg.obj instanceof Integer && (int) msg.obj != 1) {
                                Intent i = new Intent(context, IdentityCollectActivity.class);
                                i.putExtra("curr_userinfo", userInfo);
                                i.putExtra("force_collect", identityReg == 2 ? true : false);
                                i.putExtra("identity_tips", idInfo.getRealNameAuthLoginAfterTip());
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                            needShowIdTips = true;
                        }
                    }
                }
                LogUtil.d("==开了 登录后实名，暂不轮询。flag=" + needShowIdTips);
                if (!needShowIdTips) {
                    checkOnlineControl();
                }
                // Separate from the reminder above, which keeps its own counter. Any nonzero
                // bindPhoneLoginAfter opens the tip screen for a logged-in user with no bound
                // phone.
                if (idInfo != null && idInfo.getBindPhoneLoginAfter() != 0
                        && UserManager.getUser() != null && TextUtils.isEmpty(UserManager.getBindPhone())) {
                    Context context = SdkRuntime.getContext();
                    if (context != null) {
                        Intent i = new Intent(context, BindPhoneAfterLoginTipActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
                break;
            // 进入前实名认证
            case 259:
                startIdentityCollect();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when the post-login setting is 2; setting 1 or a missing config does nothing here.
     * Only this path passes notify_cp_login_success.
     */
    private void startIdentityCollect() {
        UserInfo userInfo = UserManager.getUser();
        IdConfigInfo idInfo = RemoteConfig.getInstance().getIdConfigInfo();
        if (userInfo != null && userInfo.getIsIdentityReg() != 1 && idInfo != null) {
            if(idInfo.getRealNameAuthLoginAfter() == 2){//登陆后强制实名
                Context context = SdkRuntime.getContext();
                if (context != null) {
                    Intent i = new Intent(context, IdentityCollectActivity.class);
                    i.putExtra("curr_userinfo", userInfo);
                    i.putExtra("force_collect", true);
                    i.putExtra("identity_tips", idInfo.getRealNameAuthLoginAfterTip());
                    i.putExtra("notify_cp_login_success",true);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        }
    }

    /**
     * The config's state and interval only decide whether a chain starts. Reschedules use the
     * interval from each poll result instead. When polling is disabled, a queued poll is removed.
     */
    public void checkOnlineControl() {
        LogUtil.d("==needStartOnlineControl");
        IdConfigInfo idInfo = RemoteConfig.getInstance().getIdConfigInfo();
        if (idInfo != null && idInfo.getFcmState() == 1
                && idInfo.getFcmInterval() > 0) {
            sendOnlineControlCheck();
        } else {
            removeBackgroundMessages(513);
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            // 查询在线控制状态
            case 513:
                // Taken before the request, so the result stays tagged with the chain that asked
                // for it even if a new chain begins meanwhile.
                int generation = pollGeneration;
                String userId = UserManager.getUserId();
                // With no logged-in user the chain ends here without a reschedule, until
                // checkOnlineControl starts a new one.
                if (!UserManager.isLoggedIn() || TextUtils.isEmpty(userId)) break;
                FcmRequest request = new FcmRequest().fetchFcm(userId);
                if (request.isSuccess()) {
                    Message hMsg = obtainUiMessage();
                    hMsg.what = 257;
                    hMsg.arg1 = generation;
                    hMsg.obj = request.getFcmInfo();
                    hMsg.sendToTarget();
                } else {
                    scheduleNextPoll(generation, 5 * 60 * 1000L);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bumping the generation first invalidates every pending result and reschedule of the old
     * chain. Clearing queued 513 messages and then sending one runs the first poll at once. The
     * lock is shared with scheduleNextPoll, so no reschedule can check an old generation and
     * enqueue after the clear.
     */
    private synchronized void sendOnlineControlCheck() {
        LogUtil.d("==needStartOnlineControl");
        pollGeneration++;
        removeBackgroundMessages(513);
        sendEmptyBackgroundMessage(513);
    }

    private synchronized void scheduleNextPoll(int generation, long delayMillis) {
        if (generation == pollGeneration) {
            sendEmptyBackgroundMessageDelayed(513, delayMillis);
        }
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context,intent);
        // The login type extra defaults to 0, which counts as "not 1" for opening identity
        // collection.
        if(TextUtils.equals("com.tallerel.sdk.LOGIN_SUCCESS", intent.getAction())){
            Message msg = new Message();
            msg.what = 258;
            msg.obj = intent.getIntExtra("com.tallerel.sdk.LOGIN_SUCCESS_BROADCAST_TYPE",0);
            sendUiMessageDelayed(msg,2000);
        }else if(TextUtils.equals("com.tallerel.sdk.REAL_NAME_AUTH_BEFORE_ENTER", intent.getAction())){
            sendEmptyUiMessage(259);
        }

    }
}
