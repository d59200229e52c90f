// Stand-in for the ipaynow billing plug-in (not served). Billing is not rebuilt: every pay call
// answers unpaid (respCode "02", the user did not pay), on the main thread as the plug-in does.
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private final IpaynowLoading defaultLoading = new IpaynowLoading();
    private IpaynowLoading loading;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        return defaultLoading;
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        this.loading = loading;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * In this stub payData is ignored and the answer is always unpaid, unlike the ipaynow plug-in,
     * which starts the payment that payData describes.
     */
    public void pay(String payData) {
        final ReceivePayResult target = receiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    ResponseParams params = new ResponseParams();
                    params.respCode = "02";
                    target.onIpaynowTransResult(params);
                }
            }
        });
    }
}
