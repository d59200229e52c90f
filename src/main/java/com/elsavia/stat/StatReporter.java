/*
 * Bridges a GismStatSink to a TagentApi. The constructor builds a TagentManager whose Encryptor
 * forwards each call to the given CryptoProvider. report copies app and user details, a fixed host
 * and an SDK version into a TagentConfig and hands it to manager.init. reportEvent passes event
 * maps on under the type "action". report must run before reportEvent, because TagentManager drops
 * events until it has been initialized.
 */
package com.elsavia.stat;

import android.content.Context;
import android.text.TextUtils;

import com.elsavia.service.security.CryptoProvider;
import com.elsavia.tagent.Encryptor;
import com.elsavia.tagent.TagentApi;
import com.elsavia.tagent.TagentConfig;
import com.elsavia.tagent.TagentManager;

import java.util.HashMap;

public final class StatReporter implements GismStatSink {

    private TagentApi manager;
    private final Context context;
    final CryptoProvider security;

    public StatReporter(Context context, CryptoProvider provider) {
        this.context = context;
        this.security = provider;
        // The anonymous Encryptor reads the security field at call time, so the provider passed in
        // here serves both TagentModel and TagentUploader.
        manager = new TagentManager(context, new Encryptor() {
            @Override
            public final String key() {
                return security.key();
            }

            @Override
            public final String encrypt(String plain) {
                return security.encrypt(plain);
            }

            @Override
            public final byte[] encrypt(byte[] content) {
                return security.encrypt(content);
            }

            @Override
            public final String decrypt(String blob) {
                return security.decrypt(blob);
            }
        });
    }

    @Override
    public final void report(String appId, String appName, String appChannel, String userId) {
        TagentConfig.ConfigBuilder builder = new TagentConfig.ConfigBuilder();
        // An empty app id or name leaves the builder's default in place, while channel and user id
        // are copied even when null or empty.
        if(!TextUtils.isEmpty(appId)) {
            builder.appId = appId;
        }
        if(!TextUtils.isEmpty(appName)) {
            builder.appName = appName;
        }

        builder.appChannel = appChannel;
        builder.userId = userId;
        if(!TextUtils.isEmpty("stat.example/callback/aai")) {
            builder.host = "stat.example/callback/aai";
        }
        // The sdk.server setting points uploads at another server, e.g. the stand-in on this machine.
        if(!TextUtils.isEmpty(System.getProperty("sdk.server"))) {
            // This runs after the fixed host is set, so a non-empty property replaces that host,
            // with the callback path appended to it.
            builder.host = System.getProperty("sdk.server") + "/callback/aai";
        }

        builder.sdkVersion = "1.3.2";

        TagentConfig config = new TagentConfig(builder);
        manager.init(context, config);
    }

    @Override
    public final void reportEvent(HashMap<String, String> params) {
        // Every event goes out with type "action", which TagentManager treats as forced, so each
        // one schedules both flush levels.
        manager.onEvent("action", params);
    }
}
