/*
 * A process-wide singleton that forwards config loading and lookup to one SdkConfigPresenter,
 * built with a null argument. getConfig returns whatever the presenter holds at the time of the
 * call.
 */
package com.tallerel.sdk.config;

import com.tallerel.sdk.callback.ResultCallback;
import com.tallerel.sdk.common.entity.SdkGlobalConfigInfo;
import com.tallerel.sdk.presenter.SdkConfigPresenter;

public class GlobalConfigManager {

    private static final GlobalConfigManager INSTANCE = new GlobalConfigManager();
    private final SdkConfigPresenter configLoader;

    private GlobalConfigManager() {
        configLoader = new SdkConfigPresenter(null);
    }

    public static GlobalConfigManager getInstance() {
        return INSTANCE;
    }

    public SdkGlobalConfigInfo getConfig() {
        return configLoader.getConfigInfo();
    }

    public void loadConfig(String cpAppId, ResultCallback<SdkGlobalConfigInfo> result) {
        configLoader.loadConfigInfo(cpAppId, result);
    }

    /**
     * Adapter for ResultCallback. It supplies empty request start and finish hooks and an empty
     * one-argument result, so subclasses implement only the three-argument onOriginalResult.
     */
    abstract public static class ConfigCallback implements ResultCallback<SdkGlobalConfigInfo> {
        public void onRequestStart() {
        }

        public void onRequestFinish() {
        }

        @Override
        public void onOriginalResult(SdkGlobalConfigInfo result) {
        }

        abstract public void onOriginalResult(boolean success, SdkGlobalConfigInfo result, String msg);
    }
}
