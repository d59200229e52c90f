package com.elsavia.sdk.callback;

/**
 * Receives the OAID that GismSDK.getOaid looked up, on the main thread; "" when none was found.
 */
public interface onOaidGetCallback
{
    void onOaidGet(String oaid);
}
