// Stand-in for the ipaynow billing plug-in (not served): the plug-in's loading view; it only keeps its state.
package com.ipaynow.plugin.view;

public class IpaynowLoading {
    private String loadingMsg;
    private boolean showing;

    public void setLoadingMsg(String loadingMsg) {
        this.loadingMsg = loadingMsg;
    }

    public String getLoadingMsg() {
        return loadingMsg;
    }

    public void show() {
        showing = true;
    }

    public void dismiss() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
