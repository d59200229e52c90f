package com.ralvenor.tzlibrary.View;

/**
 * What the game page hands to the app: its messages through the JavaScript bridge, and its
 * loading result.
 */
public interface IMyBridgeWebViewListener extends IMyWebViewListener {
    void loadErrorListener(String msg);

    void DataListener(String data);

    void LogListener(String data);

    void ToastListener(String data);
}
