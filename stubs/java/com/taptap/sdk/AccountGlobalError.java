// Stand-in for the TapTap login SDK (not served): a login error.
package com.taptap.sdk;

public class AccountGlobalError {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
