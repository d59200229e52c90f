/*
 * Callback that MyWebView's client invokes with the URL once a page finishes loading.
 */
package com.ralvenor.tzlibrary.View;

public interface IMyWebViewListener {
    void loadFinish(String url);
}
