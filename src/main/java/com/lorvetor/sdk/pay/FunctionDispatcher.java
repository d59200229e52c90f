package com.lorvetor.sdk.pay;

import com.lorvetor.sdk.api.OnFunctionListener;
import com.lorvetor.sdk.api2.CmdTask;

import java.util.Hashtable;

/**
 * Extension functions of XwSDK.function. A numeric code is a server command sent through CmdTask
 * (e.g. 802, the pay discount config); its result is the command's whole reply entry. A name
 * registers the listener for the plugin, which fetches it with getListener(name) (e.g.
 * "setPrivacyListener").
 */
public class FunctionDispatcher {
    private static FunctionDispatcher instance;
    private final Hashtable<String, OnFunctionListener> listeners = new Hashtable<>();

    public static synchronized FunctionDispatcher getInstance() {
        if (instance == null) {
            instance = new FunctionDispatcher();
        }
        return instance;
    }

    /**
     * Sends the command on a worker thread; the listener is called on the main thread.
     */
    public void dispatch(final int functionCode, Hashtable<String, Object> inParam, final OnFunctionListener listener) {
        final Hashtable<String, Object> params = new Hashtable<>();
        if (inParam != null) {
            params.putAll(inParam);
        }
        params.put("cmd", functionCode);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CmdTask.CmdTaskResponse response = new CmdTask().request(functionCode, params);
                CallbackNotifier.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(response.isSuccess(), response.getRespMsg(), response.getData());
                        }
                    }
                });
            }
        }).start();
    }

    public void dispatch(String functionName, Hashtable<String, Object> inParam, OnFunctionListener listener) {
        if (functionName == null) {
            return;
        }
        if (listener == null) {
            listeners.remove(functionName);
        } else {
            listeners.put(functionName, listener);
        }
    }

    public OnFunctionListener getListener(String functionName) {
        return functionName == null ? null : listeners.get(functionName);
    }
}
