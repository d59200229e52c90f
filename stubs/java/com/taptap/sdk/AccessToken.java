// Stand-in for the TapTap login SDK, which is not served: the token a TapTap login yields.
package com.taptap.sdk;

public class AccessToken {
    public String access_token;
    public String mac_key;

    public static AccessToken getCurrentAccessToken() {
        return TapLoginHelper.getCurrentAccessToken();
    }
}
