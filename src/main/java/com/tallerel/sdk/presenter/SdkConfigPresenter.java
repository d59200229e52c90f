/*
 * Loads and caches the SDK global config separately for the logged-in and logged-out states, then
 * passes each result to every waiting callback. Callers go through loadConfigInfo, which picks a
 * path from UserManager, and login and logout broadcasts reload the matching path with no
 * callback. Each path stores the callback under a request ID. Unless a request is running, it
 * answers at once from its cache, or else starts one request guarded by an AtomicBoolean. When
 * that request finishes, notifyResult answers every queued callback from either path and clears
 * the map.
 */
package com.tallerel.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.sdk.callback.ResultCallback;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.config.HttpClient.RequestTask;
import com.tallerel.sdk.config.HttpClient.ResponseCallback;
import com.tallerel.sdk.config.GlobalConfigManager.ConfigCallback;
import com.tallerel.sdk.common.entity.SdkGlobalConfigInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.net.request.SdkGlobalConfigRequest;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkConfigPresenter extends BasePresenter<SdkConfigPresenter.SdkConfigView> {

  /**
   * Each flag is true while its request is in flight. Calls arriving during that time only leave
   * their callback in callbacks.
   */
  private final AtomicBoolean loginRequesting = new AtomicBoolean(false);
  private final AtomicBoolean logoutRequesting = new AtomicBoolean(false);

  /**
   * Cached configs, null until a request for that state succeeds and reset to null whenever one
   * fails.
   */
  private SdkGlobalConfigInfo loginConfig;
  private SdkGlobalConfigInfo logoutConfig;

  /**
   * Pending callbacks keyed by request ID, shared by both paths. Because notifyResult answers and
   * clears all of them, a callback queued on one path can be answered by the other path's result.
   */
  protected ConcurrentHashMap<String, ResultCallback<SdkGlobalConfigInfo>> callbacks;

  public SdkConfigPresenter(SdkConfigView view) {
    super(view);
    callbacks = new ConcurrentHashMap<String, ResultCallback<SdkGlobalConfigInfo>>();
  }

  @Override
  public void handleBroadcast(Context context, Intent intent) {
    super.handleBroadcast(context, intent);
    if (TextUtils.equals("com.tallerel.sdk.LOGIN_SUCCESS", intent.getAction())) {
      // With a fresh ID and a null callback this only triggers a load. If loginConfig is already
      // cached, the call ends without doing anything, so the config loaded earlier is kept.
      loadConfigWhenLoggedIn(null, null, true);
    } else if (TextUtils.equals("com.tallerel.sdk.LOGOUT_SUCCESS", intent.getAction())) {
      loadConfigWhenLoggedOut(null, null, true);
    }
  }

  @Override
  protected void setupActions(ArrayList<String> IntentFilterActions) {
    super.setupActions(IntentFilterActions);
    IntentFilterActions.add("com.tallerel.sdk.LOGIN_SUCCESS");
    IntentFilterActions.add("com.tallerel.sdk.LOGOUT_SUCCESS");
  }

  public SdkGlobalConfigInfo getConfigInfo() {
    // Either value may be null if that state's config has not loaded yet or its last request
    // failed.
    return UserManager.isLoggedIn() ? loginConfig : logoutConfig;
  }

  private void loadConfigWhenLoggedOut(
      String requestId, ResultCallback<SdkGlobalConfigInfo> callback, boolean useLoggedInConfig) {
    if (TextUtils.isEmpty(requestId)) {
      requestId = UUID.randomUUID().toString();
    }

    // A null callback removes any entry already stored under requestId, so reusing an ID with null
    // drops the earlier callback.
    if (null != callback) {
      callbacks.put(requestId, callback);
    } else {
      callbacks.remove(requestId);
    }
    // A request is already running, and the callback stays queued to receive that request's
    // result.
    if (logoutRequesting.get()) {
      LogUtil.d("[SdkGlobalConfigPresenter-getConfigInfoOfUnLogin]当前正在请求数据");
      return;
    }

    // On a cache hit only the caller's own callback is answered, with the same start, result and
    // finish order that notifyResult uses, and then removed. Other queued callbacks are left in
    // place.
    if (null != logoutConfig) {
      ResultCallback<SdkGlobalConfigInfo> callback1 = callbacks.get(requestId);
      if (callback1 != null) {
        boolean isInstance = callback1 instanceof ConfigCallback;
        if (isInstance) {
          ((ConfigCallback) callback1).onRequestStart();
        }
        callback1.onOriginalResult(logoutConfig);
        if (isInstance) {
          ((ConfigCallback) callback1)
              .onOriginalResult(true, logoutConfig, "已请求成功");
          ((ConfigCallback) callback1).onRequestFinish();
        }
        callbacks.remove(requestId);
      }
      return;
    }

    // The flag is set before execute, so a call made between execute and doRequest only queues
    // its callback for this request.
    if (!logoutRequesting.compareAndSet(false, true)) {
      // Another caller set the flag between the get above and here, and that caller's request will
      // answer the callback queued here.
      return;
    }
    HttpClient.execute(
        new RequestTask<SdkGlobalConfigRequest>() {
          @Override
          protected SdkGlobalConfigRequest doRequest() {
            logoutRequesting.compareAndSet(false, true);
            // Runs when the task starts, so every callback queued so far, including those from the
            // other path, receives onRequestStart.
            notifyRequestStart();
            return new SdkGlobalConfigRequest().request();
          }
        },
        new ResponseCallback<SdkGlobalConfigRequest>() {
          @Override
          protected void onFinish(SdkGlobalConfigRequest result) {
            logoutRequesting.compareAndSet(true, false);
            if (result.isSuccess()) {
              logoutConfig = result.getConfigInfo();
              // When useLoggedInConfig is set and a user is logged in by the time the result
              // arrives, callbacks get the cached loginConfig instead of the logged-out config
              // just fetched.
              SdkGlobalConfigInfo output =
                  (useLoggedInConfig && UserManager.isLoggedIn()) ? loginConfig : logoutConfig;
              notifyResult(true, output, result.getMessage());
            } else {
              // Clearing the cache makes the next call request again, and the output by the same
              // rule is null unless a user is now logged in.
              logoutConfig = null;
              SdkGlobalConfigInfo output =
                  (useLoggedInConfig && UserManager.isLoggedIn()) ? loginConfig : logoutConfig;
              notifyResult(false, output, result.getMessage());
            }
          }
        });
  }

  public void loadConfigInfo(String requestId, ResultCallback<SdkGlobalConfigInfo> callback) {
    if (UserManager.isLoggedIn()) {
      loadConfigWhenLoggedIn(requestId, callback, true);
    } else {
      loadConfigWhenLoggedOut(requestId, callback, true);
    }
  }

  private void notifyRequestStart() {
    for (ResultCallback<SdkGlobalConfigInfo> callback : callbacks.values()) {
      if (callback instanceof ConfigCallback) {
        ((ConfigCallback) callback).onRequestStart();
      }
    }
  }

  /**
   * Each pending callback first gets the plain result, and ConfigCallback ones also get the
   * success flag, message and finish call. The map is then emptied, so later calls must register
   * again.
   */
  private void notifyResult(boolean success, SdkGlobalConfigInfo info, String msg) {
    for (ResultCallback<SdkGlobalConfigInfo> callback : callbacks.values()) {
      callback.onOriginalResult(info);
      if (callback instanceof ConfigCallback) {
        ((ConfigCallback) callback).onOriginalResult(success, info, msg);
        ((ConfigCallback) callback).onRequestFinish();
      }
    }
    if (!callbacks.isEmpty()) {
      callbacks.clear();
    }
  }

  private void loadConfigWhenLoggedIn(
      String requestId, ResultCallback<SdkGlobalConfigInfo> callback, boolean useLoggedOutConfig) {
    if (TextUtils.isEmpty(requestId)) {
      requestId = UUID.randomUUID().toString();
    }

    if (null != callback) {
      callbacks.put(requestId, callback);
    } else {
      callbacks.remove(requestId);
    }
    if (loginRequesting.get()) {
      LogUtil.d("[SdkGlobalConfigPresenter-getConfigInfoOfLogin]当前正在请求数据");
      return;
    }

    // As in the logged-out path, the cached answer here also calls the three-argument
    // onOriginalResult.
    if (null != loginConfig) {
      ResultCallback<SdkGlobalConfigInfo> callback1 = callbacks.get(requestId);
      if (callback1 != null) {
        boolean isInstance = callback1 instanceof ConfigCallback;
        if (isInstance) {
          ((ConfigCallback) callback1).onRequestStart();
        }
        callback1.onOriginalResult(loginConfig);
        if (isInstance) {
          ((ConfigCallback) callback1)
              .onOriginalResult(true, loginConfig, "已请求成功");
          ((ConfigCallback) callback1).onRequestFinish();
        }
        callbacks.remove(requestId);
      }
      return;
    }

    if (!loginRequesting.compareAndSet(false, true)) {
      return;
    }
    HttpClient.execute(
        new RequestTask<SdkGlobalConfigRequest>() {
          @Override
          protected SdkGlobalConfigRequest doRequest() {
            loginRequesting.compareAndSet(false, true);
            notifyRequestStart();
            return new SdkGlobalConfigRequest().request();
          }
        },
        new ResponseCallback<SdkGlobalConfigRequest>() {
          @Override
          protected void onFinish(SdkGlobalConfigRequest result) {
            loginRequesting.compareAndSet(true, false);
            if (result.isSuccess()) {
              loginConfig = result.getConfigInfo();
              SdkGlobalConfigInfo output =
                  (useLoggedOutConfig && !UserManager.isLoggedIn()) ? logoutConfig : loginConfig;
              notifyResult(true, output, result.getMessage());
            } else {
              // On failure the logged-in path sends null, unless useLoggedOutConfig is set and no
              // user is logged in, in which case it sends the logged-out cache.
              loginConfig = null;
              SdkGlobalConfigInfo output =
                  (useLoggedOutConfig && !UserManager.isLoggedIn()) ? logoutConfig : null;
              notifyResult(false, output, result.getMessage());
            }
          }
        });
  }

  /**
   * Empty view interface, because results reach callers through ResultCallback objects instead of
   * the view.
   */
  public interface SdkConfigView {}
}
